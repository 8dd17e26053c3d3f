/*
 * Shows one ad as a RelativeLayout: either one full-size image or two text lines that each have a
 * small icon, plus a 24dp play icon on the right edge once a link is set. The images are
 * downloaded synchronously by loadBitmap, so the set methods block the thread that calls them. A
 * click opens the link in a browser, or in an AdOverlay that receives this container so it can put
 * the action icon back when its page finishes. All dp sizes use the static density that the latest
 * constructor wrote.
 */
package zentemex.ad.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 1件の広告を表示するコンテナ。
 * It is built on the request thread with the application context and filled by AdProxy, then
 * added to the MasAdView on the main thread. Clicks use the MasAdView's context, since a dialog
 * or an activity start needs the activity.
 */
public class AdContainer extends RelativeLayout implements View.OnClickListener, DialogInterface.OnDismissListener {
	// 画像取得のタイムアウト（ミリ秒）
	private static final int IMAGE_TIMEOUT = 5000;

	// -1 until the first container is created; AdProxy.scaleToDensity treats it as unset.
	private static float density = -1.0F;

	private AdProxy adProxy;
	private MasAdView masAdView;
	/**
	 * Set only by setLink; while null or empty, onClick returns at once.
	 */
	private String linkUrl;
	private String linkMode;
	/**
	 * Created by the first setLink and placed at the same right-edge spot as progressBar, so the
	 * two are shown in turn.
	 */
	private ImageView actionIcon;
	private ProgressBar progressBar;

	public AdContainer(AdProxy adproxy, Context context, MasAdView masadview) {
		super(context);
		this.adProxy = adproxy;
		this.masAdView = masadview;
		// density is static, so every new container overwrites the value that all containers and
		// AdProxy.scaleToDensity read.
		density = context.getResources().getDisplayMetrics().density;
	}

	static float getDensity() {
		return density;
	}

	AdProxy getAdProxyInstance() {
		return adProxy;
	}

	/**
	 * MasAdView.displayAd calls this with the proxy that delivered the ad, before adding the
	 * container.
	 */
	void setAdProxyInstance(AdProxy adproxy) {
		this.adProxy = adproxy;
	}

	// タイプ１・３：画像広告をセット
	void setImageView(String imageUrl) {
		ImageView imageView = new ImageView(getContext());
		// An empty address or a failed download gives null, which leaves the image view blank.
		imageView.setImageBitmap(loadBitmap(imageUrl));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (masAdView != null) {
			setBackgroundColor(masAdView.getBackgroundColor());
		}
		// When setImageLink follows, its action icon is added later and so is drawn above the
		// image.
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setImageLink(String clickUrl, String mode) {
		setLink(clickUrl, mode);
	}

	// タイプ２・４：上下テキスト広告をセット（上段 text1、下段 text2、それぞれ左にアイコン）
	void setIconView(String text1, String text2, String icon1Url, String icon2Url) {
		// White is kept for both lines when there is no MasAdView.
		int primaryColor = Color.WHITE;
		int secondaryColor = Color.WHITE;
		if (masAdView != null) {
			setBackgroundColor(masAdView.getBackgroundColor());
			primaryColor = masAdView.getPrimaryTextColor();
			secondaryColor = masAdView.getSecondaryTextColor();
		}

		LinearLayout lines = new LinearLayout(getContext());
		lines.setOrientation(LinearLayout.VERTICAL);
		lines.setGravity(Gravity.CENTER_VERTICAL);
		// Casts truncate: at density 1.5 this is 6 px, at 1.33 it is 5 px.
		int padding = (int)(4.0F * density);
		lines.setPadding(padding, 0, padding, 0);
		lines.addView(createLine(text1, icon1Url, primaryColor, 14.0F, true),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lines.addView(createLine(text2, icon2Url, secondaryColor, 12.0F, false),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 右端のアクションアイコン分を空ける
		params.rightMargin = (int)(32.0F * density);
		addView(lines, params);
	}

	void setIconLink(String clickUrl, String mode) {
		setLink(clickUrl, mode);
	}

	void setProgressbarVisibility(int visibility) {
		// A hide request before the bar exists does nothing, so an early onDismiss or
		// page-finished callback cannot create it.
		if (progressBar == null) {
			// Created on first use, on the main thread, rather than on the request thread.
			if (visibility != View.VISIBLE) {
				return;
			}
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			progressBar.setIndeterminate(true);
			addView(progressBar, createIconParams());
		}
		progressBar.setVisibility(visibility);
	}

	/**
	 * Before setLink there is no icon, and this does nothing.
	 */
	void setActionIconVisibility(int visibility) {
		if (actionIcon != null) {
			actionIcon.setVisibility(visibility);
		}
	}

	/**
	 * "nomal" opens the link in a browser; "overlay" shows it in an AdOverlay, with the progress
	 * bar in place of the action icon until the page has finished or the overlay is closed.
	 */
	@Override
	public void onClick(View view) {
		if (linkUrl == null || linkUrl.length() == 0) {
			return;
		}
		Context context = (masAdView != null) ? masAdView.getContext() : getContext();

		// Any other mode, null included, takes the browser branch.
		if ("overlay".equals(linkMode)) {
			try {
				setProgressbarVisibility(View.VISIBLE);
				setActionIconVisibility(View.INVISIBLE);
				// The container is passed in so the overlay's page-finished callback can hide the
				// progress bar again.
				AdOverlay overlay = new AdOverlay.Builder(context, linkUrl).create(this);
				// Closing the overlay calls onDismiss, which restores the action icon.
				overlay.setOnDismissListener(this);
				overlay.show();
			} catch (Exception e) {
				Log.e("AdContainer", "exception caught in AdContainer overlay, " + e.getMessage());
				// Restores the action icon if building or showing the overlay failed; the dialog
				// argument is not used.
				onDismiss(null);
			}
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
				// Outside an activity a new task is required.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// If no app can handle the URI this throws, and the catch below only logs it.
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e("AdContainer", "exception caught in AdContainer browser, " + e.getMessage());
			}
		}
	}

	// オーバーレイが閉じられたらアクションアイコン表示に戻す
	@Override
	public void onDismiss(DialogInterface dialog) {
		setProgressbarVisibility(View.INVISIBLE);
		setActionIconVisibility(View.VISIBLE);
	}

	/**
	 * Both link setters end here; a second call replaces the URL and mode but keeps the single
	 * icon.
	 */
	private void setLink(String clickUrl, String mode) {
		this.linkUrl = clickUrl;
		this.linkMode = mode;
		if (actionIcon == null) {
			actionIcon = new ImageView(getContext());
			actionIcon.setImageResource(android.R.drawable.ic_media_play);
			actionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(actionIcon, createIconParams());
		}
		setOnClickListener(this);
	}

	// 右端・上下中央、24dp 四方
	private RelativeLayout.LayoutParams createIconParams() {
		// At density 1.5 the icon is 36 px square with a 6 px right margin.
		int size = (int)(24.0F * density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = (int)(4.0F * density);
		return params;
	}

	private LinearLayout createLine(String text, String iconUrl, int color, float textSize, boolean bold) {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setGravity(Gravity.CENTER_VERTICAL);

		// At density 2 the icon is 36 px with an 8 px gap before the text; each line downloads its
		// own icon.
		int iconSize = (int)(18.0F * density);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = (int)(4.0F * density);
		ImageView icon = new ImageView(getContext());
		icon.setImageBitmap(loadBitmap(iconUrl));
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		line.addView(icon, iconParams);

		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(color);
		// The size is in sp, so it follows the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (bold) {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		line.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return line;
	}

	/**
	 * Downloads an image synchronously (this runs on the request thread). Returns null for an
	 * empty address, on any failure, or when the data cannot be decoded.
	 */
	private static Bitmap loadBitmap(String address) {
		if (address == null || address.length() == 0) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			URLConnection connection = new URL(address).openConnection();
			// Connecting and each read wait up to 5 s, so a slow server can block the calling
			// thread for longer than 5 s in all.
			connection.setConnectTimeout(IMAGE_TIMEOUT);
			connection.setReadTimeout(IMAGE_TIMEOUT);
			connection.setRequestProperty("User-Agent", AdProxyConnector.user_agent());
			InputStream stream = new BufferedInputStream(connection.getInputStream(), 8192);
			try {
				// decodeStream returns null for data it cannot decode.
				bitmap = BitmapFactory.decodeStream(stream);
			} finally {
				// The finally block closes the stream even when decoding throws.
				stream.close();
			}
		} catch (Exception e) {
			Log.e("AdContainer", "exception caught in AdContainer loadBitmap, " + e.getMessage());
		}
		return bitmap;
	}
}
