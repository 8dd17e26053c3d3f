package zentemex.ad.sdk.android;

import java.util.Map;

/**
 * コネクタを生成するクラス。
 * The arguments are handed to AdProxyURLConnector in the same order.
 */
public class AdProxyConnectorFactory {

	/**
	 * url is the base URL, cacheKey and tag identify the request, timeout is in milliseconds for
	 * both connect and read, and query becomes the part after "?".
	 */
	public static AdProxyConnector createConnector(String url, String cacheKey, String tag, AdProxyConnectorListener listener, int timeout, Map headers, String query) {
		return new AdProxyURLConnector(url, cacheKey, tag, listener, timeout, headers, query);
	}
}
