package zentemex.ad.sdk.android;

import android.app.Dialog;
import android.content.Context;

/**
 * オーバーレイ広告のダイアログ。
 * The content (header, title, close button and WebView) is built and added by AdOverlay$Builder.
 * The context must be an activity, as for any dialog.
 */
public class AdOverlay extends Dialog {

	public AdOverlay(Context context) {
		super(context);
	}
}
