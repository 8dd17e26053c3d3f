/*
 * Draws an inflated layout as a chart point marker.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's MarkerView (the chart library can't be had): a layout drawn by the
 * chart above the tapped entry. Subclasses fill their views in refreshContent.
 */
public class MarkerView extends RelativeLayout implements IMarker {

	private Chart chartView;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
		inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setChartView(Chart chart) {
		chartView = chart;
	}

	public Chart getChartView() {
		return chartView;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** 点の上、左右中央に描く（チャートの外にははみ出さない） */
	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		// MPAndroidChart instead puts the marker's top-left at the point plus setOffset's offset,
		// zero by default.
		float x = posX - getWidth() / 2f;
		float y = posY - getHeight();
		if (chartView != null) {
			x = Math.max(0, Math.min(x, chartView.getWidth() - getWidth()));
		}
		y = Math.max(0, y);
		int saveId = canvas.save();
		canvas.translate(x, y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}
}
