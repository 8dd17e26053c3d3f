/*
 * Builds an ad overlay dialog. Builder.create reads three header images from the classpath, stacks
 * a header (background, scrolling title, close button) above a JavaScript-enabled WebView sized
 * from the screen, and starts loading the ad URL before returning the dialog for the caller to
 * show. The content stays invisible behind a progress dialog until AdWebViewClient sees a page
 * finish; it then takes the page title and tells the weakly held AdContainer to hide its progress
 * bar and show its action icon. The nested listeners reach the views through their Builder's
 * fields, so a second create() on one Builder would point the first overlay's listeners at the new
 * views.
 */
package zentemex.ad.sdk.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * オーバーレイ広告のダイアログ。
 * The content (header, title, close button and WebView) is built and added by its Builder.
 * The context must be an activity, as for any dialog.
 */
public class AdOverlay extends Dialog {

    public AdOverlay(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * -1 until the first create(), which overwrites it on every call; being static, it is
         * shared by all builders.
         */
        private static float density = -1.0F;
        private int screenWidth;
        private int screenHeight;
        private String url;
        /**
         * The view fields stay null until create() runs and are read afterwards by the nested
         * listeners through their owner reference.
         */
        Context context;
        ProgressDialog progressDialog;
        LinearLayout contentLayout;
        private RelativeLayout headerLayout;
        private LinearLayout titleRow;
        private ImageView headerImage;
        TextView titleView;
        ImageView closeButton;
        WebView webView;

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * The container is passed only to the web view client, which holds it weakly.
         */
        public AdOverlay create(AdContainer container) {
            AdOverlay overlay = new AdOverlay(this.context);
            // FEATURE_NO_TITLE must be requested before any content is added to the dialog.
            overlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
            density = this.context.getResources().getDisplayMetrics().density;
            this.screenWidth = MasAdManager.getScreenWidth(this.context);
            this.screenHeight = MasAdManager.getScreenHeight(this.context);
            // Dp values times density give pixels: at density 2.0 the header is 80 px high and the
            // close button 172 by 56 px with 12 px margins.
            int headerHeight = (int)(40.0F * density);
            int buttonWidth = (int)(86.0F * density);
            int buttonHeight = (int)(28.0F * density);
            int buttonMargin = (int)(6.0F * density);
            // Shown by onPageStarted and dismissed by onPageFinished or the close button; it is
            // requested without a title before it is ever shown.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setMessage("Loading");
            LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(this.screenWidth, this.screenHeight);
            this.contentLayout = new LinearLayout(this.context);
            this.contentLayout.setOrientation(LinearLayout.VERTICAL);
            // INVISIBLE rather than GONE, so the layout keeps its size while the first page loads;
            // onPageFinished makes it visible.
            this.contentLayout.setVisibility(View.INVISIBLE);
            this.headerLayout = new RelativeLayout(this.context);
            this.headerImage = new ImageView(this.context);
            // The three images are read from the classpath; a failed read leaves that bitmap null,
            // so its ImageView shows nothing.
            Bitmap headerBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_bg.png"));
            Bitmap buttonBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_btn.png"));
            Bitmap buttonOverBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_btn_over.png"));
            this.headerImage.setImageBitmap(headerBitmap);
            this.headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // RelativeLayout converts these params to its own, keeping only the full width and the
            // header height.
            this.headerImage.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            this.headerLayout.addView(this.headerImage);
            this.titleRow = new LinearLayout(this.context);
            this.titleRow.setOrientation(LinearLayout.HORIZONTAL);
            this.titleView = new TextView(this.context);
            this.titleView.setTextColor(Color.WHITE);
            // Leaves room for the close button: 86 dp wide plus 12 dp of margins, and 30 dp more;
            // a 720 px screen at density 2.0 gives a 464 px title.
            this.titleView.setWidth(this.screenWidth - (int)(density * 128.0F));
            this.titleView.setSingleLine();
            this.titleView.setFocusable(true);
            // A marquee only scrolls while the view is selected or focused; with a single line it
            // scrolls a too-long title up to ten times.
            this.titleView.setSelected(true);
            this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.titleView.setMarqueeRepeatLimit(10);
            this.titleView.setGravity(Gravity.CENTER_VERTICAL);
            this.titleView.setPadding((int)(10.0F * density), (int)(10.0F * density), 0, 0);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
            this.closeButton = new ImageView(this.context);
            this.closeButton.setImageBitmap(buttonBitmap);
            // The touch listener swaps images and returns false, so the click listener below still
            // receives the tap.
            this.closeButton.setOnTouchListener(new CloseButtonTouchListener(this, buttonOverBitmap, buttonBitmap));
            this.closeButton.setOnClickListener(new CloseButtonClickListener(this, overlay));
            this.titleRow.addView(this.titleView);
            // titleRow is added after the background image, so RelativeLayout draws it on top of
            // the image at the same top-left corner.
            this.titleRow.addView(this.closeButton, buttonParams);
            this.headerLayout.addView(this.titleRow);
            // The WebView is 25 dp narrower and 90 dp shorter than the screen: 720 by 1280 px at
            // density 2.0 gives 670 by 1100 px.
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(this.screenWidth - (int)(25.0F * density), this.screenHeight - (int)(90.0F * density));
            this.webView = new WebView(this.context);
            this.webView.setHorizontalScrollBarEnabled(true);
            this.webView.setVerticalScrollBarEnabled(true);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebViewClient(new AdWebViewClient(this, container));
            this.webView.loadUrl(this.url);
            this.contentLayout.addView(this.headerLayout);
            this.contentLayout.addView(this.webView, webViewParams);
            overlay.addContentView(this.contentLayout, overlayParams);
            return overlay;
        }

        /**
         * Opens an http or https address and decodes it; malformed addresses and I/O errors are
         * printed and give null.
         */
        public Bitmap getImageBitmap(String address) {
            Bitmap bitmap = null;

            try {
                URL imageUrl = new URL(address);
                HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream(), 1048576);
                bitmap = BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options());
                stream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Classpath variant used by create(): the URL must come from a jar, since the connection
         * is cast to JarURLConnection; I/O errors are printed and give null.
         */
        public Bitmap getImageBitmap(URL imageUrl) {
            Bitmap bitmap = null;

            try {
                JarURLConnection connection = (JarURLConnection)imageUrl.openConnection();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream(), 1048576);
                bitmap = BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options());
                stream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        private static class CloseButtonTouchListener implements View.OnTouchListener {
            private Builder owner;
            private Bitmap overBitmap;
            private Bitmap normalBitmap;

            CloseButtonTouchListener(Builder builder, Bitmap overBitmap, Bitmap normalBitmap) {
                this.owner = builder;
                this.overBitmap = overBitmap;
                this.normalBitmap = normalBitmap;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Swap the close button image while it is pressed
                switch (event.getAction()) {
                    // Any other action leaves the current image in place.
                    case MotionEvent.ACTION_DOWN:
                        this.owner.closeButton.setImageBitmap(this.overBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        this.owner.closeButton.setImageBitmap(this.normalBitmap);
                }

                // Returning false leaves the event unconsumed, so the ImageView's own handling
                // still fires the click listener.
                return false;
            }
        }

        private static class CloseButtonClickListener implements View.OnClickListener {
            private Builder owner;
            private AdOverlay overlay;

            CloseButtonClickListener(Builder builder, AdOverlay overlay) {
                this.owner = builder;
                this.overlay = overlay;
            }

            @Override
            public void onClick(View view) {
                // 読み込み中のページを止め、ローディング表示とオーバーレイを閉じる
                if (this.owner.webView != null) {
                    this.owner.webView.stopLoading();
                }
                if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                    this.owner.progressDialog.dismiss();
                }
                this.overlay.dismiss();
            }
        }

        /**
         * Drives the progress dialog and content visibility from page events; urlLoaded records
         * whether a link has already been followed inside the overlay.
         */
        private static class AdWebViewClient extends WebViewClient {
            private Builder owner;
            /**
             * Weak, so the overlay does not keep the AdContainer alive; the container calls are
             * skipped once it has been collected.
             */
            private WeakReference<AdContainer> containerRef;
            private boolean urlLoaded;

            AdWebViewClient(Builder builder, AdContainer container) {
                this.urlLoaded = false;
                this.owner = builder;
                this.containerRef = new WeakReference<>(container);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // owner.webView is the same view this client was set on; an empty or null title
                // keeps the text shown before.
                String title = this.owner.webView.getTitle();
                if (title != null && title.length() > 0) {
                    this.owner.titleView.setText(title);
                }

                // Runs after every page finish, including links followed inside the overlay, so
                // each load's progress dialog is closed here.
                this.owner.progressDialog.dismiss();
                this.owner.contentLayout.setVisibility(View.VISIBLE);
                if (this.containerRef.get() != null) {
                    this.containerRef.get().setProgressbarVisibility(View.INVISIBLE);
                    this.containerRef.get().setActionIconVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, so each page loaded in the overlay shows it until
                // onPageFinished.
                this.owner.progressDialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result is ignored; this method always returns true, so WebView never
                // loads the link on its own.
                super.shouldOverrideUrlLoading(view, url);
                // The first navigation stays in the overlay, later ones open an external viewer
                if (!this.urlLoaded) {
                    view.loadUrl(url);
                    this.urlLoaded = true;
                } else {
                    this.owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                return true;
            }
        }
    }
}
