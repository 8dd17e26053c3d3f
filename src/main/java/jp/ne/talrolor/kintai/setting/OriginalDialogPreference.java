/*
 * Base dialog preference that keeps the summary given in XML as a fixed prefix, and gives
 * subclasses a Set/Cancel dialog around a custom view plus lenient integer parsing. The shown
 * subclasses write their summaries as this prefix, a space and their current value.
 */
package jp.ne.talrolor.kintai.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.DialogPreference;

import jp.ne.talrolor.kintai.activity.R;

/**
 * 独自に実装したDialogPreference Preferenceに設定値を表示するのみの機能を実現しています。
 */
public class OriginalDialogPreference extends DialogPreference {

    /**
     * Stays empty when no summary is declared, so subclass summaries then begin with a space.
     */
    private String _summary = "";

    public OriginalDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read once at construction, so later setSummary calls do not change the prefix.
        String tempSummary = (String) getSummary();
        if (tempSummary != null) {
            setDefaultSummary(tempSummary);
        }
    }

    public void setDefaultSummary(String summary) {
        this._summary = summary;
    }

    public String getDefaultSummary() {
        return this._summary;
    }

    /**
     * <pre>
     * AlertDialog.Builderのコンストラクタを呼び出します。
     * APIレベルによって処理を切り分けます。
     * </pre>
     * 
     * @param context
     * @return AlertDialog.Builderのインスタンス
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private AlertDialog.Builder alertDialogBuilder(Context context) {
        AlertDialog.Builder builder = null;
        // Below Honeycomb the themed two-argument constructor is unavailable, so the theme is
        // applied only on newer releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context,
                    AlertDialog.THEME_TRADITIONAL);
        }
        return builder;
    }

    /**
     * <pre>
     * 	設定値表示用のダイアログを表示します。
     * </pre>
     * 
     * @param context
     * @param title
     * @param message
     * @param view
     * @param listener
     */
    protected void showCustumDialog(Context context, String title, String message,
            View view, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = alertDialogBuilder(context);
        alertDialogBuilder.setTitle(title);
        // A null message is skipped, so the dialog shows only the title and the view.
        if (message != null) {
        	alertDialogBuilder.setMessage(message);
        }
        alertDialogBuilder.setView(view);

        alertDialogBuilder.setPositiveButton(R.string.alertButton_set,
                listener);

        // Cancel has no listener, so it just dismisses the dialog without saving.
        alertDialogBuilder.setNegativeButton(R.string.alertButton_cancel,
                null);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * <pre>
     * 		引数で受け取った値をintに変換します。
     * </pre>
     * 
     * @param s
     * @return int
     */
    protected int toInt(String s) {
        // Returns 0 when parsing fails, as for "abc" or null, so a result of 0 does not by itself
        // mean the input was "0"; isInt tells these cases apart.
        int ret = 0;
        try {
            ret = Integer.parseInt(s);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * <pre>
     * 		引数で受け取ったものがint値に変換可能か否か判断します。
     * </pre>
     * 
     * @param s
     * @return true:変換可能 false:変換不可
     */
    protected boolean isInt(String s) {
        // "12" gives true, while "1.5" or null gives false.
        boolean ret = false;
        try {
            Integer.parseInt(s);
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }
}
