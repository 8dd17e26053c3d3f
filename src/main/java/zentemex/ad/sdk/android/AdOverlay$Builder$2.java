package zentemex.ad.sdk.android;

import android.view.View;

/**
 * Close button of the overlay. A top-level class because an anonymous class in AdOverlay$Builder
 * would be compiled as AdOverlay$Builder$1 and clash with the touch listener of that name.
 */
class AdOverlay$Builder$2 implements View.OnClickListener {
	private AdOverlay$Builder owner;
	private AdOverlay overlay;

	AdOverlay$Builder$2(AdOverlay$Builder builder, AdOverlay overlay) {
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
