package zentemex.ad.sdk.android;

import android.os.Build;

import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One request, run either by connect() on the caller's thread or by startAsync() on a shared pool.
 * Attempts default to 3.
 */
public abstract class AdProxyConnector implements Runnable {
	protected URL url;
	protected byte buffer[];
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
	
	protected AdProxyConnector(String s, String s1, AdProxyConnectorListener adproxyconnectorlistener, int i, Map map, String param) //AdProxyConnector開始　コンストラクタ
	{
		error = null;
		cacheKey = s;
		requestTag = s1;
		adproxyConnectorListener = adproxyconnectorlistener;
		timeout = i;
		headers = map;
		readBody = true;
		retry_count = 0;
		max_retry = 3;
		
		// A non-null param marks form-encoded data and sets the content type value. With null,
		// both stay unset.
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
	
	protected final void setRequestHeader(String s)
	{
		request_header = s;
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
		// The pool is created on first use and shared by all connectors.
		if(executor == null)
			executor = Executors.newCachedThreadPool();
		executor.execute(this);
	}
	
	public final void setMaxRetry(int i)
	{
		max_retry = i;
	}
	
	/**
	 * Built once and cached for the process, in the form "release; lang-country; model Build/id",
	 * e.g. "4.0; en-us; X1 Build/AB12". An empty release becomes "1.0". The country follows a dash
	 * whenever it is non-null, even if empty. An empty model or build id is left out.
	 */
	public static String user_agent()
	{
		if(userAgent == null)
		{
			StringBuffer stringbuffer = new StringBuffer();
			String s = Build.VERSION.RELEASE;
			stringbuffer.append(s.length() <= 0 ? "1.0" : s);
			stringbuffer.append("; ");
			s = Locale.getDefault().getLanguage();
			
			if(s != null)
			{
				stringbuffer.append(s.toLowerCase());
				if(Locale.getDefault().getCountry() != null)
				{
					stringbuffer.append("-");
					s = Locale.getDefault().getCountry().toLowerCase();
					stringbuffer.append(s);
				}
			} else
			{
				stringbuffer.append("en");
			}
			
			s = Build.MODEL;
			if(s.length() > 0)
			{
				stringbuffer.append("; ");
				stringbuffer.append(s);
			}
			
			s = Build.ID;
			
			if(s.length() > 0)
			{
				stringbuffer.append(" Build/");
				stringbuffer.append(s);
			}
			
			userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1", new Object[] {
					stringbuffer
			});
		}
		return userAgent;
	}

}
