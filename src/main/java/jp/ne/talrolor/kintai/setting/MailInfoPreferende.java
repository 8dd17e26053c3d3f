/*
 * Edits a mail address and password pair in a custom dialog and shows the address in the summary.
 * onBindViewHolder loads both values from preferences under getKey() plus a suffix and keeps the
 * item view. onClick inflates the dialog layout using that view and fills in the cached values.
 * Set saves both fields and calls notifyChanged, which rebinds and refreshes the summary.
 */
package jp.ne.talrolor.kintai.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.PreferenceViewHolder;

import jp.ne.talrolor.kintai.activity.R;

/**
 * Summary 部分に設定内容を表示するDialogPreferernceです。
 * ※設定値はSharedPreferencesに保存しています。
 */
public class MailInfoPreferende extends OriginalDialogPreference {

    /**
     * Bound item view, set in onBindViewHolder; onClick reads it, so a bind must happen before the
     * first click.
     */
    private View _view;
    private static final String STR_KEY_ADDRESS = "_ADDRESS";
    private static final String STR_KEY_PASSWORD = "_PASSWORD";
    /**
     * Values cached from the last bind and used to prefill the dialog; empty when nothing is
     * stored.
     */
    private String defaultAddress = "";
    private String defaultPassword = "";

    /**
     * Layout of the open dialog, kept so that the Set listener can read the fields the user
     * edited.
     */
    private View _layout;

    public MailInfoPreferende(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.custom_mailinfo_dialog);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        _view = holder.itemView;

        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null) {
            defaultAddress = prefs.getString(getKey() + STR_KEY_ADDRESS, "");
            defaultPassword = prefs.getString(getKey() + STR_KEY_PASSWORD, "");
        }

        // The summary is the XML summary followed by a space and the address, or it ends in a
        // trailing space when no address is stored.
        setSummary(String.format("%s %s", getDefaultSummary(), defaultAddress));
    }

    @Override
    protected void onClick() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _layout = inflater.inflate(R.layout.custom_mailinfo_dialog,
                (ViewGroup) _view.findViewById(R.id.custom_mailinfo_dialog));

        EditText et1 = (EditText) _layout
                .findViewById(R.id.mailinfo_daialog_mailaddress);
        EditText et2 = (EditText) _layout
                .findViewById(R.id.mailinfo_daialog_password);

        et1.setText(defaultAddress);
        et2.setText(defaultPassword);

        showCustumDialog(getContext(), (String) getDialogTitle(),
                (String) getDialogMessage(), _layout,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(getContext())
                                .edit();

                        EditText et1 = (EditText) _layout
                                .findViewById(R.id.mailinfo_daialog_mailaddress);
                        EditText et2 = (EditText) _layout
                                .findViewById(R.id.mailinfo_daialog_password);

                        // Both values are stored as typed, including empty input.
                        editor.putString(getKey() + STR_KEY_ADDRESS, et1.getText()
                                .toString());
                        editor.putString(getKey() + STR_KEY_PASSWORD, et2.getText()
                                .toString());
                        editor.commit();

                        notifyChanged();
                    }
                });
    }

}
