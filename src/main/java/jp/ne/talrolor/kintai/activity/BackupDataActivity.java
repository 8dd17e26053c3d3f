/*
 * Lets the user sign in with a Google account through Firebase Authentication and then back up or
 * restore three tables (work records, work patterns and work places) as comma-separated text files
 * through FireBaseStorageUtil. onStart and every sign-in or sign-out completion call updateUI,
 * which shows the backup and restore buttons only while a Firebase user exists. Backup writes each
 * table to a local file with AndroidUtil.outputFile and hands the results to uploadFiles, with
 * backupHandler given to the helper. Restore asks for the same three file names; rstorationHandler
 * receives each downloaded file under codes 10 to 12, parses it with readFile, replaces the
 * matching table and deletes the file.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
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

public class BackupDataActivity extends ActionBarAdActivity implements
        GoogleApiClient.OnConnectionFailedListener {
	private final String TAG = BackupDataActivity.class.getName();
	protected KintaiDBLogic kintaiDBLogic;
	protected KintaiPatternDBLogic kintaiPatternDBLogic;
	protected WorkPlaceModel workPlaceModel;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to pick out
	 * the Google sign-in result.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Builds the sign-in intent; its connection failures arrive in onConnectionFailed.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Built from the same options as the API client and used here only for signing out.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	private FirebaseAuth mAuth;
	private GoogleSignInOptions gso;
	private SignInButton signInButton;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_data);

		// DBアクセスLogicを生成する
		kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
		kintaiPatternDBLogic = new KintaiPatternDBLogic(
				KintaiPatternDBAccess.getInstance(this));
		workPlaceModel = new WorkPlaceModel(this);
		//アクションバーに戻るボタン
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// google signInボタン設定
		signInButton = findViewById(R.id.googleLoginBtn);
		progressBar = findViewById(R.id.backup_date_progressBar);
		mAuth = FirebaseAuth.getInstance();
		this.gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
				.requestEmail().build();
		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// routes connection failures to this activity as the listener.
		this.mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, this.gso).build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		signInButton.setSize(SignInButton.SIZE_WIDE);
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateUI hides this bar again once a Firebase sign-in completes, and a failed
				// sign-in hides it as well.
				progressBar.setVisibility(View.VISIBLE);
				Intent signInIntent = Auth.GoogleSignInApi
						.getSignInIntent(mGoogleApiClient);
				// The chosen account comes back in onActivityResult under RC_SIGN_IN.
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}

	/**
	 * Signs out of Firebase at once, then of the Google client. The signed-out layout appears only
	 * when the Google task completes, and the listener switches to it without checking whether
	 * that task succeeded.
	 */
	public void onClickSignOutBtn(View view) {
		progressBar.setVisibility(View.VISIBLE);
		// Firebase sign out
		this.mAuth.signOut();

		// Google sign out
		this.mGoogleSignInClient.signOut().addOnCompleteListener(this,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Log.d(TAG, "signOutWithCredential:success");
						updateUI(null);
					}
				});

	}

	/**
	 * Rebuilds the visible buttons from the current Firebase user each time the activity starts,
	 * so an existing sign-in skips the sign-in step.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FirebaseUser currentUser = mAuth.getCurrentUser();
		updateUI(currentUser);
	}

	/**
	 * Returns true for every item, so each menu item counts as handled; only the home button
	 * closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		//アクションバーに戻るボタン
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Needs a signed-in user, because the uid is read straight away; updateUI shows this button
	 * only when one exists.
	 */
	public void onClickRestorationBtn(View view) {
		FirebaseUser user = this.mAuth.getCurrentUser();
		Log.d(TAG, "user.getUid():" + user.getUid());
		FireBaseStorageUtil fireBaseStorageUtil = new FireBaseStorageUtil(user,
				this, this.rstorationHandler);
		this.progressBar.setVisibility(View.VISIBLE);
		List<String> downloadFiles = new ArrayList<String>();
		// These names match the ones onClickBackupBtn writes, so a restore fetches exactly what a
		// backup stored.
		downloadFiles.add("kintai.txt");
		downloadFiles.add("pattern.txt");
		downloadFiles.add("workPlace.txt");
		fireBaseStorageUtil.downLoadFiles(downloadFiles
				.toArray(new String[downloadFiles.size()]));
	}

	/**
	 * Each table is first written to a local file using the same column array that readFile later
	 * uses to restore it, so the field order in a line follows that AppConst array.
	 */
	public void onClickBackupBtn(View view) {
		FirebaseUser user = this.mAuth.getCurrentUser();
		Log.d(TAG, "user.getUid():" + user.getUid());
		FireBaseStorageUtil fireBaseStorageUtil = new FireBaseStorageUtil(user,
				this, this.backupHandler);
		this.progressBar.setVisibility(View.VISIBLE);
		List<String> uploadFiles = new ArrayList<String>();
		uploadFiles.add(AndroidUtil.outputFile(this, "kintai.txt",
				this.kintaiDBLogic.selectAll(), AppConst.TRN_WORK_COL_ALL));
		uploadFiles.add(AndroidUtil.outputFile(this,
				"pattern.txt",
				this.kintaiPatternDBLogic.selectAll(),
				AppConst.TRN_WORK_PATTEN_COL_ALL));
		uploadFiles.add(AndroidUtil.outputFile(this,
				"workPlace.txt",
				this.workPlaceModel.findAll2HashMap(),
				AppConst.TRN_WORK_PLACE_COL_ALL));
		// The helper reports back through backupHandler, which hides the progress bar on any
		// message.
		fireBaseStorageUtil.uploadFiles(uploadFiles
				.toArray(new String[uploadFiles.size()]));

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success the Google account is exchanged for a Firebase sign-in; on failure the
		// progress bar shown by the sign-in click is hidden and a short error toast appears.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				firebaseAuthWithGoogle(result.getSignInAccount());
			} else {
				Log.d(TAG, "resultCode : " + resultCode);
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a Firebase credential from the Google ID token alone (the access token is null).
	 * Success goes to updateUI with the new user; failure hides the progress bar and shows the
	 * exception message.
	 */
	private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
		Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
		AuthCredential credential = GoogleAuthProvider.getCredential(
				acct.getIdToken(), null);
		mAuth.signInWithCredential(credential).addOnCompleteListener(this,
				new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						if (task.isSuccessful()) {
							Log.d(TAG, "signInWithCredential:success");
							FirebaseUser user = mAuth.getCurrentUser();
							updateUI(user);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(BackupDataActivity.this, task
									.getException().getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Always hides the progress bar first, so every path that ends here clears it. A null user
	 * gives the signed-out layout, any other user the signed-in one, with the two header views
	 * swapped to match.
	 */
	private void updateUI(FirebaseUser user) {
		progressBar.setVisibility(View.INVISIBLE);
		if (user == null) {
			findViewById(R.id.backupBtn).setVisibility(View.GONE);
			findViewById(R.id.restorationBtn).setVisibility(View.GONE);
			findViewById(R.id.singInLinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.singOutLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.backup_data_header002).setVisibility(View.VISIBLE);
			findViewById(R.id.backup_data_header004).setVisibility(View.GONE);
		} else {
			findViewById(R.id.backupBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.restorationBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.singInLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.singOutLinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.backup_data_header002).setVisibility(View.GONE);
			findViewById(R.id.backup_data_header004).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * msg.obj is the result text. Code 1 shows it as a short toast; codes 2 and 3 show the same
	 * fatal alert whose close button only dismisses it; other codes show nothing, though the
	 * progress bar is still hidden.
	 */
	private Handler backupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.INVISIBLE);
			String sendMessageResult = (String) msg.obj;
			AlertDialog.Builder alert;
			switch (msg.what) {
			// バックアップ処理の場合
			case 2:
				alert = DialogUtil.alertDialogBuilder(BackupDataActivity.this);
				alert.setTitle(R.string.alert_fatal);
				alert.setMessage(sendMessageResult);
				alert.setPositiveButton(R.string.alertButton_close,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alert.show();
				break;
			case 1:
				Toast.makeText(BackupDataActivity.this, sendMessageResult,
						Toast.LENGTH_SHORT).show();

				break;
			case 3:
				alert = DialogUtil.alertDialogBuilder(BackupDataActivity.this);
				alert.setTitle(R.string.alert_fatal);
				alert.setMessage(sendMessageResult);
				alert.setPositiveButton(R.string.alertButton_close,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alert.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * msg.obj is a HashMap holding the downloaded File under SEND_MESSAGE_RESULT_VALUE and the
	 * text under SEND_MESSAGE_RESULT_MESSAGE. Codes 10 to 12 restore one table each and leave the
	 * progress bar showing; only codes 1, 2 and 3 hide it.
	 */
	private Handler rstorationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> returnValues = (HashMap<String, Object>) msg.obj;
			File readFile = (File) returnValues
					.get("SEND_MESSAGE_RESULT_VALUE");
			String sendMessageResult = (String) returnValues
					.get("SEND_MESSAGE_RESULT_MESSAGE");
			AlertDialog.Builder alert;
			Log.d(TAG, "receive what : " + msg.what);
			switch (msg.what) {
			// 10 restores work records, 11 work patterns and 12 work places.
			case 10:
				restorationKintaiInfo(readFile);
				break;
			case 11:
				restorationPatternInfo(readFile);
				break;
			case 12:
				restorationWorkPlaceInfo(readFile);
				break;
			case 1:
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(BackupDataActivity.this, sendMessageResult,
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
				progressBar.setVisibility(View.INVISIBLE);
				alert = DialogUtil.alertDialogBuilder(BackupDataActivity.this);
				alert.setTitle(R.string.alert_fatal);
				alert.setMessage(sendMessageResult);
				alert.setPositiveButton(R.string.alertButton_close,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alert.show();
				break;
			case 3:
				progressBar.setVisibility(View.INVISIBLE);
				alert = DialogUtil.alertDialogBuilder(BackupDataActivity.this);
				alert.setTitle(R.string.alert_fatal);
				alert.setMessage(sendMessageResult);
				alert.setPositiveButton(R.string.alertButton_close,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alert.show();
				break;
			default:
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
		// No file is put in the map, so the handler reads a null File, which case 2 never uses.
		rstorationHandler.obtainMessage(2, error).sendToTarget();
	}

	/**
	 * 勤務情報復元を行う。
	 */
	private void restorationKintaiInfo(File restorationFile) {

		Log.d(TAG, "restorationKintaiInfo filePath:"
				+ restorationFile.getPath());
		try {
			// csvからValues群作成
			List<ContentValues> parseData = readFile(restorationFile,
					AppConst.TRN_WORK_COL_ALL);
			Log.d(TAG, parseData.toString());
			// The file is read before the table is emptied. If readFile throws, the table stays
			// as it was and the error message is shown.
			kintaiDBLogic.deleteAll();
			for (ContentValues values : parseData) {
				// readFile puts one non-null string per column name into each row, so toString
				// works for any key listed in TRN_WORK_COL_ALL.
				kintaiDBLogic.insert(values.get("WORK_DATE").toString(), values.get("WORK_PLACE_ID").toString(), values);
			}
		} catch (IOException e) {
			Log.e(TAG, CommonUtil.getStackTrace(e));
			sendRestorationError();
		} finally {
			// 読み込んだファイルの削除
			restorationFile.delete();
		}
	}

	/**
	 * 勤務パターン設定復元を行う。
	 */
	private void restorationPatternInfo(File restorationFile) {

		Log.d(TAG, "restorationPatternInfo filePath:"
				+ restorationFile.getPath());
		try {
			// csvからValues群作成
			List<ContentValues> parseData = readFile(restorationFile,
					AppConst.TRN_WORK_PATTEN_COL_ALL);
			Log.d(TAG, parseData.toString());
			// As with work records, the table is emptied only after the whole file has been
			// parsed.
			kintaiPatternDBLogic.deleteAll();
			for (ContentValues values : parseData) {
				kintaiPatternDBLogic.insert(values.get("PATTEN_ID").toString(),
						values);
			}
		} catch (IOException e) {
			Log.e(TAG, CommonUtil.getStackTrace(e));
			sendRestorationError();
		} finally {
			// 読み込んだファイルの削除
			restorationFile.delete();
		}
	}

	/**
	 * 勤務先情報復元を行う。
	 */
	private void restorationWorkPlaceInfo(File restorationFile) {

		Log.d(TAG, "restorationWorkPlaceInfo filePath:"
				+ restorationFile.getPath());
		try {
			// csvからValues群作成
			List<ContentValues> parseData = readFile(restorationFile,
					AppConst.TRN_WORK_PLACE_COL_ALL);
			Log.d(TAG, parseData.toString());
			// Every row is converted before deleteAll, so a bad value in any row, not only the
			// first, aborts before the table is touched.
			List<WorkPlace> workPlaces = new ArrayList<WorkPlace>();
			for (ContentValues values : parseData) {
				WorkPlace workPlace = new WorkPlace();
				// Numeric columns must hold numbers. An empty value, which the text null becomes,
				// throws NumberFormatException before the table is emptied, and the error message
				// is shown.
				workPlace.setWorkPlaceID(Integer.valueOf(values
						.get("WORK_PLACE_ID").toString()));
				workPlace.setWorkPlaceName(values.get("WORK_PLACE_NAME")
						.toString());
				workPlace.setStartTime(values.get("START_TIME").toString());
				workPlace.setFinishTime(values.get("FINISH_TIME").toString());
				workPlace.setBreakTime(values.get("BREAK_TIME").toString());
				workPlace.setBreakNightTime(values.get("BREAK_NIGHT_TIME")
						.toString());
				workPlace.setPaymentUnit(Integer.valueOf(values
						.get("PAYMENT_UNIT").toString()));
				workPlace.setHourlyWage(new BigDecimal(values.get("HOURLY_WAGE")
						.toString()));
				workPlace.setOrverWage(new BigDecimal(values.get("ORVER_WAGE")
						.toString()));
				workPlace.setNightWage(new BigDecimal(values.get("NIGHT_WAGE")
						.toString()));
				workPlace.setRoundTime(Integer.valueOf(values.get("ROUND_TIME")
						.toString()));
				workPlace.setBaseTime(values.get("BASE_TIME").toString());
				workPlace.setCutoffDate(Integer.valueOf(values.get("CUTOFF_DATE")
						.toString()));
				workPlace.setIconID(Integer.valueOf(values.get("ICON_ID").toString()));
				workPlace.setHolidayHourlyWage(new BigDecimal(values
						.get("HOLIDAY_HOURLY_WAGE").toString()));
				workPlace.setHolidayOverWage(new BigDecimal(values
						.get("HOLIDAY_OVER_WAGE").toString()));
				workPlace.setHolidayNightWage(new BigDecimal(values
						.get("HOLIDAY_NIGHT_WAGE").toString()));
				workPlaces.add(workPlace);
			}
			// Replaces the whole table: empty it, then save each converted row in file order.
			workPlaceModel.deleteAll();
			for (WorkPlace workPlace : workPlaces) {
				this.workPlaceModel.save(workPlace);
			}
		} catch (IOException | NumberFormatException e) {
			Log.e(TAG, CommonUtil.getStackTrace(e));
			sendRestorationError();
		} finally {
			// 読み込んだファイルの削除
			restorationFile.delete();
		}
	}

	/**
	 * Reads the file as UTF-8 and turns each line into one ContentValues with one entry per name
	 * in parseColumns, filled by position. A field holding the text null becomes an empty string.
	 */
	private List<ContentValues> readFile(File selectedFile,
			String[] parseColumns) throws IOException {
		Log.d(TAG, "readFilePath : " + selectedFile.getPath());
		FileInputStream is = new FileInputStream(selectedFile.getPath());
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		String line;
		List<ContentValues> parseData = new ArrayList<ContentValues>();
		while ((line = reader.readLine()) != null) {
			int length = parseColumns.length;
			ContentValues contentValues = new ContentValues();
			// The limit keeps any extra commas in the last field and keeps trailing empty fields:
			// with 3 columns, "a,b,c,d" gives ["a","b","c,d"] and "a,," gives ["a","",""].
			String[] lineParse = line.split(",", length);
			for (int i = 0; i < parseColumns.length; i++) {
				// When the field count differs from the column count, WORK_PLACE_ID and ICON_ID
				// are set to "1" whatever the line holds, and every other column still takes the
				// field at its own position.
				if (lineParse.length != parseColumns.length) {
					// workPlaceIdのみの場合"1"をセットしておく
					if ("WORK_PLACE_ID".equals(parseColumns[i])) {
						contentValues.put(parseColumns[i], "1");
					} else if ("ICON_ID".equals(parseColumns[i])) {
						contentValues.put(parseColumns[i], "1");
					} else {
						contentValues.put(parseColumns[i],
								lineParse[i].equals("null") ? "" : lineParse[i]);
					}
				} else {
					contentValues.put(parseColumns[i],
							lineParse[i].equals("null") ? "" : lineParse[i]);
				}
			}
			parseData.add(contentValues);
		}
		reader.close();
		return parseData;
	}

}
