/*
 * Shows a chooser dialog, for example from an app widget, whose four entries each open the main
 * screen on a different section. onResume builds the labels and calls showWigetSettingDialog.
 * Picking entry i starts the class from getMainActivityClass with "PUTEXTRA_FRAGMENT_VIEW" set to
 * R.id.item1 to item4 and finishes this activity. Cancelling the dialog also finishes it, so the
 * activity never stays open without its dialog.
 */
package jp.ne.talrolor.kintai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrolor.kintai.R;
import jp.ne.talrolor.kintai.utility.DialogUtil;

/**
 * app Widget ダイアログ.
 * 選択された項目に応じて画面を切り替える Activity を呼び出します。
 */
public class WigetDialogActivity extends Activity {

	/** 表示中のダイアログ（再開時に重ねて表示しないよう閉じてから出し直す） */
	private AlertDialog wigetDialog;

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwidget_dialog);

		// 縦画面固定
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Kept final so the anonymous listener below can capture it as the Intent's context.
		final Context context = this;

		// ダイアログ明細を取得
		List<CharSequence> dialogItems = new ArrayList<CharSequence>();
		dialogItems.add(getString(R.string.widgetdialog_manu001_lbl));
		dialogItems.add(getString(R.string.widgetdialog_manu002_lbl));
		dialogItems.add(getString(R.string.widgetdialog_manu003_lbl));
		dialogItems.add(getString(R.string.widgetdialog_manu004_lbl));
		// ダイアログ明細を表示
		showWigetSettingDialog(context, dialogItems.toArray(new CharSequence[0]));
	}

	/**
	 * ＯＳにあった Activity Dialog を表示します。
	 *
	 * @param context Context
	 * @param dialogItems ダイアログの表示項目列(表示順)
	 */
	private void showWigetSettingDialog(final Context context, final CharSequence[] dialogItems) {
		AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(context);
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setItems(dialogItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Each choice opens the same activity; only the extra set in the switch differs.
				// An index outside 0 to 3 would start it with no extra.
				Intent intent = new Intent(context, WigetDialogActivity.this.getMainActivityClass());

				switch(which){
				case 0:
					intent.putExtra("PUTEXTRA_FRAGMENT_VIEW", R.id.item1);
					break;
				case 1:
					intent.putExtra("PUTEXTRA_FRAGMENT_VIEW", R.id.item2);
					break;
				case 2:
					intent.putExtra("PUTEXTRA_FRAGMENT_VIEW", R.id.item3);
					break;
				case 3:
					intent.putExtra("PUTEXTRA_FRAGMENT_VIEW", R.id.item4);
					break;
				}
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				finish();
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			//バック・ボタン押下にて画面つぶす
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		alertDialog.setCancelable(true);

		// onResume runs again after each pause, so any earlier dialog is dismissed before the new
		// one is shown. Without this the dialogs would stack.
		if (wigetDialog != null) {
			wigetDialog.dismiss();
		}
		wigetDialog = alertDialog.create();
		wigetDialog.show();
	}

	/**
	 * KintaiActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return KintaiActivity クラスを返します。
	 */
	protected Class<?> getKintaiActivityClass() {
		// Protected so a subclass can return a different class; the same holds for the getters
		// below.
		return KintaiActivity.class;
	}

	/**
	 * WorkListActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkListActivity クラスを返します。
	 */
	protected Class<?> getWorkListActivityClass() {
		return WorkListActivity.class;
	}

	/**
	 * getKintaiBaseSettingActivityClass の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return KintaiBaseSettingActivity クラスを返します。
	 */
	protected Class<?> getKintaiBaseSettingActivityClass() {
		return KintaiBaseSettingActivity.class;
	}

	/**
	 * MainActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return MainActivity クラスを返します。
	 */
	protected Class<?> getMainActivityClass() {
		return MainActivity.class;
	}
}
