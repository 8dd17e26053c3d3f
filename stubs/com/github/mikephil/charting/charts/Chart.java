/*
 * ACTION_DOWN resets the recorded gesture to NONE and reports the start. A single tap records
 * SINGLE_TAP, tells the listener, then highlights what getEntryByTouchPoint returns, and ACTION_UP
 * or ACTION_CANCEL reports the end. Subclasses supply getEntryByTouchPoint and getPosition and
 * call drawMarker while drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Stand-in for MPAndroidChart's Chart (the chart library can't be had): a plain View that keeps
 * the chart settings, shows the marker over the entry picked by a tap, and hands taps and
 * long-presses to the OnChartGestureListener the caller sets. No zoom, drag or animation.
 */
public abstract class Chart extends View {

	private final Description description = new Description();
	private final XAxis xAxis = new XAxis();
	private IMarker marker;
	private OnChartGestureListener gestureListener;
	private boolean touchEnabled = true;
	private ChartGesture lastGesture = ChartGesture.NONE;
	private GestureDetector gestureDetector;
	/** タップで選ばれた値（マーカー表示用） */
	private Entry highlighted;

	public Chart(Context context) {
		super(context);
		init(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				lastGesture = ChartGesture.SINGLE_TAP;
				if (gestureListener != null) {
					gestureListener.onChartSingleTapped(e);
				}
				highlight(getEntryByTouchPoint(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				lastGesture = ChartGesture.LONG_PRESS;
				if (gestureListener != null) {
					gestureListener.onChartLongPressed(e);
				}
			}
		});
	}

	public Description getDescription() {
		return description;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setMarker(IMarker marker) {
		this.marker = marker;
	}

	public IMarker getMarker() {
		return marker;
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	public OnChartGestureListener getOnChartGestureListener() {
		return gestureListener;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/** アニメーションはせず、最終の状態を描く */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	/** タッチ位置に最も近い値（データが無ければ null） */
	public abstract Entry getEntryByTouchPoint(float x, float y);

	/** 値の描画位置(px) {x, y} */
	protected abstract float[] getPosition(Entry e);

	/** マーカーを出す値を選ぶ（null で消す） */
	public void highlight(Entry e) {
		highlighted = e;
		if (e != null && marker != null) {
			marker.refreshContent(e, new Highlight(e.getX(), e.getY()));
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastGesture = ChartGesture.NONE;
			if (gestureListener != null) {
				gestureListener.onChartGestureStart(event, lastGesture);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			if (gestureListener != null) {
				gestureListener.onChartGestureEnd(event, lastGesture);
			}
		}
		return true;
	}

	/** 選ばれた値の上にマーカーを描く */
	protected void drawMarker(Canvas canvas) {
		if (marker != null && highlighted != null) {
			float[] pos = getPosition(highlighted);
			marker.draw(canvas, pos[0], pos[1]);
		}
	}
}
