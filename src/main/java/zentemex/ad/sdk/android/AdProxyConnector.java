/*
 * Base for a one-shot download whose result goes to an AdProxyConnectorListener. The constructor
 * keeps the cache key, tag, timeout, extra headers and optional form query. Subclasses implement
 * connect and disconnect and fill url, buffer and error. startAsync runs the subclass's run on a
 * process-wide cached thread pool that is created on first use. user_agent builds one User-Agent
 * string from the device and locale and reuses it for every later request.
 */
package zentemex.ad.sdk.android;

import android.os.Build;

import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AdProxyConnector implements Runnable {
	protected URL url;
	protected byte[] buffer;
	protected Exception error;
	private String cacheKey;
	protected String requestTag;
	protected String request_query;
	protected String request_header;
	protected AdProxyConnectorListener adproxyConnectorListener;
	private static String userAgent;
	protected int timeout;
	protected Map headers;
	protected boolean readBody;
	private static Executor executor;
	protected int retry_count;
	protected int max_retry;
	
	protected AdProxyConnector(String cacheKey, String tag, AdProxyConnectorListener adproxyconnectorlistener, int timeout, Map headers, String param) //AdProxyConnector開始　コンストラクタ
	{
		error = null;
		this.cacheKey = cacheKey;
		requestTag = tag;
		adproxyConnectorListener = adproxyconnectorlistener;
		this.timeout = timeout;
		this.headers = headers;
		readBody = true;
		retry_count = 0;
		// Defaults to three attempts; setMaxRetry changes this before connect runs.
		max_retry = 3;
		
		// A non-null param marks the request as form data, so the content type is set together
		// with it. setRequestHeader can replace the content type later.
		if(param != null) 
		{
			request_query = param;
			request_header = "application/x-www-form-urlencoded";
		} else 
		{
			request_query = null;
			request_header = null;
		}
	} //AdProxyConnector終了 コンストラクタ
	
	protected final void setRequestHeader(String header)
	{
		request_header = header;
	}
	
	public abstract boolean connect();
	public abstract void disconnect();
	
	public final String getCacheKey()
	{
		return cacheKey;
	}
	
	public final URL getUrl()
	{
		return url;
	}
	
	public byte[] getBuffer()
	{
		return buffer;
	}
	
	public final void startAsync()
	{
		if(executor == null)
			executor = Executors.newCachedThreadPool();
		executor.execute(this);
	}
	
	public final void setMaxRetry(int maxRetry)
	{
		max_retry = maxRetry;
	}
	
	public static String user_agent()
	{
		if(userAgent == null)
		{
			StringBuffer stringbuffer = new StringBuffer();
			String part = Build.VERSION.RELEASE;
			// For example, release "9", language "ja", country "JP", model "X1" and build id "ABC"
			// give "Android 9; ja-jp; X1 Build/ABC" inside the fixed template. An empty release
			// becomes "1.0", and the model and build id are left out when empty.
			stringbuffer.append(part.length() <= 0 ? "1.0" : part);
			stringbuffer.append("; ");
			part = Locale.getDefault().getLanguage();
			
			if(part != null)
			{
				stringbuffer.append(part.toLowerCase());
				if(Locale.getDefault().getCountry() != null)
				{
					stringbuffer.append("-");
					part = Locale.getDefault().getCountry().toLowerCase();
					stringbuffer.append(part);
				}
			} else
			{
				stringbuffer.append("en");
			}
			
			part = Build.MODEL;
			if(part.length() > 0)
			{
				stringbuffer.append("; ");
				stringbuffer.append(part);
			}
			
			part = Build.ID;
			
			if(part.length() > 0)
			{
				stringbuffer.append(" Build/");
				stringbuffer.append(part);
			}
			
			userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1", stringbuffer);
		}
		return userAgent;
	}

}
