/*
 * Backs up and restores three local tables (work records, work patterns and work places) through
 * Firebase Storage, once the user has signed in with a Google account linked to Firebase Auth.
 * Sign-in runs from the sign-in button through onActivityResult and firebaseAuthWithGoogle to
 * updateUI, which shows the backup and restore buttons only while a Firebase user exists. Backup
 * writes each table out with AndroidUtil.outputFile and uploads the three results. Restore
 * downloads the same three names. FireBaseStorageUtil is handed one of two Handlers, and the
 * message codes that arrive on it choose the next step. Restore parses a whole file before it
 * replaces that table's rows.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.FireBaseStorageUtil;

/**
 * データのバックアップ・復元を行うFragment
 */
public class BackupDataFragment extends BaseFragment {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();

    private Button backupBtn;
    private Button restorationBtn;
    private SignInButton signInButton;
    private ProgressBar progressBar;
    private Button googleLogOutBtn;

    /**
     * Request code given to startActivityForResult for the Google sign-in screen; onActivityResult
     * ignores results that carry any other code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Firebase session holder; its current user decides which layout updateUI shows and is the
     * user handed to FireBaseStorageUtil.
     */
    private FirebaseAuth mAuth;
    /**
     * Google sign-in client and its options, built in onViewCreated and shared by the sign-in and
     * sign-out buttons.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;

    // ====== 勤怠DB Logic ======
    protected KintaiDBLogic kintaiDBLogic;

    // ====== 勤怠パターンDB Logic ======
    protected KintaiPatternDBLogic kintaiPatternDBLogic;

    // ====== WorkPlace Model ======
    protected WorkPlaceModel workPlaceModel;

    /**
     * 本機能のインスタンスを取得する
     * @return BackupDataFragment
     */
    public static BackupDataFragment newInstance() {
        BackupDataFragment backupDataFragment = new BackupDataFragment();
        return backupDataFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backup_data, null);
        // The root view must be focusable in touch mode or it never receives the back key, and the
        // listener below would not run.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP pops the back stack, so one press pops once; the matching
                // ACTION_DOWN returns false and goes on to default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    getFragmentManager().popBackStack();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logic objects wrap the access objects returned by getInstance. They are rebuilt on
        // every view creation, and backup and restore go through them.
        this.kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this.getContext()));
        this.kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this.getContext()));
        this.workPlaceModel = new WorkPlaceModel(this.getContext());

        // These lookups go through BaseFragment.findViewById, which searches the activity's
        // hierarchy, so the ids must be present there once this fragment's view is attached.
        signInButton = this.findViewById(R.id.googleLoginBtn);
        progressBar = this.findViewById(R.id.backup_date_progressBar);
        backupBtn = this.findViewById(R.id.backupBtn);
        restorationBtn = this.findViewById(R.id.restorationBtn);
        googleLogOutBtn = this.findViewById(R.id.googleLogOutBtn);

        mAuth = FirebaseAuth.getInstance();
        // The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase
        // credential; without requestIdToken, getIdToken on the account would have nothing to
        // give.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this.getContext(), gso);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden again by updateUI after Firebase sign-in succeeds, or when a sign-in fails.
                progressBar.setVisibility(View.VISIBLE);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        // backup
        backupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackupBtn(v);
            }
        });
        // restoration
        restorationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRestorationBtn(v);
            }
        });
        // signOut
        googleLogOutBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickSignOutBtn(v);
            }
        });

        // Enables the up arrow in the action bar; onOptionsItemSelected handles it by popping the
        // back stack. The cast assumes the host is an AppCompatActivity with a support action bar
        // set.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // onStart runs on each return to the foreground, so the button layout and the hidden
        // progress bar are reset to match any session Firebase already holds.
        updateUI(currentUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        // Every menu item is reported as handled, whether or not it is the home button.
        return true;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled sign-in hides the progress bar and shows a generic "ERROR"
            // snackbar; only resultCode is logged.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On success the progress bar stays visible; it is hidden only when the Firebase step
            // finishes in firebaseAuthWithGoogle.
            if(result.isSuccess()) {
                firebaseAuthWithGoogle(result.getSignInAccount());
            }else{
                Log.d(TAG, "resultCode : " + resultCode);
                progressBar.setVisibility(View.INVISIBLE);
                Snackbar.make(
                        this.mainSnackbarMessageView,
                        "ERROR",
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        // Only the Google ID token is used for the credential; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            BackupDataFragment.this.updateUI(user);
                        }else{
                            // updateUI is not called on this path, so the progress bar is
                            // hidden here.
                            progressBar.setVisibility(View.INVISIBLE);
                            Snackbar.make(
                                    mainSnackbarMessageView,
                                    task.getException().getMessage(),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Switches between two layouts. A null user shows the sign-in row and header002 and hides the
     * backup, restore and sign-out controls. A signed-in user gets the reverse, with header004. It
     * also hides the progress bar on every call, so it serves as the end of each sign-in or
     * sign-out flow.
     */
    private void updateUI(FirebaseUser user) {
        progressBar.setVisibility(View.INVISIBLE);

        if(user == null){
            this.findViewById(R.id.backupBtn).setVisibility(View.GONE);
            this.findViewById(R.id.restorationBtn).setVisibility(View.GONE);
            this.findViewById(R.id.singInLinearLayout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.singOutLinearLayout).setVisibility(View.GONE);
            this.findViewById(R.id.backup_data_header002).setVisibility(View.VISIBLE);
            this.findViewById(R.id.backup_data_header004).setVisibility(View.GONE);
        }else{
            this.findViewById(R.id.backupBtn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.restorationBtn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.singInLinearLayout).setVisibility(View.GONE);
            this.findViewById(R.id.singOutLinearLayout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.backup_data_header002).setVisibility(View.GONE);
            this.findViewById(R.id.backup_data_header004).setVisibility(View.VISIBLE);
        }
    }

    private void onClickSignOutBtn(View view) {
        progressBar.setVisibility(View.VISIBLE);
        // Firebase is signed out at once; the Google client sign-out is asynchronous, and
        // updateUI(null) runs in its completion listener without checking whether the task
        // succeeded.
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(
                this.getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "signOutWithCredential:success");
                        updateUI(null);
                    }
                });
    }

    private void onClickRestorationBtn(View view) {
        // Assumes a signed-in user: this button is visible only when updateUI received a non-null
        // user.
        FirebaseUser user = mAuth.getCurrentUser();
        Log.d(TAG, "user.getUid():" + user.getUid());

        FireBaseStorageUtil fireBaseStorageUtil = new FireBaseStorageUtil(
                user,
                this.getContext(),
                this.rstorationHandler);


        progressBar.setVisibility(View.VISIBLE);

        // The names match the three files that backup uploads. Each downloaded file comes back to
        // rstorationHandler as message 10, 11 or 12, and a final 1, 2 or 3 ends the operation.
        List<String> fileNameList = new ArrayList<>();
        fileNameList.add("kintai.txt");
        fileNameList.add("pattern.txt");
        fileNameList.add("workPlace.txt");
        String[] fileNames = fileNameList.toArray(new String[fileNameList.size()]);
        fireBaseStorageUtil.downLoadFiles(fileNames);
    }

    /**
     * Reads every row of each of the three tables and writes them through outputFile, collecting
     * the returned values in the order work records, patterns, work places. It hands all three to
     * uploadFiles in one call, and backupHandler reports the outcome. The same user precondition
     * applies as for restore.
     */
    private void onClickBackupBtn(View view) {
        FirebaseUser user = mAuth.getCurrentUser();
        Log.d(TAG, "user.getUid():" + user.getUid());

        FireBaseStorageUtil fireBaseStorageUtil = new FireBaseStorageUtil(
                user,
                this.getContext(),
                this.backupHandler);

        progressBar.setVisibility(View.VISIBLE);

        List<String> fileNameList = new ArrayList<>();
        String fileName;
        String[] columns;

        // TRN Work
        fileName = "kintai.txt";
        // These column arrays fix the field order written to each file. readFile maps fields back
        // by the same arrays, so reordering one changes the file format for both backup and
        // restore.
        columns = AppConst.TRN_WORK_COL_ALL;
        List<HashMap<String, String>> dataList = this.kintaiDBLogic.selectAll();
        fileNameList.add(AndroidUtil.outputFile(this.getContext(), fileName, dataList, columns));
        // TRN Work Pattern
        fileName = "pattern.txt";
        columns = AppConst.TRN_WORK_PATTEN_COL_ALL;
        dataList = this.kintaiPatternDBLogic.selectAll();
        fileNameList.add(AndroidUtil.outputFile(this.getContext(), fileName, dataList, columns));
        fileName = "workPlace.txt";
        // MST WorkPlace
        columns = AppConst.TRN_WORK_PLACE_COL_ALL;
        dataList = this.workPlaceModel.findAll2HashMap();
        fileNameList.add(AndroidUtil.outputFile(this.getContext(), fileName, dataList, columns));

        String[] files = fileNameList.toArray(new String[fileNameList.size()]);
        fireBaseStorageUtil.uploadFiles(files);
    }


    /**
     * バックアップスレッド
     */
    private Handler backupHandler = new Handler() {
        // A Handler built with no Looper argument is bound to the thread that constructs the
        // fragment, so these callbacks run there. Every code hides the progress bar and treats
        // msg.obj as a String. Code 1 shows a snackbar; codes 2 and 3 show the same close-only
        // dialog titled alert_fatal. Other codes only hide the bar.
        public void handleMessage(Message msg) {

            progressBar.setVisibility(View.INVISIBLE);

            // 受け取ったオブジェクトからメッセージを読み取って表示
            String message = (String)msg.obj;
            // メッセージ種別ごとに処理
            switch (msg.what) {
                case 1://完了通知
                    Snackbar.make(
                            mainSnackbarMessageView,
                            message,
                            Snackbar.LENGTH_SHORT).show();
                    break;
                case 2://エラー通知
                    AlertDialog.Builder dialog2 = DialogUtil.alertDialogBuilder(getContext());
                    dialog2.setTitle(R.string.alert_fatal);
                    dialog2.setMessage(message);
                    dialog2.setPositiveButton(
                            R.string.alertButton_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    dialog2.show();
                    break;
                case 3://致命的エラー通知
                    AlertDialog.Builder dialog3 = DialogUtil.alertDialogBuilder(getContext());
                    dialog3.setTitle(R.string.alert_fatal);
                    dialog3.setMessage(message);
                    dialog3.setPositiveButton(
                            R.string.alertButton_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    dialog3.show();
                    break;
            }
        }
    };

    /**
     * 復元スレッド
     */
    private Handler rstorationHandler = new Handler() {
        // msg.obj must be a HashMap holding the downloaded File and a message under the two keys
        // below. Codes 10 to 12 restore one table each and leave the progress bar visible; only
        // codes 1, 2 and 3 hide it and report to the user. Each table that fails to restore posts
        // its own code 2.
        public void handleMessage(Message msg) {

            // 受け取ったオブジェクトからメッセージを読み取って表示
            HashMap<String, Object> resultMap = (HashMap)msg.obj;
            // For a code 2 posted by sendRestorationError the map has no file entry, so
            // downLoadFile is null; that case never uses it.
            File downLoadFile = (File)resultMap.get("SEND_MESSAGE_RESULT_VALUE");
            String message = (String)resultMap.get("SEND_MESSAGE_RESULT_MESSAGE");
            // メッセージ種別ごとに処理
            Log.d(TAG, "receive what : " + msg.what);
            switch (msg.what) {
                case 10: //TRN Work
                    restorationKintaiInfo(downLoadFile);
                    break;
                case 11: //TRN Work Pattern
                    restorationPatternInfo(downLoadFile);
                    break;
                case 12: //MST WorkPlace
                    restorationWorkPlaceInfo(downLoadFile);
                    break;
                case 1: //完了通知
                    progressBar.setVisibility(View.INVISIBLE);
                    Snackbar.make(
                            mainSnackbarMessageView,
                            message,
                            Snackbar.LENGTH_SHORT).show();
                    break;
                case 2://エラー通知
                    progressBar.setVisibility(View.INVISIBLE);
                    AlertDialog.Builder dialog2 = DialogUtil.alertDialogBuilder(getContext());
                    dialog2.setTitle(R.string.alert_fatal);
                    dialog2.setMessage(message);
                    dialog2.setPositiveButton(
                            R.string.alertButton_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    dialog2.show();
                    break;
                case 3://致命的エラー通知
                    progressBar.setVisibility(View.INVISIBLE);
                    AlertDialog.Builder dialog3 = DialogUtil.alertDialogBuilder(getContext());
                    dialog3.setTitle(R.string.alert_fatal);
                    dialog3.setMessage(message);
                    dialog3.setPositiveButton(
                            R.string.alertButton_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    dialog3.show();
                    break;
            }
        }
    };

    /**
     * 復元の失敗を復元ハンドラーのエラー通知(EKSYS0001)で知らせる。
     */
    private void sendRestorationError() {
        HashMap<String, Object> error = new HashMap<String, Object>();
        error.put("SEND_MESSAGE_RESULT_MESSAGE", getString(R.string.EKSYS0001));
        // sendToTarget queues the message rather than handling it at once, so the dialog appears
        // after the current restore message and its finally block have finished.
        rstorationHandler.obtainMessage(2, error).sendToTarget();
    }

    /**
     * Replaces every TRN_WORK row with the rows in the downloaded file. Each insert gets the work
     * date and work place id separately, together with the full row values.
     */
    private void restorationKintaiInfo(File file) {
        Log.d(TAG, "restorationKintaiInfo filePath:" + file.getPath());
        // The file is read before the existing rows are deleted, so an IOException from readFile
        // leaves TRN_WORK as it was and shows the error message.
        try {
            // TRN Work
            List<ContentValues> cvList = readFile(file, "TRN_WORK", AppConst.TRN_WORK_COL_ALL);

            // TRN Work truncate
            this.kintaiDBLogic.deleteAll();

            // TRN Work insert
            for (ContentValues cv : cvList) {
                this.kintaiDBLogic.insert(
                        cv.get("WORK_DATE").toString(),
                        cv.get("WORK_PLACE_ID").toString(),
                        cv);
            }

        }catch (IOException e) {
            Log.e(TAG, CommonUtil.getStackTrace(e));
            sendRestorationError();
        }finally {
            // 読み込んだファイルを削除する
            file.delete();
        }
    }

    /**
     * Replaces every work pattern row with the file's rows, inserting each one under its
     * PATTEN_ID.
     */
    private void restorationPatternInfo(File file) {
        Log.d(TAG, "restorationPatternInfo filePath:" + file.getPath());
        // The file is read before the rows are deleted, so a read failure leaves the pattern table
        // as it was and shows the error message.
        try {
            // TRN Work Pattern
            List<ContentValues> cvList = readFile(file, "TRN_WORK_PATTEN", AppConst.TRN_WORK_PATTEN_COL_ALL);

            // TRN Work Pattern truncate
            this.kintaiPatternDBLogic.deleteAll();

            // TRN Work Pattern insert
            for (ContentValues cv : cvList) {
                this.kintaiPatternDBLogic.insert(
                        cv.get("PATTEN_ID").toString(),
                        cv);
            }

        }catch (IOException e) {
            Log.e(TAG, CommonUtil.getStackTrace(e));
            sendRestorationError();
        }finally {
            file.delete();
        }
    }

    /**
     * Rebuilds WorkPlace entities from the file's string values, parsing numeric columns with
     * Integer.valueOf and BigDecimal. A field stored as "null" becomes "" in readFile, so in a
     * numeric column it throws NumberFormatException. For example, PAYMENT_UNIT of "null" becomes
     * Integer.valueOf(""), which throws, and the existing table stays as it was.
     */
    private void restorationWorkPlaceInfo(File file) {
        Log.d(TAG, "restorationWorkPlaceInfo filePath:" + file.getPath());
        // Every row is read and parsed before the rows are deleted, so a read failure or a field
        // that is not a number leaves the work place table as it was and shows the error message.
        try {
            // MST WorkPlace
            List<ContentValues> cvList = readFile(file, "WorkPlace", AppConst.TRN_WORK_PLACE_COL_ALL);

            List<WorkPlace> workPlaceList = new ArrayList<WorkPlace>();
            for (ContentValues cv : cvList) {
                WorkPlace workPlace = new WorkPlace();
                workPlace.setWorkPlaceID(Integer.valueOf(cv.get("WORK_PLACE_ID").toString()));
                workPlace.setWorkPlaceName(cv.get("WORK_PLACE_NAME").toString());
                workPlace.setStartTime(cv.get("START_TIME").toString());
                workPlace.setFinishTime(cv.get("FINISH_TIME").toString());
                workPlace.setBreakTime(cv.get("BREAK_TIME").toString());
                workPlace.setBreakNightTime(cv.get("BREAK_NIGHT_TIME").toString());
                workPlace.setPaymentUnit(Integer.valueOf(cv.get("PAYMENT_UNIT").toString()));
                workPlace.setHourlyWage(new BigDecimal(cv.get("HOURLY_WAGE").toString()));
                workPlace.setOrverWage(new BigDecimal(cv.get("ORVER_WAGE").toString()));
                workPlace.setNightWage(new BigDecimal(cv.get("NIGHT_WAGE").toString()));
                workPlace.setRoundTime(Integer.valueOf(cv.get("ROUND_TIME").toString()));
                workPlace.setBaseTime(cv.get("BASE_TIME").toString());
                workPlace.setCutoffDate(Integer.valueOf(cv.get("CUTOFF_DATE").toString()));
                workPlace.setIconID(Integer.valueOf(cv.get("ICON_ID").toString()));
                workPlace.setHolidayHourlyWage(new BigDecimal(cv.get("HOLIDAY_HOURLY_WAGE").toString()));
                workPlace.setHolidayOverWage(new BigDecimal(cv.get("HOLIDAY_OVER_WAGE").toString()));
                workPlace.setHolidayNightWage(new BigDecimal(cv.get("HOLIDAY_NIGHT_WAGE").toString()));
                workPlaceList.add(workPlace);
            }

            // MST WorkPlace truncate
            this.workPlaceModel.deleteAll();

            // MST WorkPlace insert
            for (WorkPlace workPlace : workPlaceList) {
                this.workPlaceModel.save(workPlace);
            }

        }catch (IOException | NumberFormatException e) {
            Log.e(TAG, CommonUtil.getStackTrace(e));
            sendRestorationError();
        }finally {
            file.delete();
        }
    }

    /**
     * Turns each line of the file into one ContentValues of string values keyed by the given
     * columns, in file order. tableName only matters for rows shorter than columns, which are
     * treated as older TRN_WORK or WorkPlace layouts. The reader is closed only after the loop
     * ends normally.
     */
    private List<ContentValues> readFile(File file, String tableName, String[] columns) throws IOException {
        Log.d(TAG, "readFilePath : " + file.getPath());
        FileInputStream inputStream = new FileInputStream(file.getPath());
        BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

        List<ContentValues> cvList = new ArrayList<ContentValues>();
        String line;
        while((line = reader.readLine())!=null){
            ContentValues cv = new ContentValues();



            // The limit caps the split at columns.length fields, so any extra commas stay inside
            // the last field. For example, with three columns the line "a,null,b,c" splits into
            // "a", "null" and "b,c", and is stored as "a", "" and "b,c".
            String[] elements = line.split(",", columns.length);
            for(int idx = 0; idx < columns.length; idx++) {
                // A row with the full field count maps each field to the column at the same
                // position, and the literal text "null" becomes an empty string.
                if(elements.length == columns.length) {
                    cv.put(columns[idx], (elements[idx].equals("null")? "" : elements[idx]));
                }else{
                    // For TRN_WORK, a 12-field row gets WORK_PLACE_ID set to "1" and
                    // WORK_HOLIDAY_FLG set to empty. A 13-field row only gets WORK_HOLIDAY_FLG set
                    // to empty. Other columns are read from the field at the same index.
                    if("TRN_WORK".equals(tableName)){
                        if(elements.length == 12){
                            if("WORK_PLACE_ID".equals(columns[idx])){
                                cv.put(columns[idx], "1");
                            }else if("WORK_HOLIDAY_FLG".equals(columns[idx])){
                                cv.put(columns[idx], "");
                            }else{
                                cv.put(columns[idx], (elements[idx].equals("null")? "" : elements[idx]));
                            }

                        }else if(elements.length == 13){
                            if("WORK_HOLIDAY_FLG".equals(columns[idx])){
                                cv.put(columns[idx], "");
                            }else{
                                cv.put(columns[idx], (elements[idx].equals("null")? "" : elements[idx]));
                            }
                        }
                    }else if("WorkPlace".equals(tableName)){
                        // For WorkPlace, a 13-field row gets ICON_ID set to "1", and its three
                        // holiday wage columns are copied from fields 8, 8 and 9 of the same row.
                        // A 14-field row does the same but takes ICON_ID from the row. The copied
                        // wage fields skip the "null" to empty mapping.
                        if(elements.length == 13) {
                            if ("ICON_ID".equals(columns[idx])) {
                                cv.put(columns[idx], "1");
                            } else if ("HOLIDAY_HOURLY_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[8]);
                            } else if ("HOLIDAY_OVER_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[8]);
                            } else if ("HOLIDAY_NIGHT_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[9]);
                            } else {
                                cv.put(columns[idx], (elements[idx].equals("null")? "" : elements[idx]));
                            }
                        }else if(elements.length == 14) {
                            if ("HOLIDAY_HOURLY_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[8]);
                            } else if ("HOLIDAY_OVER_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[8]);
                            } else if ("HOLIDAY_NIGHT_WAGE".equals(columns[idx])) {
                                cv.put(columns[idx], elements[9]);
                            } else {
                                cv.put(columns[idx], (elements[idx].equals("null")? "" : elements[idx]));
                            }
                        }
                    }

                }

            }
            cvList.add(cv);
        }
        // Closing the BufferedReader also closes the InputStreamReader and FileInputStream beneath
        // it.
        reader.close();
        return cvList;
    }

}
