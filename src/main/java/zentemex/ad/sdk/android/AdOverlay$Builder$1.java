package zentemex.ad.sdk.android;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class AdOverlay$Builder$1 implements View.OnTouchListener {
    private AdOverlay$Builder owner;
    private Bitmap overBitmap;
    private Bitmap normalBitmap;

    AdOverlay$Builder$1(AdOverlay$Builder builder, Bitmap overBitmap, Bitmap normalBitmap) {
        this.owner = builder;
        this.overBitmap = overBitmap;
        this.normalBitmap = normalBitmap;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Swap the close button image while it is pressed
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action leaves the current
            // image in place.
            case 0:
                this.owner.closeButton.setImageBitmap(this.overBitmap);
                break;
            case 1:
                this.owner.closeButton.setImageBitmap(this.normalBitmap);
        }

        // Returning false leaves the touch unconsumed, so the click listener on the same button
        // still fires.
        return false;
    }
}
