/*
 * Posts a tweet using the access token and secret stored in the default SharedPreferences.
 * updateTweet reads both keys and stops with a warning log if either is missing or empty.
 * Otherwise it starts an AsyncTask whose doInBackground builds a twitter4j client, sets the
 * consumer and access credentials, and calls updateStatus. The caller is never told whether the
 * post succeeded.
 */
package jp.ne.talrolor.kintai.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter へのツイート送信。
 * TwitterSettingActivity で保存したアクセストークンで送る。
 */
public class TwitterSender {

	private final String TAG = TwitterSender.class.getName();

	private Context context;

	public TwitterSender(Context context) {
		this.context = context;
	}

	/**
	 * ツイートを送信する。通信は UI スレッドの外で行い、失敗はログに残す。
	 * @param msg ツイート文
	 */
	public void updateTweet(String msg) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// PREF_OAUTH_VERIFIER_KEY にはアクセストークンのシークレットが入っている
		String token = sp.getString("PREF_OAUTH_TOKEN_KEY", null);
		String secret = sp.getString("PREF_OAUTH_VERIFIER_KEY", null);
		if (StringUtil.isEmpty(token) || StringUtil.isEmpty(secret)) {
			Log.w(TAG, "no access token");
			return;
		}
		// Only the first varargs element is sent, so one call posts one message.
		new AsyncUpdateStatus(token, secret).execute(msg);
	}

	/**
	 * ツイート送信task
	 */
	private final class AsyncUpdateStatus extends AsyncTask<String, Void, Void> {

		private final String token;
		private final String secret;

		AsyncUpdateStatus(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		@Override
		protected Void doInBackground(String... msg) {
			// Each task builds its own client; no twitter4j instance is shared between sends.
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			twitter.setOAuthAccessToken(new AccessToken(token, secret));
			try {
				twitter.updateStatus(msg[0]);
			} catch (TwitterException e) {
				// 送信失敗
				Log.e(TAG, "updateStatus failed", e);
			}
			return null;
		}
	}
}
