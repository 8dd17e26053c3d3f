package zentemex.ad.sdk.android;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs on the thread it is posted to. It resets padding and relayouts the container, then notifies
 * the proxy's handler.
 */
class AdProxy$Viewadd implements Runnable {
    /**
     * Held weakly so a queued runnable does not keep a discarded proxy alive. If the proxy is
     * collected, no notification is sent.
     */
    private WeakReference proxyRef;
    private AdContainer container;

    public AdProxy$Viewadd(AdContainer adcontainer, AdProxy adproxy)
    {
        container = adcontainer;
        proxyRef = new WeakReference(adproxy);
    }
    
	@Override
	public final void run() { //run開始
		try {					
			if (container != null) {
				container.setPadding(0,0,0,0);
				container.invalidate();
				container.requestLayout();
			} else {
				Log.e("AdProxy", "コンテナデータがありません");
			}
			
			AdProxy adproxyInstance = (AdProxy) proxyRef.get();
			if (adproxyInstance != null) {
				AdProxy.notifyResponse(adproxyInstance);
            }
        } //run終了
        catch(Exception ex)
        {
            Log.e("AdProxy", "exception caught in AdProxy Viewadd, " + ex.getMessage());
        }
    }
}
