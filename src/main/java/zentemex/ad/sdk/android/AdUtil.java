/*
 * Forwards receive and failure events from a MasAdView to its MasAdProxyListener. It picks the
 * refreshed-ad variant when the view's isRefreshed flag is set. A null view or a null listener
 * makes either call do nothing.
 */
package zentemex.ad.sdk.android;

public class AdUtil {
	
    public static void onFailedToReceiveAd(MasAdView adView) {
        if(adView != null) {
            MasAdProxyListener listener = adView.getAdListener();
            if(listener != null) {
                if(adView.isRefreshed)
                    listener.onFailedToReceiveRefreshedAd(adView);
                else
                    listener.onFailedToReceiveAd(adView);
            }
        }
    }

    public static void onReceiveAd(MasAdView adView) {
        if(adView != null) {
            MasAdProxyListener listener = adView.getAdListener();
            if(listener != null) {
                if(adView.isRefreshed)
                    listener.onReceiveRefreshedAd(adView);
                else
                    listener.onReceiveAd(adView);
            }
        }
    }
}
