/*
 * Static helpers for the app's screens and exports. getSpinnerData builds a spinner adapter from
 * nested string-array resources. The outputFile overloads write CSV or plain text into a
 * "timecard" folder under the app's internal files directory. mailSend attaches a file from that
 * same folder through a FileProvider URI, so it expects a file that outputFile wrote under the
 * same name. The remaining helpers build text with a leading icon, swap the fragment in the main
 * frame, and map an icon kind to a drawable.
 */
package jp.ne.talrolor.kintai.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;

public class AndroidUtil {

    private static final String TAG = AndroidUtil.class.getName();

    /**
     * スピナーにセットするデータを値を取得します。
     *
     * @param context
     * @param strArrayId
     * @return
     */
    public static KeyValuePairArrayAdapter getSpinnerData(Context context, int strArrayId) {
        ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
        Resources res = context.getResources();
        // strArrayId must name a typed array whose entries each point to a string array of at
        // least two items: item 0 is parsed as the integer key and item 1 is the label, so
        // {"3","Night"} becomes key 3. A non-numeric item 0 throws NumberFormatException.
        TypedArray arrays = res.obtainTypedArray(strArrayId);

        for (int i = 0; i < arrays.length(); i++) {
            // Entries that are not resource references get the default -1 and are skipped.
            int id = arrays.getResourceId(i, -1);
            if (id > -1) {
                String[] array = res.getStringArray(id);
                KeyValuePair item = new KeyValuePair(Integer.valueOf(array[0]), array[1]);
                list.add(item);
            }
        }
        // The typed array is returned to the system only after the loop, because it cannot be read
        // once recycled.
        arrays.recycle();

        return new KeyValuePairArrayAdapter(context, android.R.layout.simple_spinner_item, list);
    }

    /**
     * CSVファイルを出力します。
     *
     * @param context
     * @param fileName
     * @param ListMap
     * @param columns
     * @return
     */
    public static String outputFile(Context context, String fileName, List<HashMap<String, String>> ListMap, String[] columns) {
        // Both outputFile overloads and mailSend resolve names against this same folder, so a name
        // written here can later be sent.
        File outputPath = new File(context.getFilesDir(), "timecard");
        File file = new File(outputPath, fileName);
        Log.d(TAG, "output FilePath : " + file.getPath());

        // mkdir creates only the single "timecard" level, which is enough because getFilesDir
        // already exists.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }

        // The old file is removed before the null check, so a null list still leaves no file at
        // that path and the method returns null.
        if (file.exists()) {
            file.delete();
        }

        if (ListMap == null) {
            return null;
        }

        FileOutputStream out = null;
        OutputStreamWriter os = null;
        BufferedWriter bw = null;

        try {
            // The stream opens in append mode, but the delete above means each call starts from an
            // empty file.
            out = new FileOutputStream(file, true);
            os = new OutputStreamWriter(out, "UTF-8");
            bw = new BufferedWriter(os);

            StringBuilder builder = new StringBuilder();
            // Each map becomes one row, and columns fixes the order of its fields. For columns
            // {"date","start"} and a map {date=1/2, start=9:00}, the loop builds "1/2,9:00,".
            for (HashMap<String, String> map : ListMap) {
                for (int i = 0; i < columns.length; i++) {
                    builder.append(StringUtil.defaultString(map.get(columns[i])));
                    builder.append(",");
                }
                // This removes the trailing comma just appended, turning "1/2,9:00," into
                // "1/2,9:00" before the CRLF is added.
                builder.delete(builder.lastIndexOf(","), builder.length());
                builder.append("\r\n");
            }
            bw.write(builder.toString());

            bw.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, CommonUtil.getStackTrace(e));
        } finally {
            // Closing bw also closes the streams it wraps. The separate closes below matter only
            // when a constructor failed before bw existed, such as a rejected encoding.
            if(bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }
        }

        // The path is returned even after a caught write failure; only the null-list case returns
        // null.
        return file.getPath();
    }

    /**
     * ファイルを出力します。
     *
     * @param context
     * @param fileName
     * @param exportData
     */
    public static void outputFile(Context context, String fileName, String exportData) {
        // The charset follows the default locale: MS932 when the language is "ja", UTF-8
        // otherwise. The path returned by the four-argument overload is discarded.
        outputFile(context, fileName, exportData, "ja".equals(Locale.getDefault().getLanguage()) ? "MS932" : "UTF-8");
    }

    /**
     * ファイルを出力します。
     *
     * @param context
     * @param fileName
     * @param exportData
     * @param code
     */
    public static String outputFile(Context context, String fileName, String exportData, String code) {
        File outputPath = new File(context.getFilesDir(), "timecard");
        File file = new File(outputPath, fileName);
        Log.d(TAG, "output FilePath : " + file.getPath());

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }

        if (file.exists()) {
            file.delete();
        }

        // When StringUtil.isEmpty reports the data as empty, the previous file is already deleted
        // and null is returned.
        if (StringUtil.isEmpty(exportData)) {
            return null;
        }

        FileOutputStream out = null;
        OutputStreamWriter os = null;
        BufferedWriter bw = null;

        try {
            out = new FileOutputStream(file, true);
            // code must be a charset name the platform supports. Otherwise the exception is logged
            // in the catch, and the open FileOutputStream is closed in finally.
            os = new OutputStreamWriter(out, code);
            bw = new BufferedWriter(os);

            bw.write(exportData);

            bw.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, CommonUtil.getStackTrace(e));
        } finally {
            if(bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, CommonUtil.getStackTrace(e));
                }
            }
        }
        return file.getPath();
    }

    /**
     * メール送信処理を行います。
     *
     * @param context
     * @param fileName
     * @param subject
     * @param text
     * @param address
     */
    public static void mailSend(Context context, String fileName, String subject, String text, String address) throws ActivityNotFoundException, Exception {

        File outputPath = new File(context.getFilesDir(), "timecard");
        File file = new File(outputPath, fileName);
        Log.d(TAG, "send fimepath : " + file);

        // The authority and the timecard folder must be covered by a FileProvider configuration,
        // or getUriForFile throws IllegalArgumentException.
        Uri timePath = FileProvider.getUriForFile(context, "jp.ne.talrolor.kintai.activity.fileprovider", file);

        // メール用のインテントを作成
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The message/rfc822 type limits the activities that resolve this intent to ones that
        // accept mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_STREAM, timePath);

        // The loop picks the first resolved activity from package com.google.android.gm that has a
        // non-empty class name.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        String className = null;
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // com.google.android.gm:メール（Gメール）
            if (resolveInfo.activityInfo.packageName.equals("com.google.android.gm")) {
                className = resolveInfo.activityInfo.name;
                if (className != null && !className.isEmpty()) {
                    break;
                }
            }
        }

        // className stays null when no matching activity resolved; ActivityNotFoundException is
        // declared so the caller can handle a missing target.
        intent.setClassName("com.google.android.gm", className);
        // NEW_TASK lets a non-activity context start the intent, and the grant flags let the
        // receiving app open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * スペースアイコン付き文字を生成します。
     *
     * @param resId
     * @param text
     * @return
     */
    public static SpannableStringBuilder createSpanIcon(Context context, int resId, String text) {
        // The icon is fixed at 100x100 pixels whatever the text size.
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, 100, 100);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The span covers only index 0, so the placeholder "Z" is drawn as the icon and the
        // following space separates it from the text.
        ssb.append("Z ").append(text).setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Fragment切り替えを行います。
     *
     * @param activity       アクティビティ
     * @param nextFragment
     */
    public static void commitFragmentTransaction(AppCompatActivity activity, Fragment nextFragment) {
        // Fragment切り替え
        FragmentManager mgr = activity.getSupportFragmentManager();
        // The fragment in main_frame_layout is replaced and the transaction is added to the back
        // stack with an empty name, so Back restores the previous fragment.
        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.addToBackStack("");
        transaction.replace(R.id.main_frame_layout, nextFragment);
        transaction.commit();

        // Only activities of type ActionBarAdActivity get createAdView called after the switch.
        if (activity instanceof ActionBarAdActivity) {
            ((ActionBarAdActivity) activity).createAdView();
        }
    }

    /**
     * Kinds 1 to 5 each map to their own drawable, and any other value, including 0, falls back to
     * ic_star, the same as kind 1.
     */
    public static int geticonResorceId(int iconKind) {

        int res_id;
        switch (iconKind) {
            case 1:
                res_id = R.drawable.ic_star;
                break;
            case 2:
                res_id = R.drawable.ic_spead;
                break;
            case 3:
                res_id = R.drawable.ic_heart;
                break;
            case 4:
                res_id = R.drawable.ic_dia;
                break;
            case 5:
                res_id = R.drawable.ic_clover;
                break;
            default:
                res_id = R.drawable.ic_star;
        }
        return res_id;
    }

}
