/*
 * Base for the app's fragments. After the view is created it looks up the activity's snackbar
 * container and first footer, then makes the footer visible.
 */
package jp.ne.talrolor.kintai.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import jp.ne.talrolor.kintai.activity.R;

/**
 * 基底Fragment
 * @see Fragment
 */
public class BaseFragment extends Fragment {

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
        // Searches the activity's whole hierarchy rather than this fragment's own view, so it
        // needs an attached activity. Subclasses must call super.onViewCreated before using either
        // field.
        return this.getActivity().findViewById(id);
    }

}
