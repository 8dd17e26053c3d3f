package zentemex.ad.sdk.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class AdOverlay$Builder$AdWebViewClient extends WebViewClient {
    private AdOverlay$Builder owner;
    private WeakReference containerRef;
    private boolean urlLoaded;

    AdOverlay$Builder$AdWebViewClient(AdOverlay$Builder builder, AdContainer container) {
        this(builder, container, (byte)0);
    }

    private AdOverlay$Builder$AdWebViewClient(AdOverlay$Builder builder, AdContainer container, byte unused) {
        this.urlLoaded = false;
        this.owner = builder;
        // Held weakly so this client does not keep the ad container alive; every use checks for
        // null first.
        this.containerRef = new WeakReference(container);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = this.owner.webView.getTitle();
        if (title != null && title.length() > 0) {
            this.owner.titleView.setText(title);
        }

        // This runs after every finished page, not only the first, so the dialog is dismissed and
        // the content stays visible on later loads.
        this.owner.progressDialog.dismiss();
        this.owner.contentLayout.setVisibility(0);
        // Visibility 4 is INVISIBLE and 0 is VISIBLE.
        if (this.containerRef.get() != null) {
            ((AdContainer)this.containerRef.get()).setProgressbarVisibility(4);
            ((AdContainer)this.containerRef.get()).setActionIconVisibility(0);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.owner.progressDialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // The first navigation stays in the overlay, later ones open an external viewer
        if (!this.urlLoaded) {
            // The initial loadUrl made in create does not pass through here, so the first link or
            // redirect is the one kept in the overlay.
            view.loadUrl(url);
            this.urlLoaded = true;
        } else if (this.urlLoaded) {
            this.owner.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }

        // Returning true stops the WebView from loading the URL by itself; only the explicit
        // loadUrl above does.
        return true;
    }
}
