package zentemex.ad.sdk.android;

/**
 * 広告の受信結果を受け取るリスナー。
 * Called on the main thread through AdUtil. The refreshed variants are used once the view has
 * started refreshing (MasAdView.isRefreshed).
 */
public interface MasAdProxyListener {

	// 広告を受信した（初回）
	public void onReceiveAd(MasAdView adView);

	// 広告を受信した（リフレッシュ時）
	public void onReceiveRefreshedAd(MasAdView adView);

	// 広告を受信できなかった（初回）
	public void onFailedToReceiveAd(MasAdView adView);

	// 広告を受信できなかった（リフレッシュ時）
	public void onFailedToReceiveRefreshedAd(MasAdView adView);
}
