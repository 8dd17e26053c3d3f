/*
 * Base activity that adds a banner ad to its screens. After creation, unless isAdUes returns false
 * or a subclass has already set mPublisherAdView, it builds the ad view, adds it to the content
 * FrameLayout pinned to the bottom, and requests an ad. Subclasses can pass their own footer to
 * setAdstirView, and can call createAdView to reload the ad.
 */
package jp.ne.talrolor.kintai.activity.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import jp.ne.talrolor.kintai.activity.R;

/**
 * 広告枠を持つ画面の基底クラス。
 * 画面が自分で広告を置かない場合は、生成後に画面下へ広告を置く。
 */
public class ActionBarAdActivity extends AppCompatActivity {

	static {
		// 画面のフラグメントは部品を Activity から探すため、差し替え前のビューを先に外す従来の順序で動かす
		FragmentManager.enableNewStateManager(false);
	}

	/** フッターの広告 */
	protected PublisherAdView mPublisherAdView;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A non-null mPublisherAdView means the subclass placed its own ad, so no second one is
		// added.
		if (isAdUes() && mPublisherAdView == null) {
			mPublisherAdView = new PublisherAdView(this);
			FrameLayout content = findViewById(android.R.id.content);
			setAdstirView(mPublisherAdView, content);
			// These params are set after addView and replace the defaults, so the banner spans the
			// full width and sits at the bottom over the content.
			mPublisherAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	/**
	 * 広告をフッターに置き、広告を要求する。
	 */
	protected void setAdstirView(PublisherAdView adView, ViewGroup footer) {
		// The unit id and the size must be set before loadAd, which createAdView calls last.
		adView.setAdUnitId(getString(R.string.ad_unit_id));
		adView.setAdSizes(AdSize.BANNER);
		footer.addView(adView);
		createAdView();
	}

	/**
	 * 広告を読み込み直す。画面の切り替えごとに呼ばれ、広告がまだ無いときは何もしない。
	 */
	public void createAdView() {
		if (mPublisherAdView != null) {
			mPublisherAdView.loadAd(new PublisherAdRequest.Builder().build());
		}
	}

	/**
	 * 広告を使う画面は true を返す。
	 */
	protected boolean isAdUes() {
		return true;
	}
}
