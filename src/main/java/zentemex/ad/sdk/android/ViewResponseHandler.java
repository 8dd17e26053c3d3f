/*
 * Carries ad results back to a MasAdView that it holds weakly, so a pending ad never keeps the
 * view alive. Once the view is gone, both methods do nothing.
 */
package zentemex.ad.sdk.android;

import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ViewResponseHandler { //ResponseHandler開始
    private WeakReference<MasAdView> viewRef;
    
    public ViewResponseHandler(MasAdView masadview) {
        viewRef = new WeakReference<>(masadview);
    }
    
    public void notifyAdFailed() {
        MasAdView masadview = viewRef.get();
        if(masadview != null) {
            MasAdView.notifyFailedToReceiveAd(masadview);
        }
    }
    
    // 受信した広告をビューへ渡す
    final void handleResponse(AdProxy adproxy) { //handleResponse開始
        MasAdView masadview = viewRef.get();
        if(masadview != null) {
            synchronized(masadview) { //synchronized開始
                try { //try～ catch
                    // Shows the ad only if nothing is displayed yet or the displayed ad came from
                    // a different proxy. This way a repeat notification for the same proxy, such
                    // as after a rebuild, is ignored. Locking the view keeps this check and
                    // displayAd from interleaving with other code synchronized on the view.
                    if(MasAdView.getCurrentAd(masadview) == null || !adproxy.equals(MasAdView.getCurrentAd(masadview).getAdProxyInstance())) //if開始
                    {
                        // Logged in milliseconds, measured against SystemClock.uptimeMillis.
                        long elapsed = SystemClock.uptimeMillis() - MasAdView.getRequestStartTime(masadview);
                        Log.i("AdProxy" , "Mas Ad Response (" + elapsed + " ms)");
                        masadview.displayAd(adproxy, adproxy.getAdContainer());
                    }//if終了
                }//try～ catch
                catch(Exception exception)
                {
                    Log.e("AdProxy", "Handler Illeguler in AdProxy.a(AdProxy adproxy) " + exception.getMessage());
                    MasAdView.notifyFailedToReceiveAd(masadview);
                }
            } //synchronized終了
        }
    } //handleResponse終了
}
