/*
 * Uploads backup files to, and downloads them from, Firebase Storage under users/<uid>/backup/ for
 * the given user, and reports results to the caller's Handler. Each public call starts
 * asynchronous tasks; their listeners increment per-instance counters and send a completion
 * message once the counter reaches the batch size. Uploads store each file's download URL in the
 * default SharedPreferences under a key chosen by file name. Downloads write each object to a
 * temporary file and send it in a map, first with a per-file code and later with a completion
 * message.
 */
package jp.ne.talrolor.kintai.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jp.ne.talrolor.kintai.activity.R;

/**
 * FireBase Storage の操作を行うユーティリティ。
 */
public class FireBaseStorageUtil {

    /**
     * ログタグ。
     */
    private final String TAG = FireBaseStorageUtil.class.getName();
    /**
     * {@link FirebaseStorage#getReference()}
     */
    private final StorageReference storageRef;
    /**
     * バックアップを格納するフォルダ名。
     */
    private final String BACKUP = "backup";
    /**
     * ユーザーごとのデータを格納するフォルダ名。
     */
    private final String USERS = "users";
    private Context context;
    private FirebaseUser user;
    private Handler handler;
    /**
     * Both counters live on the instance and are set to zero only when it is constructed. Every
     * success listener on this instance adds to them.
     */
    private int uploadFileCount = 0;
    private int downLoadFileCount = 0;

    public FireBaseStorageUtil(FirebaseUser user, final Context context, final Handler handler) {
        storageRef = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET.appspot.com").getReference();
        this.context = context;
        this.user = user;
        uploadFileCount = 0;
        this.handler = handler;
    }

    /**
     * Each upload receives the array length as its total; for example, with three paths the
     * completion message goes out after the third successful upload.
     */
    public void uploadFiles(final String[] filepaths) {
        for (String path : filepaths) {
            uploadFile(path, filepaths.length);
        }
    }

    public void uploadFile(final String filePath) {
        uploadFile(filePath, 1);
    }

    /**
     * Firebase Strage にファイルをアップロードする
     * @param filePath ファイルのフルパス。
     * @param totalUploadCount アップロードの総数。この数のアップロードが完了すると、メッセージが送信される。
     */
    private void uploadFile(final String filePath, final int totalUploadCount) {
        Log.d(TAG, "uploadFile : " + filePath + ", uploadFileCount : " + totalUploadCount);
        Uri uri = Uri.fromFile(new File(filePath));
        // Object path is users/<uid>/backup/<last path segment of the local file>, so local files
        // with the same name share one stored object.
        final StorageReference backupRef = storageRef.child(USERS).child(user.getUid()).child(BACKUP).child(uri.getLastPathSegment());
        UploadTask task = backupRef.putFile(uri);

        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Each upload gets its own Message, used by whichever listener fires.
        final Message msg = new Message();

        // After the upload, this fetches the object's download URL, so the success listener
        // receives that URL rather than the upload snapshot. A failed upload fails the chain.
        Task<Uri> continueTask = task.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return backupRef.getDownloadUrl();
            }
        });

        continueTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                uploadFileCount++;
                Log.d(TAG, "uploadFileCount:" + uploadFileCount);
                // The download URL contains the object's file name, which selects the preference
                // key; a URL matching none of the three names is counted but not saved.
                if (uri.toString().contains("kintai.txt")) {
                    Log.d(TAG, "URI PREF_BACKUP_FILE_KINTAI saved");
                    edit.putString("PREF_BACKUP_FILE_KINTAI", uri.toString());
                    edit.commit();
                } else if (uri.toString().contains("pattern.txt")) {
                    Log.d(TAG, "URI PREF_BACKUP_FILE_PATTERN saved");
                    edit.putString("PREF_BACKUP_FILE_PATTERN", uri.toString());
                    edit.commit();
                } else if (uri.toString().contains("workPlace.txt")) {
                    Log.d(TAG, "URI PREF_BACKUP_FILE_WORKPLACE saved");
                    edit.putString("PREF_BACKUP_FILE_WORKPLACE_TXT", uri.toString());
                    edit.commit();
                }

                // すべてのファイルのアップロードが完了
                if (uploadFileCount >= totalUploadCount) {
                    // what 1 with a message string marks the whole batch as done; what 2 below
                    // carries the error string.
                    msg.what = 1;
                    msg.obj = context.getString(R.string.IKSYS010);
                    handler.sendMessage(msg);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, CommonUtil.getStackTrace(exception));
                msg.what = 2;
                msg.obj = context.getString(R.string.EKSYS0001);
                handler.sendMessage(msg);
            }
        });
    }

    public void downLoadFiles(final String[] filepaths) {
        for (String path : filepaths) {
            try {
                // An IOException from one path is logged and the loop continues with the next
                // path.
                downLoadFile(path, filepaths.length);
            } catch (IOException e) {
                Log.e(TAG, CommonUtil.getStackTrace(e));
            }
        }
    }

    public void downLoadFile(final String filePath) {
        try {
            downLoadFile(filePath, 1);
        } catch (IOException e) {
            Log.e(TAG, CommonUtil.getStackTrace(e));
        }
    }

    /**
     * Firebase Storage から一時ファイルにダウンロードし、結果を handler に送信する。
     * @param fileName ダウンロードするファイル名。
     * @param totalDownLoadCount ダウンロードの総数。この数のダウンロードが完了すると、完了メッセージが送信される。
     * @throws IOException 一時ファイルの作成に失敗した場合。
     */
    private void downLoadFile(final String fileName, final int totalDownLoadCount) throws IOException {
        final StorageReference backupRef = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET.appspot.com").getReference()
                .child(USERS)
                .child(user.getUid())
                .child(BACKUP)
                .child(fileName);

        // One map per file carries the local File under "SEND_MESSAGE_RESULT_VALUE", and the
        // completion or error text under "SEND_MESSAGE_RESULT_MESSAGE".
        final HashMap resultObj = new HashMap();
        // The temp file is named with fileName as its prefix plus generated characters and the
        // default ".tmp" suffix, so receivers must use the File object in the map, not the name.
        // The prefix must be at least three characters, or createTempFile throws.
        final File localFile = File.createTempFile(fileName, null);

        backupRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                Log.d(TAG, localFile.getAbsolutePath());
                Log.d(TAG, localFile.getName());

                resultObj.put("SEND_MESSAGE_RESULT_VALUE", localFile);
                Log.d(TAG, "DOWNLOAD FILE : " + fileName);

                Message message = new Message();
                // what is 10, 11 or 12 depending on the file name, and stays 0 when no name
                // matches.
                if (fileName.contains("kintai.txt")) {
                    message.what = 10;
                } else if (fileName.contains("pattern.txt")) {
                    message.what = 11;
                } else if (fileName.contains("workPlace.txt")) {
                    message.what = 12;
                }
                Log.d(TAG, "send what : " + message.what);

                message.obj = resultObj;
                handler.sendMessage(message);
                // Counting only after the per-file message is sent means the what 1 completion
                // message for the last file follows that file's own message.
                downLoadFileCount++;

                // すべてのファイルのダウンロードが完了
                if (downLoadFileCount >= totalDownLoadCount) {
                    Message message1 = new Message();
                    resultObj.put("SEND_MESSAGE_RESULT_MESSAGE", context.getString(R.string.IKSYS010));
                    message1.what = 1;
                    message1.obj = resultObj;
                    handler.sendMessage(message1);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, CommonUtil.getStackTrace(exception));
                Message message = new Message();
                // A failure sends what 2 with the error text in the map and is not counted toward
                // the total.
                resultObj.put("SEND_MESSAGE_RESULT_MESSAGE", context.getString(R.string.EKSYS0001));
                message.what = 2;
                message.obj = resultObj;
                handler.sendMessage(message);
            }
        });
    }
}
