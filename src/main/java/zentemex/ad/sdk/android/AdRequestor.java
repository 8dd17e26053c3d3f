/*
 * Builds and sends the ad request synchronously on the calling thread and turns the reply into an
 * AdProxy. request checks permissions and gathers device and app values from MasAdManager and
 * MasAdView. It signs the request with an MD5 of the API key and the current time, encodes
 * everything into a query string, fetches it through a connector from AdProxyConnectorFactory and
 * passes a non-empty body to AdProxy.create. The permission flags and a market tag string are kept
 * in static fields shared by all calls.
 */
package zentemex.ad.sdk.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;

final class AdRequestor
{
    private static String apiUrl = "https://api.ad.example/webapi"; //リクエストURL

    private static boolean hasNetworkState;
    private static boolean hasPhoneState;
    private static String marketTags;
    
	  //MD5にして送るメソッド
    private static String md5(String text) {
        if(text == null || text.length() == 0)
			throw new IllegalArgumentException("String to encript cannot be null or zero length");
  		
		MessageDigest messagedigest = null;
        
		try
        {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(text.getBytes());
		} catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
        }
		
		// Hashes the bytes of text in the platform default charset and returns 32 hex digits.
		return toHex(messagedigest.digest());
	}

	private static String toHex(byte[] bytes)
	{
		StringBuffer stringbuffer = new StringBuffer();
		// Each byte becomes two lowercase hex digits. The & 0xff turns byte -1 into 255, giving
		// "ff", and 10 becomes "a", padded to "0a".
		for(int i = 0; i < bytes.length; i++)
			stringbuffer.append(((bytes[i] & 0xff) < 16 ? "0" + Integer.toHexString(bytes[i] & 0xff) : Integer.toHexString(bytes[i] & 0xff)));
		return stringbuffer.toString();
	}

    static AdProxy request(ViewResponseHandler listener, Context context, int fontColorTitle, int fontColorBody, int backgroundColor, AdContainer adcontainer, int densitysize) //request開始
														throws JSONException 
		{
        // Without INTERNET no request is made.
        if(context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
            Log.e("AdRequestor", "INTERNET Permission missing in manifest");
            return null;
        }
        
        // パーミッション許可を取得
        hasNetworkState = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_DENIED;
        hasPhoneState = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
		
		// パラメータをセット
		StringBuilder stringbuilder = new StringBuilder();
		String adid = MasAdManager.getADID(context);
        String userAgent = MasAdView.getUserAgent();
		String ipAddress;
		if(MasAdManager.getIpAddress(context) != null)
			ipAddress = MasAdManager.getIpAddress(context);
		else
			ipAddress = "127.0.0.1";
		
		String params = MasAdManager.getParams(context, hasNetworkState);
		// Seconds since the epoch. The same value is sent as time and folded into key, so both
		// come from this one reading.
		String time = Long.toString(System.currentTimeMillis() / 1000L);
		String key = md5(MasAdManager.getAPIKEY(context) + time);
		
		String uid = null;
		String type = null;
		// uid is chosen in this order: the Android id, then the device id, then an MD5 of the user
		// agent and IP. type names whichever source supplied it.
		if(MasAdManager.getAndroidId(context) != null) {
			uid = MasAdManager.getAndroidId(context);
			type = "android_id";
		} else {
			type = "android";
		}
		if(uid == null && MasAdManager.getDeviceId(context, hasPhoneState) != null) {
			uid = MasAdManager.getDeviceId(context, hasPhoneState);
			type = "android_did";
		}
		if(uid == null)
		{
			uid = md5(userAgent + ipAddress);
			type = "android_oid";
		}
		// aid goes first, without encoding or a leading "&". Every later field comes through
		// appendParam, which drops null or empty values.
		stringbuilder.append("aid").append("=").append(adid);
		appendParam(stringbuilder, "uid", uid);
		appendParam(stringbuilder, "type", type);
		appendParam(stringbuilder, "ua", userAgent); // 端末タイプ
		appendParam(stringbuilder, "ip", ipAddress);
		appendParam(stringbuilder, "param", params);
		appendParam(stringbuilder, "time", time);
		appendParam(stringbuilder, "key", key);
		// Computed once per process: "a" when no activity resolves the market search intent,
		// otherwise an empty string.
		if(marketTags == null)
		{
			StringBuilder tags = new StringBuilder();

			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:jp.zentemex")), 65563);
			// 該当するアクティビティが無い場合
			if(list == null || list.size() == 0)
			{
				if(tags.length() > 0)
					tags.append(",");
				tags.append("a");
			}
			marketTags = tags.toString();
		}

		// MasAdへリクエストを行う
		String query = stringbuilder.toString();
		AdProxyConnector adproxyconnector = AdProxyConnectorFactory.createConnector(apiUrl, null, MasAdManager.getAndroidId(context), null, 3000, null, query);

		// Http通信経由でJSONを取得
		boolean connected = adproxyconnector.connect();
		String jsonString = null;
		if(connected) {
			byte[] body = adproxyconnector.getBuffer();
			// Decoded with the platform default charset.
			jsonString = new String(body);
		}
		
		// jsonStringセット完了
		AdProxy adproxy = null; // adproxyにnullをセット
		if(connected)
		{
			// An empty body yields null, and so does a non-empty one that create rejects. A
			// malformed body throws JSONException to the caller.
			if(!jsonString.equals(""))
			{
				String[] words = jsonString.split(" ");
				adproxy = AdProxy.create(listener, jsonString, words, 
						fontColorTitle, fontColorBody, backgroundColor, adcontainer);
			}
		}

		return adproxy;
	}

    /**
     * For example, name "ua" with value "a b" appends "&ua=a+b", because URLEncoder writes spaces
     * as "+".
     */
    private static void appendParam(StringBuilder stringbuilder, String name, String value) //appendParam
    {
        if(value != null && value.length() > 0)
            try
            {
                stringbuilder.append("&");
                stringbuilder.append(URLEncoder.encode(name, "UTF-8"));
                stringbuilder.append("=");
                stringbuilder.append(URLEncoder.encode(value, "UTF-8"));
            }
            catch(Exception exception)
            {
                Log.e("AdRequestor", "exception caught in AdRequestor extend_request_param, " + exception.getMessage());
            }
    }
}
