/*
 * Empty list activity that adds nothing to ListActivity.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.ListActivity;

public class SendMailListActivity extends ListActivity {

}
