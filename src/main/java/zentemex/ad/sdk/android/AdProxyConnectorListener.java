package zentemex.ad.sdk.android;

/**
 * Result of one AdProxyConnector run. Both methods are called on the thread that ran connect().
 */
public interface AdProxyConnectorListener {

	// 通信成功（2xx）。本文は connector.getBuffer() で取得する
	public void onConnectorSuccess(AdProxyConnector connector);

	// 通信失敗。ex は最後に発生した例外で、すべて2xx以外の応答だった場合は null
	public void onConnectorError(AdProxyConnector connector, Exception ex);
}
