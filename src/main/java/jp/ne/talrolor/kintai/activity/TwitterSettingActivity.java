/*
 * Settings screen for the Twitter check-in text, check-out text and hashtag, and for linking an
 * account through OAuth with twitter4j. The OAuth button builds a client and fetches a request
 * token in the background, then opens the authorization page. The browser returns through a
 * callback URI to onNewIntent, which exchanges the verifier for an access token using the same
 * _twitter and _reqToken, so both steps depend on one activity instance. The result goes to the
 * default SharedPreferences, where onResume reads it back with the texts and hashtag; the inputs
 * stay disabled until the status is "1".
 */
package jp.ne.talrolor.kintai.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.utility.StringUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterSettingActivity extends ActionBarAdActivity {

    private final int SUBACTIVITY = 1;

    /**
     * Set by the OAuth button and its task, then read again in onNewIntent. These values live only
     * in this instance, not in preferences.
     */
    private Twitter _twitter; // Twitter4j TwitterService
    private RequestToken _reqToken; // Twitter4j Request Token
    private final String TAG = TwitterSettingActivity.class.getName();

    private Button twitterSettingOAuthBtn;
    private Button twitterSettingUpdBtn;
    private CheckBox twitterSettingUseCbx;
    private EditText twitterSettingClockInTxt;
    private EditText twitterSettingClockOutTxt;
    private EditText twitterSettingHashtagTxt;
    private RelativeLayout twitter_setting;

    /** {@inheritDoc} */
    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_setting);

        // ActionBarを設定する。
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        twitterSettingOAuthBtn = findViewById(R.id.twitter_setting_oauth_Btn);
        twitterSettingUpdBtn = findViewById(R.id.twitter_setting_upd_Btn);
        twitterSettingUseCbx = findViewById(R.id.twitter_setting_use_cbx);
        twitterSettingClockInTxt = findViewById(R.id.twitter_setting_clockin_txt);
        twitterSettingClockOutTxt = findViewById(R.id.twitter_setting_clockout_txt);
        twitterSettingHashtagTxt = findViewById(R.id.twitter_setting_hashtag_txt);
        twitter_setting = findViewById(R.id.twitter_setting);

    }

    /** {@inheritDoc} */
    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // Runs on every return, including from the browser, so the views are reloaded from saved
        // preferences and unsaved edits are replaced.
        super.onResume();

        // Get the custom preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Twitter利用
        boolean twitterSettingUse = sharedPreferences.getBoolean("PREF_TWITTER_USE", false);
        //ハッシュタグ
        String	twitterSettingHash = sharedPreferences.getString("PREF_TWITTER_HASHTAG", getString(R.string.twitter_setting_hashtag));
        // When a key is absent, the defaults come from string resources.
        String	twitterSettingCkIn = sharedPreferences.getString("PREF_TWITTER_CHECK_IN", getString(R.string.twitter_setting_checkin));
        String	twitterSettingCkOt = sharedPreferences.getString("PREF_TWITTER_CHECK_OUT", getString(R.string.twitter_setting_checkout));
        //認証状態
        String oauthStatus = sharedPreferences.getString("PREF_OAUTH_STATUS_KEY", "0");

        // 各Viewの初期設定
        twitterSettingUseCbx.setChecked(twitterSettingUse);
        twitterSettingClockInTxt.setText(twitterSettingCkIn);
        twitterSettingClockOutTxt.setText(twitterSettingCkOt);
        twitterSettingHashtagTxt.setText(twitterSettingHash);
        // Only the exact string "1" counts as authorized; a missing key reads as "0".
        twitterSettingOAuthBtn.setText("1".equals(oauthStatus) ? getString(R.string.twitter_setting_approved) : getString(R.string.twitter_setting_unapproved));
        if (twitterSettingUseCbx.isChecked()) {
            twitterSettingUseCbx.setText(getString(R.string.twitter_setting_use_on_lbl));
        }else{
            twitterSettingUseCbx.setText(getString(R.string.twitter_setting_use_off_lbl));
        }
        // Enables or disables the inputs to match the saved status.
        twitterOAuth(oauthStatus);

		// ボタンの色設定
		int buttonColorIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_BUTTON_CUSTOM_LIST_KEY", "1"));
		// Uses the same button color index preference as the main screen: a string parsed to an
		// int, default "1", indexing parallel background and text color arrays. Blue is the
		// fallback when an entry is not a resource.
		TypedArray bgcolor_array = getResources().obtainTypedArray(R.array.button_custom_background_list);
		TypedArray txcolor_array = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);
        twitterSettingUpdBtn.setBackgroundResource(bgcolor_array.getResourceId(buttonColorIndex, R.drawable.button_blue));
        twitterSettingUpdBtn.setTextColor(getResources().getColor(txcolor_array.getResourceId(buttonColorIndex, R.color.Blue)));
        twitterSettingOAuthBtn.setBackgroundResource(bgcolor_array.getResourceId(buttonColorIndex, R.drawable.button_blue));
        twitterSettingOAuthBtn.setTextColor(this.getResources().getColor(txcolor_array.getResourceId(buttonColorIndex, R.color.Blue)));

		// Both arrays are recycled only after all four lookups.
		bgcolor_array.recycle();
		txcolor_array.recycle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is consumed by returning true, but only the home arrow finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            // リターンボタンタップ時は親finish
            finish();
        }

        return true;
    }

    /**
     * OAUTH認証処理
     * @param v View
     */
    public void onClickTwitterOAthBtn(View v) {
        // Builds a fresh client on each tap and clears any earlier access token, so the request
        // token step starts unauthenticated.
        _twitter = new TwitterFactory().getInstance();
        _twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        _twitter.setOAuthAccessToken(null);
        new AsyncOAuthRequestToken().execute(_twitter);
    }


    /**
     * OAUTH認証task
     */
    private final class AsyncOAuthRequestToken extends AsyncTask<Twitter, Integer, RequestToken> {

        /**
         * The network call runs off the main thread. The callback URL must match the prefix that
         * onNewIntent checks.
         */
        @Override
        protected RequestToken doInBackground(Twitter... twitter) {
            RequestToken requestToken = null;
            String callbackUrl = "timecard://twitter_callback/";

            try {
                requestToken = twitter[0].getOAuthRequestToken(callbackUrl);
            } catch (TwitterException e) {
                // On failure null is returned, and onPostExecute then opens nothing and says so.
                Log.e(TAG, e.toString());
                finish();
            }
            return requestToken;
        }

        /**
         * Runs on the main thread. The result stays in _reqToken because onNewIntent needs it to
         * exchange the verifier.
         */
        @Override
        protected void onPostExecute(RequestToken result) {
            // 成功すると認証用のWebページブラウザを起動
            _reqToken = result;
            if (_reqToken == null) {
                showToast(getString(R.string.WKSYS0012));
                return;
            }
            // The authorization URL comes from the request token and opens in whatever app handles
            // ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_reqToken.getAuthorizationURL()));
            startActivity(intent);
        }

    }

    /**
     * On Click Event - Use Twitter Checkbox
     * @param v View
     */
    public void onClickTwitterSettingUseCbx(View v) {
        // Only changes the checkbox label; the checked state is saved by the update button.
        if (twitterSettingUseCbx.isChecked()) {
            twitterSettingUseCbx.setText(getString(R.string.twitter_setting_use_on_lbl));
        } else {
            twitterSettingUseCbx.setText(getString(R.string.twitter_setting_use_off_lbl));
        }
    }

    /**
     * On Click Event - Twitter Setting Upd Button
     * @param v View
     */
    public void onClickTwitterSettingUpdBtn(View v) {

        // Checks run only when use is enabled. With use turned off, the texts are saved as they
        // are.
        boolean twitterSettingUse = twitterSettingUseCbx.isChecked();
        String txtCkIn = twitterSettingClockInTxt.getText().toString();
        String txtCkOt = twitterSettingClockOutTxt.getText().toString();
        String txtHash = twitterSettingHashtagTxt.getText().toString();

        if (twitterSettingUse) {
            // 入力チェック
            if (StringUtil.isEmpty(txtCkIn)) {
            	// 「出勤」マクロを入力してください。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0014), Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtil.isEmpty(txtCkOt)) {
            	// 「退勤」マクロを入力してください。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0015), Toast.LENGTH_SHORT).show();
                return;
            }
            // Hashtag examples: "tag" fails the first check with WKSYS0016. "#" passes the first
            // check, but its remainder after the sign is empty, so it fails the second with
            // WKSYS0017. "#tag" passes both.
            if (!StringUtil.isEmpty(txtHash) && !txtHash.startsWith("#")) {
            	// 「ハッシュタグ」が正しくありません。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0016), Toast.LENGTH_SHORT).show();
                return;
            } else if (txtHash.startsWith("#") && StringUtil.isEmpty(txtHash.substring(1))) {
            	// 「ハッシュタグ」を入力してください。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0017), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Get the custom preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The values are read again from the views, not from the locals above. commit writes
        // synchronously, so they are stored before the success toast appears.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        editor.putBoolean("PREF_TWITTER_USE", twitterSettingUseCbx.isChecked());
        editor.putString("PREF_TWITTER_CHECK_IN", twitterSettingClockInTxt.getText().toString());
        editor.putString("PREF_TWITTER_CHECK_OUT", twitterSettingClockOutTxt.getText().toString());
        editor.putString("PREF_TWITTER_HASHTAG", twitterSettingHashtagTxt.getText().toString());
        editor.commit();

        // コミット時にトースト表示
        CharSequence text = getString(R.string.IKSYS001);
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * 認証用のWebページブラウザから戻ってくる箇所の処理
     */
    @Override
    public void onNewIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        // Only intents whose data starts with the callback URL used for the request token are
        // handled. Intents without data, or with other URIs, are ignored.
        final Uri uri = intent.getData();
        // callbackUrlの設定値と一致すること
        if (uri != null && uri.toString().startsWith("timecard://twitter_callback/")) {
            // getQueryParameter returns null when the URI has no oauth_verifier parameter.
            final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            // AccessTokenをとる
            new AsyncTask<String, Void, AccessToken>() {
                @Override
                protected AccessToken doInBackground(String... verifiers) {
                    // クエリ部分(トークン・verifier)はログに出さない
                    Log.d(TAG, uri.buildUpon().clearQuery().build().toString());
                    final String verifier = verifiers[0];
                    // Any occurrence of "denied" anywhere in the URI counts as refusal. No
                    // exchange is attempted, and the null result leads to fatalOAuth.
                    int deniedIdx = uri.toString().indexOf("denied");
                    if (deniedIdx != -1) {
                        // 認証拒否
                        return null;
                    } else {
                        try {
                            // Combines the request token from the button step with the verifier. A
                            // TwitterException also ends in null.
                            return _twitter.getOAuthAccessToken(_reqToken, verifier);
                        } catch (TwitterException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }

                @Override
                protected void onPostExecute(AccessToken accessToken) {

                    // Runs on the main thread, so both outcomes can update views directly.
                    if (accessToken != null) {
                        successOAuth(accessToken);
                    } else {
                        fatalOAuth();
                    }
                }
            }.execute(oauthVerifier);
        }
    }

    /**
     * OAuth認証成功
     */
    private void successOAuth(AccessToken accessToken) {
        // Get the custom preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Saves the token and its secret, with the secret under PREF_OAUTH_VERIFIER_KEY. The
        // status "1" is what onResume reads to enable the inputs.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 認証情報を保存
        editor.putString("PREF_OAUTH_TOKEN_KEY", accessToken.getToken());
        editor.putString("PREF_OAUTH_VERIFIER_KEY", accessToken.getTokenSecret());
        editor.putString("PREF_OAUTH_STATUS_KEY", "1");
        editor.commit();

        // 認証済displayへ
        twitterOAuth("1");
        // ボタンラベル変更
        twitterSettingOAuthBtn.setText(getString(R.string.twitter_setting_approved));
        // 認証完了のメッセージを表示
        showToast(getString(R.string.IKSYS011));
    }

    /**
     * OAuth認証失敗
     */
    private void fatalOAuth() {
        // Get the custom preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // putString with null removes the key, so both credentials are cleared and the status goes
        // back to "0".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 認証情報をクリア
        editor.putString("PREF_OAUTH_TOKEN_KEY", null);
        editor.putString("PREF_OAUTH_VERIFIER_KEY", null);
        editor.putString("PREF_OAUTH_STATUS_KEY", "0");
        editor.commit();

        // 未認証displayへ
        twitterOAuth("0");
        // ボタンラベル変更
        twitterSettingOAuthBtn.setText(getString(R.string.twitter_setting_unapproved));
        // 認証失敗のメッセージを表示
        showToast(getString(R.string.WKSYS0012));
    }

    /**
     * トーストを表示
     * @param message
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Twitter認証表示
     * @param oauthStatus
     */
    private void twitterOAuth(String oauthStatus) {

    	// The checkbox, the three text fields and the update button all follow the status, and
    	// only "1" enables them. The OAuth button is not changed here.
    	boolean isAuth = "1".equals(oauthStatus);
        twitterSettingUseCbx.setEnabled(isAuth);
        twitterSettingClockInTxt.setEnabled(isAuth);
        twitterSettingClockOutTxt.setEnabled(isAuth);
        twitterSettingHashtagTxt.setEnabled(isAuth);
        twitterSettingUpdBtn.setEnabled(isAuth);
    }


}
