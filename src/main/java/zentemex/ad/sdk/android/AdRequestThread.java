/*
 * Runs one ad request for a MasAdView and then tells the view the request is over. It passes the
 * view's colors and a fresh AdContainer to AdRequestor.request, and reports a failure to the view
 * when no ad comes back or anything is thrown.
 */
package zentemex.ad.sdk.android;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Makes one ad request off the calling thread, holding the view weakly. If the view is gone by
 * the time it runs, it does nothing.
 */
public class AdRequestThread extends Thread { //AdRequestThread開始
	private WeakReference<MasAdView> viewRef;
	
	public AdRequestThread(MasAdView masadview) {
		viewRef = new WeakReference<>(masadview);
	}
	
	@Override
	public void run() { //run開始
		MasAdView masadview = viewRef.get();
		if(masadview == null)
			return;
		Context context = masadview.getContext();
		
		try
		{
			AdContainer adcontainer = new AdContainer(null, context.getApplicationContext(), masadview);
			// Converts the width to density-independent units. For example, 720 px at density 2.0
			// is 360, so a request is made, while 600 px gives 300 and the request is skipped. An
			// unmeasured view (0 px) still makes a request.
			int widthDp = (int)(masadview.getMeasuredWidth() / AdContainer.getDensity());
			
			if(masadview.getMeasuredWidth() <= 0 || widthDp > 310) { //if開始
				AdProxy adproxy = AdRequestor.request(MasAdView.getResponseHandler(masadview), context, masadview.getPrimaryTextColor(), masadview.getSecondaryTextColor(), masadview.getBackgroundColor(), adcontainer, widthDp);
				if(adproxy == null) {
					MasAdView.notifyFailedToReceiveAd(masadview);
				}
			} //if終了
			
			// Also reached when the request was skipped for width, so the view is marked finished
			// and a refresh is scheduled either way. The catch paths below report failure without
			// doing either.
			MasAdView.finishRequest(masadview);
			MasAdView.scheduleRefresh(masadview);
		}catch(OutOfMemoryError outofmemoryerror) //catch開始
		{
			Log.e("AdRequestThread", "OutOfMemoryError caught in AdRequestThread.run " + outofmemoryerror.getMessage());
			MasAdView.notifyFailedToReceiveAd(masadview);
		}
		catch(JSONException jsonexception)
		{
			Log.e("AdRequestThread", "JSONException caught in AdRequestThread.run " + jsonexception.getMessage());
			MasAdView.notifyFailedToReceiveAd(masadview);
		}
		catch(Exception exception)
		{
			Log.e("AdRequestThread", "Unhandled exception caught in AdRequestThread.run " + exception.getMessage());
			MasAdView.notifyFailedToReceiveAd(masadview);
		} //catch終了
	} //run終了
} //AdRequestThread終了
