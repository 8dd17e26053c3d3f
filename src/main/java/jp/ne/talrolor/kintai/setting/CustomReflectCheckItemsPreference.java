/*
 * Shows a multi-choice dialog and a summary of the chosen titles, with subclass constructors
 * supplying the key suffix, the flag array and two comma-separated lists. Choices persist as a 1/0
 * string such as "1,0,1" under getKey() plus STR_KEY_REFLECT. Binding reloads checkedItems from
 * that string, the dialog edits the array in place, and Set writes it back.
 */
package jp.ne.talrolor.kintai.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.utility.DialogUtil;

/**
 * Summary部分に選択した値を表示する、DialogPreferenceです。※Multi選択したものを対象とします。
 */
public class CustomReflectCheckItemsPreference extends OriginalDialogPreference {

    protected boolean[] checkedItems;
    
    /**
     * Comma-separated labels: listValues0 supplies the dialog choices and listValues1 the summary
     * titles at the same positions.
     */
    protected String listValues0;
    protected String listValues1;

    protected String STR_KEY_REFLECT;


    public CustomReflectCheckItemsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Rebuilds the summary from the stored flags: for "0,1" with titles "A,B", index 0 adds
     * nothing and index 1 appends a comma and then B, giving ",B", which the leading-comma step
     * trims to "B".
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        SharedPreferences prefs = getSharedPreferences();
        StringBuilder sb = new StringBuilder();
        if (prefs != null) {
            // An empty or missing value splits to one empty entry, so nothing is checked and the
            // summary is just the default text.
            String[] temp = prefs.getString(getKey()+STR_KEY_REFLECT, "").split(",");
            String[] tempTitle = listValues1.split(",");
            
            for (int i = 0; i < temp.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                checkedItems[i] = "1".equals(temp[i]);
                if (checkedItems[i]) {
                    sb.append(tempTitle[i]);
                } else {
                    // For an unchecked item after the first, drops the comma just appended so that
                    // unchecked entries leave no separator; for "1,0,1" with titles A,B,C the
                    // result is "A,C".
                    if (i != 0 ) {
                        if (sb.lastIndexOf(",") >= 0) {
                            sb = new StringBuilder(sb.toString().substring(0, sb.lastIndexOf(",")));
                        }
                    }
                }
            }
            
            // A leading comma remains when the first item is unchecked and a later one is checked.
            if (sb.indexOf(",") == 0) {
                sb = new StringBuilder(sb.toString().substring(1, sb.length()));
            }
        }

        TextView tv = (TextView) holder.findViewById(android.R.id.summary);
        tv.setText(String.format("%s %s", getDefaultSummary(), sb.toString()));
    }

    /**
     * Labels are the first checkedItems.length entries of listValues0, and the dialog starts from
     * the flags loaded at the last bind.
     */
    @Override
    protected void onClick() {

        CharSequence[] list;

        list = new CharSequence[checkedItems.length];
        String tempArray0[] = listValues0.split(",");
        for (int i = 0; i < checkedItems.length; i++) {
            list[i] = tempArray0[i];
        }

        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(getContext());
        alertDialogBuilder.setTitle(getDialogTitle());
        alertDialogBuilder.setMessage(getDialogMessage());
        // Toggles change checkedItems at once; Cancel undoes them by rebinding, which reloads the
        // array from the stored value.
        alertDialogBuilder.setMultiChoiceItems(list, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {

                    public void onClick(DialogInterface dialog, int which,
                            boolean isChecked) {

                        checkedItems[which] = isChecked;
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.alertButton_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifyChanged();
                    }
                });

        // Set encodes each flag as 1 or 0 and gathers each checked title with a comma in front;
        // flags true,false,true with titles A,B,C store "1,0,1" and show "A,C".
        alertDialogBuilder.setPositiveButton(R.string.alertButton_set,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(getContext())
                                .edit();
                        
                        String tempArray1[] = listValues1.split(",");

                        StringBuilder sb = new StringBuilder();
                        StringBuilder sb2 = new StringBuilder();
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (i != 0) {
                                sb2.append(",");
                            }
                            if (checkedItems[i]) {
                                sb2.append("1");
                                sb.append(",");
                                sb.append(tempArray1[i]);
                            } else {
                                sb2.append("0");
                            }
                        }

                        StringBuilder sbTemp = sb;
                        // Any checked item leaves a leading comma here, and it is removed before
                        // the summary is built.
                        if (sb.indexOf(",") == 0) {
                            sbTemp = new StringBuilder(sb.toString().substring(
                                    1, sb.length()));
                        }
                        setSummary(String.format("%s %s",
                                getDefaultSummary(), sbTemp.toString()));

                        editor.putString(getKey()+ STR_KEY_REFLECT,
                                sb2.toString());

                        editor.commit();
                        notifyChanged();
                    }
                });
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // Set or Cancel, and each of these calls notifyChanged.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }
}
