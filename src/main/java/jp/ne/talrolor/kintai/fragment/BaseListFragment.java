/*
 * Base for list fragments that does the same setup as BaseFragment. After the view is created it
 * stores the activity's snackbar container and first footer and makes the footer visible.
 */
package jp.ne.talrolor.kintai.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.ListFragment;

import jp.ne.talrolor.kintai.activity.R;

/**
 * 基底ListFragment
 * @see ListFragment
 */
public class BaseListFragment extends ListFragment {

    protected CoordinatorLayout mainSnackbarMessageView;

    protected LinearLayoutCompat mainFooter01View;

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mainSnackbarMessageView = this.findViewById(R.id.main_snackbar_message);
        this.mainFooter01View = this.findViewById(R.id.main_footer_01);
        this.mainFooter01View.setVisibility(View.VISIBLE);
    }
    /**
     * アクティビティからビューを取得する
     * @param id ビューID
     * @return ビュー
     */
    public <T extends View> T findViewById(int id) {
        // Looks the id up in the activity's hierarchy, not only this fragment's view, and needs an
        // attached activity. Subclasses should call super.onViewCreated before using either field.
        return this.getActivity().findViewById(id);
    }

}
