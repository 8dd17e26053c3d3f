/*
 * Helpers for home-screen widgets. They build click and alarm PendingIntents that deliver a
 * broadcast action, start and cancel repeating alarms, draw text into a bitmap with an asset font,
 * and push RemoteViews to every widget of a provider. Click intents name the provider class
 * explicitly, while alarm intents carry only the action and the package.
 */
package jp.ne.talrolor.kintai.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.RemoteViews;

/**
 * ウィジェット用のユーティリティ
 */
public class WidgetUtil {

	/**
	 * ビューのタッチでプロバイダへアクションを送る。
	 */
	public static void setRemoteVIewOnClickPendingIntent(Context context, RemoteViews views,
			Class<?> providerClass, int viewId, String action, int requestCode) {
		// Different requestCode values keep each view's PendingIntent separate; with the same code
		// and action, FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
		Intent intent = new Intent(context, providerClass);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(viewId, pendingIntent);
	}

	/**
	 * 一定間隔でアクションを送るアラームを開始（同じアクションは置き換え）
	 */
	public static void alarmManagerStart(Context context, long interval, String action, int requestCode) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms do not wake the device. The first alarm fires one interval from now, e.g. an
		// interval of 60000 fires after a minute and then every minute. Registering with an equal
		// PendingIntent replaces the earlier alarm.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
				getAlarmPendingIntent(context, action, requestCode));
	}

	/**
	 * アラーム停止
	 */
	public static void alarmManagerStop(Context context, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent is built with request code 0, so it matches alarms started with code 0
		// for this action.
		alarmManager.cancel(getAlarmPendingIntent(context, action, 0));
	}

	// アラームのインテント（マニフェストでアクションを受けるプロバイダへ届く）
	private static PendingIntent getAlarmPendingIntent(Context context, String action, int requestCode) {
		Intent intent = new Intent(action);
		// Limiting the intent to the app's package keeps the implicit action broadcast inside this
		// app.
		intent.setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 文字列をフォントで描いたビットマップを返す（空文字は空のビットマップ）
	 */
	public static Bitmap getFontBitmap(Context context, String text, int fontSize, String fontPath) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
		// Example: fontSize 13 at density 2.0 gives 26 px text.
		paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.BLACK);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		String str = text == null ? "" : text;
		// Math.max keeps both sizes at least 1, because createBitmap rejects zero, which an empty
		// string would give for the width.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(str)));
		int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// ascent is negative, so drawing at y = -ascent puts the top of the text at the top edge,
		// and a height of descent - ascent fits the glyphs.
		new Canvas(bitmap).drawText(str, 0, -metrics.ascent, paint);
		return bitmap;
	}

	/**
	 * プロバイダの全ウィジェットを更新
	 */
	public static void updateAppWidget(Context context, RemoteViews views, Class<?> providerClass) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Every widget id of the provider receives the same views.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, providerClass)), views);
	}
}
