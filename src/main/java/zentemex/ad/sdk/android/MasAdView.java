package zentemex.ad.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashSet;

/**
 * ホストアプリが配置する広告ビュー（レイアウトXMLからも配置可）。
 * When attached to a window it requests an ad on an AdRequestThread, shows the AdContainer that
 * comes back, tells its MasAdProxyListener, and requests again every REFRESH_INTERVAL ms while it
 * stays attached.
 */
public class MasAdView extends RelativeLayout {
	// 広告の更新間隔（ミリ秒）
	private static final long REFRESH_INTERVAL = 60000L;

	// テキスト広告の色（上段・下段・背景）
	private static final int PRIMARY_TEXT_COLOR = 0xFFFFFFFF;
	private static final int SECONDARY_TEXT_COLOR = 0xFFCCCCCC;
	private static final int BACKGROUND_COLOR = 0xFF000000;

	// メインスレッドのハンドラ。リクエストスレッドから表示処理をここへ渡す
	static Handler handler = new Handler(Looper.getMainLooper());

	private static boolean testMode = false;

	// Views with a request in progress. AdRequestThread holds its view only weakly, so this keeps
	// the view alive until the thread reports back (finishRequest or notifyFailedToReceiveAd).
	private static final HashSet<MasAdView> requestingViews = new HashSet<MasAdView>();

	// true while the ads come from a refresh rather than the first request
	boolean isRefreshed = false;

	private MasAdProxyListener adListener;
	private AdContainer currentAd;
	private long requestStartTime;
	private ViewResponseHandler responseHandler;

	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// 取り外されていれば何もしない（再度取り付けられた時に再開する）
			if (getWindowToken() == null) {
				return;
			}
			// Not shown: wait for the next interval without a request.
			if (!isShown()) {
				handler.postDelayed(this, REFRESH_INTERVAL);
				return;
			}
			isRefreshed = true;
			startRequest();
		}
	};

	public MasAdView(Context context) {
		this(context, null);
	}

	public MasAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		responseHandler = new ViewResponseHandler(this);
	}

	public static boolean getTestMode() {
		return testMode;
	}

	// テストモード（固定のAPIKEY・ADIDを使用）。最初のリクエストより前に設定すること
	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public MasAdProxyListener getAdListener() {
		return adListener;
	}

	public void setAdListener(MasAdProxyListener listener) {
		adListener = listener;
	}

	public int getPrimaryTextColor() {
		return PRIMARY_TEXT_COLOR;
	}

	public int getSecondaryTextColor() {
		return SECONDARY_TEXT_COLOR;
	}

	public int getBackgroundColor() {
		return BACKGROUND_COLOR;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (currentAd == null) {
			startRequest();
		} else {
			// Already showing an ad: resume refreshing.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, REFRESH_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(refreshTask);
		super.onDetachedFromWindow();
	}

	// 受信した広告を表示する（メインスレッド、ViewResponseHandler から呼ばれる）
	void displayAd(AdProxy adproxy, AdContainer adcontainer) {
		if (adcontainer == null) {
			return;
		}
		adcontainer.setAdProxyInstance(adproxy);
		if (currentAd != null) {
			removeView(currentAd);
		}
		// 48dp high, the width of this view.
		int height = adproxy.scaleToDensity(adproxy.getContainerHeight());
		addView(adcontainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		currentAd = adcontainer;
		AdUtil.onReceiveAd(this);
	}

	// リクエスト開始（一度に1件のみ）
	private void startRequest() {
		synchronized (requestingViews) {
			if (requestingViews.contains(this)) {
				return;
			}
			requestingViews.add(this);
		}
		requestStartTime = SystemClock.uptimeMillis();
		new AdRequestThread(this).start();
	}

	// Called from the request thread and from ViewResponseHandler. The listener is told on the main thread.
	static void notifyFailedToReceiveAd(final MasAdView masadview) {
		if (masadview == null) {
			return;
		}
		// An error path of AdRequestThread ends here without finishRequest.
		finishRequest(masadview);
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.onFailedToReceiveAd(masadview);
			}
		});
	}

	static AdContainer getCurrentAd(MasAdView masadview) {
		return masadview.currentAd;
	}

	static long getRequestStartTime(MasAdView masadview) {
		return masadview.requestStartTime;
	}

	static ViewResponseHandler getResponseHandler(MasAdView masadview) {
		return masadview.responseHandler;
	}

	static void finishRequest(MasAdView masadview) {
		synchronized (requestingViews) {
			requestingViews.remove(masadview);
		}
	}

	// Called from the request thread after each normal run.
	static void scheduleRefresh(MasAdView masadview) {
		if (masadview == null) {
			return;
		}
		handler.removeCallbacks(masadview.refreshTask);
		handler.postDelayed(masadview.refreshTask, REFRESH_INTERVAL);
	}

	static String getUserAgent() {
		return AdProxyConnector.user_agent();
	}
}
