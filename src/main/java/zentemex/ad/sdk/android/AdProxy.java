/*
 * Turns one ad response, a JSON object, into a built ad and reports it back. create parses the
 * object into static fields shared by every instance. constructView then fills the AdContainer
 * from those fields on the calling thread and posts a Viewadd to MasAdView.handler, which
 * refreshes the container's layout and hands the proxy to its ViewResponseHandler. The proxy also
 * listens to an AdProxyConnector: downloaded bytes go into a per-instance image cache and trigger
 * another build, while a failed download releases the cache and reports failure through the same
 * handler.
 */
package zentemex.ad.sdk.android;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdProxy implements View.OnClickListener, AdProxyConnectorListener{
	/**
	 * These are static, so each call to create replaces the type and the fields below for every
	 * instance, and createInnerView reads whatever was stored last.
	 */
	private static String adType;
	private static String clickUrl;
	private static String firstText;
	private static String secondText;
	private static String imageUrl;
	private static String firstIconUrl;
	private static String secondIconUrl;
	
    public static Intent intent;
    protected View view;
    
    protected AdContainer mAdcontainer;

    private ViewResponseHandler listener = null;
    
    private int status = -1;
    private int containerHeight = 48;
    private Hashtable<String, byte[]> imageCache = new Hashtable<>();

    private double offset = -1;
    private double density = -1;

    protected AdProxy() {
    }

    public final AdContainer getAdContainer() {
        return mAdcontainer;
    }

    public final void setAdContainer(AdContainer adcontainer) {
        mAdcontainer = adcontainer;
    }

    final double getOffset() {
        return offset;
    }	
    
    /**
     * For example, density 2.0 turns 48 into 96, and density 1.5 turns 33 into 49 because the cast
     * truncates. Density stays -1 until create sets it, and until then sizes come back unchanged.
     */
    final int scaleToDensity(int size) {
        if(density > 0) {
            return (int)(size * density);
        } else {
            return size;
        }
    }

	// アドプロキシ（オブジェクト）作成
    public static AdProxy create(ViewResponseHandler listener, String jsonString, String[] adtext,
                                int fontColorTitle, int fontColorBody, int backgroundColor, AdContainer adcontainer) throws JSONException{
    	AdProxy adproxy = new AdProxy();
    	adproxy.listener = listener;
    	adproxy.setAdContainer(adcontainer);
    	
	//JSONデータの解析を行う
	JSONObject obj = new JSONObject(jsonString);
	// Only an object with exactly 3 or 6 keys is accepted. An image ad has type, imageurl and
	// clickurl (3 keys); a text ad has type, two icon URLs, two texts and clickurl (6 keys). The
	// count is checked apart from the type, so a 3-key object of type 2 passes this check and then
	// throws JSONException out of create at its first missing key.
	boolean getobj = false;
	
	//JSONデータがlengthが6か3かの判断、違った場合nullを返す
	if (obj.length() == 6 || obj.length() == 3) {
		//各データを判断して格納する
		adType = obj.getString("type"); // タイプ（1～4）
		adproxy.density = AdContainer.getDensity();
		
		// Cleared before the type branch, so values from an earlier response never remain in
		// fields that this type does not set.
		clickUrl = null;
		firstText = null;
		secondText = null;
		imageUrl = null;
		firstIconUrl = null;
		secondIconUrl = null;

		// タイプ１・３（画像広告）を取得したとき
		if(adType.equals("1") || adType.equals("3")){
			imageUrl = obj.getString("imageurl"); //広告画像URL
			clickUrl = obj.getString("clickurl"); //クリック時のURL
			// AD表示処理
			adproxy.constructView();
			getobj = true;
		} 
		// タイプ２・４（テキスト広告）を取得したとき
		else if(adType.equals("2") || adType.equals("4")){
			firstIconUrl = obj.getString("icon1url"); //1つ目のIconURL
			secondIconUrl = obj.getString("icon2url"); //2つ目のIconURL
			firstText = obj.getString("text1"); //1つ目のテキスト
			secondText = obj.getString("text2"); //2つ目のテキスト
			clickUrl = obj.getString("clickurl"); //クリック後のURL
			// AD表示処理
			adproxy.constructView();
			getobj = true;
		} else {
		Log.w("AdProxy", "不正なADを所得しました。");
		}
	} else {
		Log.w("AdProxy", "不正なADを所得しました。");
		}
	// A null result means the key count or the type was rejected. A missing key instead propagates
	// as JSONException.
	if (getobj) {
		return adproxy;
	}	else {
		return null;
		}
    }

    /**
     * Called from Viewadd on the handler's thread. A proxy created without a listener is built but
     * never reported.
     */
    static void notifyResponse(AdProxy proxy) {
        ViewResponseHandler handler = proxy.listener;
        if(handler != null) {
            handler.handleResponse(proxy);
        }
    }

	// 各タイプの表示処理を行う
    private void constructView() {
        try
        {
            // createInnerView runs synchronously on this thread, and only the layout refresh and
            // the notification are deferred to the handler. This means the container is already
            // filled when the callback arrives.
            Viewadd viewAdd = new Viewadd(mAdcontainer, this);
            createInnerView();
            MasAdView.handler.post(viewAdd);
            
            // The image cache is released after each build; a call that finds it released returns here.
            if(this.imageCache == null)
                return;
            this.imageCache.clear();
            this.imageCache = null;

            return;
        }
        catch(Exception ex)
        {
            Log.e("AdProxy", "Handler Illeguler in AdProxy.constructView ");
        }
    }
    
	// 生成した画像やURL登録を行う
	private boolean createInnerView() { //createInnerView開始
		try {
			// Types 1 and 3 differ only in the link mode passed to the container, and so do types
			// 2 and 4. The method returns true in every case, even for an unknown type or a caught
			// exception, so callers learn nothing from the result.
			if(adType.equals("1")) { // 画像広告をセット
				mAdcontainer.setImageView(imageUrl);
				mAdcontainer.setImageLink(clickUrl, "nomal");
				return true;
			} else if(adType.equals("2")){ // 上下テキスト広告をセット
                mAdcontainer.setIconView(firstText, secondText, firstIconUrl, secondIconUrl);
				mAdcontainer.setIconLink(clickUrl, "nomal");
				return true;
			} else if(adType.equals("3")) { // オーバーレイ画像広告をセット
				mAdcontainer.setImageView(imageUrl);
				mAdcontainer.setImageLink(clickUrl, "overlay");
				return true;
			} else if(adType.equals("4")) { // オーバーレイ上下テキスト広告をセット
                mAdcontainer.setIconView(firstText, secondText, firstIconUrl, secondIconUrl);
				mAdcontainer.setIconLink(clickUrl, "overlay");
				return true;
			}
        }
        catch(Exception ex)
        {
            Log.e("AdProxy", "Handler Illeguler in AdProxy.createInnerView " + ex.getMessage());
        }

		return true;
	}

    /**
     * Releases the cache before telling the listener, so a later successful download starts with a
     * new table.
     */
    private void onLoadFailed()
    {
        if(this.imageCache != null)
        {
            this.imageCache.clear();
            this.imageCache = null;
        }
        if(this.listener != null)
            this.listener.notifyAdFailed();
    }
    
    @Override
    public void onConnectorSuccess(AdProxyConnector connector) //onConnectorSuccess開始
    {
        // Stores the downloaded bytes under the connector's cache key, then rebuilds. A cache
        // already released is made anew. A null buffer counts as a failure.
        String cacheKey  = connector.getCacheKey();
        byte[] buffer = connector.getBuffer();
        if(buffer != null)
        {
            if(this.imageCache == null)
                this.imageCache = new Hashtable<>();
            this.imageCache.put(cacheKey, buffer);
            constructView();
        } else
        {
            onLoadFailed();
        }
    }

    @Override
    public void onConnectorError(AdProxyConnector connector, Exception ex)
    {
        onLoadFailed();
    }

    public final int getStatus() {
        return status;
    }

	public final int getContainerHeight() {
		return containerHeight;
	}

	@Override
	public final void onClick(View view) {
	}

    static class Viewadd implements Runnable {
        /**
         * Held weakly, so a post still waiting in the queue does not keep the proxy alive. If the
         * proxy has been collected, the container is still refreshed but no handler is notified.
         */
        private WeakReference<AdProxy> proxyRef;
        private AdContainer container;

        public Viewadd(AdContainer adcontainer, AdProxy adproxy)
        {
            container = adcontainer;
            proxyRef = new WeakReference<>(adproxy);
        }

		@Override
		public final void run() { //run開始
			// Runs on the thread behind MasAdView.handler, after createInnerView has already set
			// the container's content.
			try {					
				if (container != null) {
					container.setPadding(0,0,0,0);
					container.invalidate();
					container.requestLayout();
				} else {
					Log.e("AdProxy", "コンテナデータがありません");
				}

				AdProxy adproxyInstance = proxyRef.get();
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
}
