package zentemex.ad.sdk.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds a title-less dialog with a header row (title and close button) above a WebView showing
 * the given URL.
 */
public class AdOverlay$Builder {
    private static float density = -1.0F;
    private int screenWidth;
    private int screenHeight;
    private String url;
    Context context;
    ProgressDialog progressDialog;
    LinearLayout contentLayout;
    private RelativeLayout headerLayout;
    private LinearLayout titleRow;
    private ImageView headerImage;
    TextView titleView;
    ImageView closeButton;
    WebView webView;

    public AdOverlay$Builder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public AdOverlay create(AdContainer container) {
        AdOverlay overlay = new AdOverlay(this.context);
        // Feature 1 is FEATURE_NO_TITLE. It must be requested before any content is added to the
        // dialog.
        overlay.requestWindowFeature(1);
        // Dimensions below are in dp scaled to pixels. At density 1.5 the header is 60 px high and
        // the button is 129×42 px.
        density = this.context.getResources().getDisplayMetrics().density;
        this.screenWidth = MasAdManager.getScreenWidth(this.context);
        this.screenHeight = MasAdManager.getScreenHeight(this.context);
        int headerHeight = (int)(40.0F * density);
        int buttonWidth = (int)(86.0F * density);
        int buttonHeight = (int)(28.0F * density);
        int buttonMargin = (int)(6.0F * density);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.requestWindowFeature(1);
        this.progressDialog.setMessage("Loading");
        LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(this.screenWidth, this.screenHeight);
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(1);
        // Hidden until the first onPageFinished makes it visible.
        this.contentLayout.setVisibility(4);
        this.headerLayout = new RelativeLayout(this.context);
        this.headerImage = new ImageView(this.context);
        // These resources are read through getImageBitmap(URL), which casts to JarURLConnection,
        // so they must resolve to jar: URLs.
        Bitmap headerBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_bg.png"));
        Bitmap buttonBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_btn.png"));
        Bitmap buttonOverBitmap = this.getImageBitmap(this.getClass().getClassLoader().getResource("zentemex/ad/sdk/android/images/header_btn_over.png"));
        this.headerImage.setImageBitmap(headerBitmap);
        this.headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.headerImage.setLayoutParams(new Gallery.LayoutParams(-1, headerHeight));
        this.headerLayout.addView(this.headerImage);
        this.titleRow = new LinearLayout(this.context);
        this.titleRow.setOrientation(0);
        this.titleView = new TextView(this.context);
        this.titleView.setTextColor(-1);
        // Leaves 128 dp of the row for the close button (86 dp plus 6 dp margins on each side) and
        // the title padding.
        this.titleView.setWidth(this.screenWidth - (int)(density * 128.0F));
        this.titleView.setSingleLine();
        this.titleView.setFocusable(true);
        // A MARQUEE ellipsize only scrolls while the view is selected.
        this.titleView.setSelected(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.titleView.setMarqueeRepeatLimit(10);
        this.titleView.setGravity(16);
        this.titleView.setPadding((int)(10.0F * density), (int)(10.0F * density), 0, 0);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        this.closeButton = new ImageView(this.context);
        this.closeButton.setImageBitmap(buttonBitmap);
        // The normal bitmap is passed so releasing the button restores its original image.
        this.closeButton.setOnTouchListener(new AdOverlay$Builder$1(this, buttonOverBitmap, buttonBitmap));
        this.closeButton.setOnClickListener(new AdOverlay$Builder$2(this, overlay));
        this.titleRow.addView(this.titleView);
        this.titleRow.addView(this.closeButton, buttonParams);
        this.headerLayout.addView(this.titleRow);
        // At 480×800 px and density 1.5 this gives 443×665 px (25 dp is 37 px, 90 dp is 135 px).
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(this.screenWidth - (int)(25.0F * density), this.screenHeight - (int)(90.0F * density));
        this.webView = new WebView(this.context);
        this.webView.setHorizontalScrollBarEnabled(true);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so the first page's start and finish callbacks drive
        // the progress dialog.
        this.webView.setWebViewClient(new AdOverlay$Builder$AdWebViewClient(this, container));
        this.webView.loadUrl(this.url);
        this.contentLayout.addView(this.headerLayout);
        this.contentLayout.addView(this.webView, webViewParams);
        overlay.addContentView(this.contentLayout, overlayParams);
        return overlay;
    }

    /**
     * Returns null when the URL is malformed, on I/O failure, or when the data cannot be decoded.
     * The cast requires an http or https address.
     */
    public Bitmap getImageBitmap(String address) {
        Bitmap bitmap = null;

        try {
            URL imageUrl = new URL(address);
            HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
            // Reads through a 1 MiB buffer.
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
}
