/*
 * Detects horizontal flicks on a view. ACTION_DOWN records the screen position, and ACTION_UP
 * compares the release point with it. A flick fires only when the horizontal move exceeds distance
 * and is larger than the vertical move. Example: with distance 100, a release 120 px right and 30
 * px down calls onRightFlick.
 */
package jp.ne.talrolor.kintai.activity.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右フリック検出用タッチリスナー。
 * 指を離した時、横に distance(px) より大きく動いていればフリックとする。
 * スクロールや行クリックを妨げないよう、onTouch は常に false を返す。
 */
public abstract class FlickTouchListener implements View.OnTouchListener {

	/** フリックと判定する横方向の移動量(px) */
	private final int distance;
	/** タッチ開始位置 */
	private float downX;
	private float downY;

	public FlickTouchListener(Context context, int distance) {
		this.distance = distance;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the measurement steady even if the view scrolls under
			// the finger.
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// 縦より横に大きく動いた時だけ
			if (Math.abs(dx) > distance && Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0) {
					onRightFlick(v);
				} else {
					onLeftFlick(v);
				}
			}
			break;
		}
		return false;
	}

	/** 右へのフリック（前へ） */
	protected abstract void onRightFlick(View view);

	/** 左へのフリック（次へ） */
	protected abstract void onLeftFlick(View view);
}
