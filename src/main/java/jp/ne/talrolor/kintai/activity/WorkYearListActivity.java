/*
 * Shows the yearly work list by placing a WorkYearListFragment, built from this activity's intent
 * extras, into the main frame of the worklist layout, with the ad footer added by the base class.
 */
package jp.ne.talrolor.kintai.activity;

import android.os.Bundle;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.fragment.WorkYearListFragment;

/**
 * 年別勤務一覧画面。
 * インテントの PUTEXTRA_MONTH, PUTEXTRA_CUTOFFDATE, PUTEXTRA_WORKPLACE_ID で年別勤務一覧を表示する。
 */
public class WorkYearListActivity extends ActionBarAdActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 一覧が使う枠(main_frame_layout, フッター, スナックバー)を持つレイアウト
		setContentView(R.layout.worklist);
		// Only on first creation: after recreation the fragment manager restores the existing
		// fragment, and replacing it again would discard that restored state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame_layout, WorkYearListFragment.newInstance(getIntent().getExtras()))
					.commit();
		}
	}
}
