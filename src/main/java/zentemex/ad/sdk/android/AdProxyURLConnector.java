/*
 * Performs the download for AdProxyConnector over HttpURLConnection, with the parameters placed in
 * the URL. connect runs on whichever thread calls it, either directly or through startAsync and
 * run. It tries up to max_retry times, reads a 2xx body into buffer and calls the listener's
 * success method. When every attempt fails, it calls the error method once with the last
 * exception. disconnect closes any open connection and drops the listener, so later callbacks have
 * no listener to reach.
 */
package zentemex.ad.sdk.android;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class AdProxyURLConnector extends AdProxyConnector {
	private URL connectUrl;
	private HttpURLConnection connection;
	/**
	 * A non-null param follows baseUrl after "?". If the URL is malformed, connectUrl stays null
	 * and the exception is kept; connect() then reports it.
	 */
	public AdProxyURLConnector(String baseUrl, String cacheKey, String tag, AdProxyConnectorListener adproxyconnectorlistener, int timeout, Map headers, String param)
	{
		super(cacheKey, tag, adproxyconnectorlistener, timeout, headers, param);
		
		try
		{
			connectUrl = new URL(param == null ? baseUrl : baseUrl + "?" + param);
			url = connectUrl;
		}catch(Exception exception)
		{
			connectUrl = null;
			error = exception;
			Log.e("AdProxyURLConnector", "exception caught in AdProxyURLConnector " + exception.getMessage());
		}
		connection = null;
		retry_count = 0;
	}

	private void disconnectConnection()
	{
		if(connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}
	
	@Override
	public final boolean connect()
	{
        boolean success = false;
        // A URL that failed to parse in the constructor is reported as an error without any
        // attempt.
        if(connectUrl == null) {
            if(adproxyConnectorListener != null)
                adproxyConnectorListener.onConnectorError(this, new Exception("url was null"));
            return false;
        }

        // This is a static HttpURLConnection setting, so it applies to every connection in the
        // process, not only this one.
        HttpURLConnection.setFollowRedirects(true);

        // retry_count is not reset here, so attempts are counted across all connect calls on one
        // instance. For example, with max_retry 3, responses 500, 500 and 200 give three attempts
        // and succeed on the third. A non-2xx reply throws nothing, so error keeps whatever an
        // earlier attempt left, which may be null.
        do {
	    	if(retry_count >= max_retry || success)
	    		break;
	    	
			try
			{
				disconnectConnection();
				connection = (HttpURLConnection)connectUrl.openConnection();
				
				if(connection != null) {
					connection.setRequestProperty("User-Agent", AdProxyConnector.user_agent());
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					
					if(headers != null) {
						String key;
						String value;
						for(Iterator iterator = headers.keySet().iterator(); iterator.hasNext(); ) {
							key = (String)iterator.next();
							
							if(key != null)
							{
								value = (String)headers.get(key);
								
								if(value != null)
									connection.addRequestProperty(key, value);
							}
						}
					}
				
					connection.connect();
					int responseCode = connection.getResponseCode();
					if(responseCode >= 200 && responseCode < 300)
					{
						// Records the final URL after any redirects.
						url = connection.getURL();
						if(readBody)
						{
							BufferedInputStream bufferedinputstream = new BufferedInputStream(connection.getInputStream(), 4096);
							byte[] tmp = new byte[4096];
							int count;
							ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(4096);
							
							while((count = bufferedinputstream.read(tmp)) != -1)
								bytearrayoutputstream.write(tmp, 0, count);

							buffer = bytearrayoutputstream.toByteArray();
						}

						// The success callback runs on the thread that called connect, before this
						// connection is closed. The listener is read once, as disconnect may clear it.
						AdProxyConnectorListener listener = adproxyConnectorListener;
						if(listener != null)
							listener.onConnectorSuccess(this);

						// Set only after the listener returns. If the listener throws, the catch
						// counts the attempt as failed and the loop tries again, so a listener can
						// receive success more than once.
						success = true;
					}
				}

				disconnectConnection();
			}
			catch(Exception exception)
			{
				Log.w("AdProxyURLConnector", "could not open connection to url " + connectUrl, exception);
				success = false;
				error = exception;
			} finally {
				// The finally closes the connection on both the normal path and the exception
				// path, so no attempt leaves a connection open.
				disconnectConnection();
			}

			retry_count++;

        } while(true);

        if(adproxyConnectorListener != null && !success)
            adproxyConnectorListener.onConnectorError(this, error);

        return success;
	}

    @Override
    public final void disconnect()
    {
        disconnectConnection();
        adproxyConnectorListener = null;
    }

	@Override
	public final void run() {
		try {
			connect();
		} catch (Exception ex) {
			Log.e("AdProxyURLConnector", "exception caught in AdProxyURLConnector.run(), " + ex.getMessage());
		}
	}

}
