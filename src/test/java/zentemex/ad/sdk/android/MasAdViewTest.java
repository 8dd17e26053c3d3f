/*
 * Robolectric tests of MasAdView. Each test sets the answer of the AdServerStandIn server, places
 * a view in a bare Activity and polls until the view's listener records a callback. It then checks
 * the callbacks heard and the child views built. The heard list is shared by all placements in a
 * test, so it must be cleared before a second placement.
 */
package zentemex.ad.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zentemex.adserver.AdServerStandIn;

/**
 * The README's example: a host activity places a MasAdView, which fetches its ad from the ad
 * server (here AdServerStandIn on 127.0.0.1:443) and tells the host's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MasAdViewTest {
	/**
	 * The overlay is expected to load exactly this address.
	 */
	private static final String CLICK_URL = "https://" + AdServerStandIn.HOST + "/landing";
	/**
	 * Callback names in the order they arrive; placeAdView stops polling as soon as this is
	 * non-empty.
	 */
	private final List<String> heard = new ArrayList<>();
	private AdServerStandIn server;

	@Before
	public void setUp() throws Exception {
		server = AdServerStandIn.start();
		// Granted to the application in setUp, so every placed view runs with INTERNET.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
	}

	@After
	public void tearDown() {
		// Pairs with the start() in setUp, once per test.
		server.stop();
	}

	// ホストのアクティビティ：広告ビューを置き、リスナーで結果を受け取る
	private MasAdView placeAdView() throws InterruptedException {
		// A bare Activity as the host, with no layout of its own.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MasAdView.setTestMode(true); // the SDK's test key and id instead of the manifest's apkey/aid
		MasAdView adView = new MasAdView(host);
		adView.setAdListener(new MasAdProxyListener() {
			public void onReceiveAd(MasAdView view) { heard.add("onReceiveAd"); }
			public void onReceiveRefreshedAd(MasAdView view) { heard.add("onReceiveRefreshedAd"); }
			public void onFailedToReceiveAd(MasAdView view) { heard.add("onFailedToReceiveAd"); }
			public void onFailedToReceiveRefreshedAd(MasAdView view) { heard.add("onFailedToReceiveRefreshedAd"); }
		});
		host.setContentView(adView); // attached: the view requests its ad on its own thread
		// Polls at most 200 × 50 ms = 10 s and stops at the first callback. On timeout it returns
		// anyway, and the assertions on heard then fail.
		for (int i = 0; i < 200 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			// Callbacks posted to the main looper run only when it is idled, so heard would stay
			// empty without this.
			shadowOf(Looper.getMainLooper()).idle(); // the ad is shown on the main looper
		}
		return adView;
	}

	@Test
	public void showsTextAndImageAdsAndOpensOverlayAdOnClick() throws Exception {
		server.setTextAd("2", "Top line", "Bottom line", CLICK_URL);
		MasAdView textAd = placeAdView();
		assertEquals(List.of("onReceiveAd"), heard);
		List<String> texts = new ArrayList<>();
		// The texts are gathered in view order: the top line, then the bottom line.
		for (View v : find(textAd, TextView.class)) texts.add(((TextView) v).getText().toString());
		assertEquals(List.of("Top line", "Bottom line"), texts);

		// Without clearing, the next placement's polling loop would stop at once.
		heard.clear();
		server.setImageAd("3", CLICK_URL);
		MasAdView imageAd = placeAdView();
		assertEquals(List.of("onReceiveAd"), heard);
		ImageView banner = (ImageView) find(imageAd, ImageView.class).get(0);
		assertNotNull(banner.getDrawable());

		// Child 0 is the ad's own view, whose click opens the overlay.
		imageAd.getChildAt(0).performClick(); // an overlay ad: opens AdOverlay on its click URL
		shadowOf(Looper.getMainLooper()).idle();
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay instanceof AdOverlay && overlay.isShowing());
		// The WebView is searched for inside the dialog window's view tree.
		WebView page = (WebView) find(overlay.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(CLICK_URL, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void shownAdTakesALaterDownload() throws Exception {
		server.setImageAd("1", CLICK_URL);
		AdProxy proxy = MasAdView.getCurrentAd(placeAdView()).getAdProxyInstance();
		heard.clear();
		// the view is built once; a connector then reports a downloaded image to the proxy
		AdProxyConnector image = AdProxyConnectorFactory.createConnector("https://" + AdServerStandIn.HOST
				+ "/images/banner.png", "banner", null, proxy, 3000, null, null);
		assertTrue(image.connect());
		shadowOf(Looper.getMainLooper()).idle();
		// Feeding a downloaded image to an ad that is already shown must raise no listener
		// callback.
		assertEquals(List.of(), heard);
	}

	@Test
	public void emptyAnswerIsNoAd() throws Exception {
		server.setNoAd();
		MasAdView adView = placeAdView();
		assertEquals(List.of("onFailedToReceiveAd"), heard);
		// With no ad, the view adds no children.
		assertEquals(0, adView.getChildCount());
	}

	private static List<View> find(View view, Class<?> type) {
		List<View> found = new ArrayList<>();
		// Depth-first and pre-order, and the starting view itself counts when it matches.
		if (type.isInstance(view)) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}
}
