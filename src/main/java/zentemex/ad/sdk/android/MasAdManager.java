/*
 * Collects the values an ad request needs and joins them into a query-string fragment. It reads
 * the API key and ADID from the app's manifest metadata, or uses fixed values in test mode, and
 * adds cached device identifiers, screen, network and locale data, plus the gender, age and
 * address the caller sets. All state is held in static fields shared by every caller. The key and
 * ADID getters parse the manifest only while their field is null. getParams rebuilds the fragment
 * on each call, and the public gender, age and address fields must be assigned before that call
 * for their entries to appear.
 */
package zentemex.ad.sdk.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

// サービスを提供する窓口となるクラス。
// 広告リクエストで使用する各種パラメータの取得と生成を行う。
// （広告API・端末情報・クライアント情報等）

public class MasAdManager {

	/**
	 * Stored without its first character, which setADID removes; null until it is set directly or
	 * read from the manifest.
	 */
	private static String adid = null;
	private static String androidId = null;
	public static String address = null;
	public static String age = null;
	private static String deviceId = null;
	public static String gender = null;
	private static String logTag = "MasAdManager";
	private static String params = null;
	private static String apiKey;

	public static void clientError(String message) {
		Log.e(logTag, message);
	}

	/**
	 * In test mode both fields are overwritten with fixed values. Otherwise the "apkey" and "aid"
	 * metadata entries are used only when the field is still null, so earlier setAPIKEY or setADID
	 * calls take precedence. Any exception is logged and leaves both fields unchanged.
	 */
	private static void parseManifest(Context context) {

		try {
			PackageManager pm = context.getPackageManager();

			// AndroidManifest.xmlからAPIKEYを取得
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
			    if (MasAdView.getTestMode()) {
					apiKey = "z8YiPhJxo0";
					MasAdManager.setADID("A30100520133");
				} else {
				    if (ai.metaData != null) {
				        String apiKeyFromManifest = ai.metaData.getString("apkey");
				        if (apiKey == null && apiKeyFromManifest != null) {
				            apiKey = apiKeyFromManifest;
				        }
				        String adidFromManifest = ai.metaData.getString("aid");
				        if (adid == null && adidFromManifest != null) {
				        	// The manifest value goes through setADID, so it must carry the
				        	// leading character that setADID drops.
				        	MasAdManager.setADID(adidFromManifest);
				        }
				    }
				}
			}

			pm.getPackageInfo(context.getPackageName(), 0);

		} catch (Exception e) {
			Log.e(logTag, "exception caught in MasAdManager parseManifest, " + e.getMessage());
		}

	}

	/**
	 * Adds "&key=value" only for non-null, non-empty values. The result starts with "&" once
	 * anything is added and stays empty otherwise. Values are appended without URL encoding.
	 */
	private static void appendParam(StringBuilder strBuilder, String key, String value) {

		try {
			if (value != null && value.length() > 0) {
			    strBuilder.append("&");
			    strBuilder.append(key);
			    strBuilder.append("=");
			    strBuilder.append(value);
			}
		} catch (Exception e) {
			Log.e(logTag, "exception caught in AdRequestor extend_request_param, " + e.getMessage());
		}

	}

	/**
	 * Even after the warning, a null ADID is returned to the caller.
	 */
	public static String getADID(Context context) {

		if (adid == null) parseManifest(context);

		if (adid == null) Log.w(logTag, "ADID not defined");

		return (adid);
	}

	public static String getAPIKEY(Context context) {

		if (apiKey == null) parseManifest(context);

		if (apiKey == null) Log.w(logTag, "APKEY not defined");

		return (apiKey);
	}

	public static String getAddress() {

		return (address);

	}

	public static String getAge() {

		return (age);

	}

	/**
	 * Keeps only the text before the first hyphen, so "4.0.3-abc" gives "4.0.3"; a release string
	 * without a hyphen is returned whole.
	 */
	private static String getOsVer() {

		String version = Build.VERSION.RELEASE;

		String[] aryVersion = version.split("-");

		return (aryVersion[0]);

	}

	public static String getAndroidId(Context context) {

		// Once a non-null value is cached, the settings are not queried again.
		if (androidId == null) androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		return (androidId);

	}

	public static String getDeviceId(Context context, boolean canAccessPhoneState) {

		// The telephony service is queried only when access is allowed and nothing is cached yet;
		// otherwise the cached value, possibly null, is returned.
		if (deviceId == null && canAccessPhoneState)
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		return (deviceId);

	}

	/**
	 * Returns a code from 1 to 9 for the listed portrait sizes and "0" for any other size; null
	 * comes back only when an exception is raised.
	 */
	public static String getDisplay(Context context) {

		try {

			int width = 0;
			int height = 0;

			Configuration config = context.getResources().getConfiguration();

			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = getScreenWidth(context);
				height = getScreenHeight(context);
			} else {
				height = getScreenWidth(context);
				width = getScreenHeight(context);
			}

			int display = 0;

			switch (width) {
			case 240:
				switch (height) {
				case 320:
					display = 1;
					break;
				case 400:
					display = 2;
					break;
				}
				break;
			case 320:
				switch (height) {
				case 480:
					display = 3;
					break;
				}
				break;
			case 360:
				switch (height) {
				case 640:
					display = 4;
					break;
				}
				break;
			case 480:
				switch (height) {
				case 800:
					display = 5;
					break;
				case 854:
					display = 6;
					break;
				case 864:
					display = 7;
					break;
				case 960:
					display = 8;
					break;
				case 1024:
					display = 9;
					break;
				}
				break;
			}

			return (Integer.toString(display));

		} catch (Exception e) {
			Log.e(logTag, "exception caught in MasAdManager getDisplay, " + e.getMessage());
		}

		return (null);

	}

	public static String getGender() {

		return (gender);

	}

	/**
	 * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6, or
	 * null when there is none or an error occurs; the context is not used.
	 */
	public static String getIpAddress(Context context) {

		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						return (ip);
					}
				}
			}
		} catch (SocketException e) {
			Log.e(logTag, "SocketException caught in MasAdManager getIpAddress, " + e.getMessage());
		} catch (Exception e) {
			Log.e(logTag, "exception caught in MasAdManager getIpAddress, " + e.getMessage());
		}

		return (null);

	}

	public static int getScreenHeight(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// Callers such as getDisplay then see 0, which matches no listed size.
		if (disp != null) return (disp.getHeight());

		return (0);

	}

	public static int getScreenWidth(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		if (disp != null) return (disp.getWidth());

		return (0);

	}

	/**
	 * Network state is checked only when canAccessNetworkState is true; otherwise both flags stay
	 * false and nv05 is left out.
	 */
	public static String getParams(Context context, boolean canAccessNetworkState) {

		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getNetworkOperatorName();

		// Removing spaces keeps the operator name from putting spaces into the unencoded query
		// string.
		operator = operator.replace(" ", "");

		boolean isWifi = false;
		boolean isMobile = false;

		if (canAccessNetworkState) {
			// wifi,mobile netの確認
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// Each network type is checked in its own try block, so a device without one type
				// only logs a warning and leaves that flag false.
				isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			} catch (Exception e) {
				Log.w(logTag, "no supported device.isWifi");
			}
			try {
				isMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			} catch (Exception e) {
				Log.w(logTag, "no supported device.isMobile");
			}
		}

		String osVer = getOsVer();
		String display = getDisplay(context);
		// The raw Configuration orientation constant is sent as the value.
		String orientation = Integer.toString(context.getResources().getConfiguration().orientation);

		String online = null;

		// Mobile wins when both networks are connected or connecting, giving "1"; with neither,
		// online stays null and is omitted.
		if (isMobile) {
			online = "1";
		} else if (isWifi) {
			online = "2";
		}

		String lang = context.getResources().getConfiguration().locale.getLanguage();
		String country = context.getResources().getConfiguration().locale.getCountry();

		String statGender = getGender();
		String statAge = getAge();
		String statAddress = getAddress();

		StringBuilder strBuilder = new StringBuilder();

		// The fixed order gives output such as "&nv01=4.0.3&nv02=5&nv03=1&nv04=..." followed by
		// whichever later entries are non-empty.
		appendParam(strBuilder, "nv01", osVer);
		appendParam(strBuilder, "nv02", display);
		appendParam(strBuilder, "nv03", orientation);
		appendParam(strBuilder, "nv04", operator);
		appendParam(strBuilder, "nv05", online);
		appendParam(strBuilder, "nv06", lang);
		appendParam(strBuilder, "nv07", country);
		appendParam(strBuilder, "K001", statGender);
		appendParam(strBuilder, "K003", statAge);
		appendParam(strBuilder, "K006", statAddress);

		// Each call overwrites the previously stored result.
		params = strBuilder.toString();

		return (params);

	}

	/**
	 * The first character is always removed, so "A123" is stored as "123". A value that doesn't
	 * start with "A" is logged as an error but is still truncated the same way.
	 */
	public static void setADID(String adid_in) {

		if (!adid_in.startsWith("A")) {
			Log.e(logTag, "ADIDが不正にセットされています。");
		}

		adid = adid_in.substring(1, adid_in.length());

	}

	/**
	 * A non-null key set here stops the manifest's "apkey" from replacing it, but test-mode
	 * parsing triggered through getADID still overwrites it.
	 */
	public static void setAPIKEY(String apiKey_in) {

		apiKey = apiKey_in;

	}

}
