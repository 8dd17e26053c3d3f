/*
 * Maps values to pixels inside a content rectangle that is recomputed on every size change and
 * every draw. x spans each entry's x ± 0.5. y spans from 0 to the largest value on each axis,
 * passed through that axis's getAxisMinimum and getAxisMaximum. Stacked bars are drawn upward from
 * 0, one segment at a time.
 */
package com.github.mikephil.charting.charts;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's CombinedChart (the chart library can't be had): keeps the bar and
 * line data it is given and draws them plainly (stacked bars, lines, axis labels) in the draw
 * order set. Pinch and double-tap zoom are not done.
 */
public class CombinedChart extends Chart {

	public enum DrawOrder {
		BAR, BUBBLE, LINE, CANDLE, SCATTER
	}

	private DrawOrder[] drawOrder = DrawOrder.values();
	private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	private CombinedData data;
	private boolean drawGridBackground = true;
	private boolean drawBarShadow = false;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 描画領域 */
	private float left, top, right, bottom;

	public CombinedChart(Context context) {
		super(context);
	}

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawOrder(DrawOrder[] order) {
		drawOrder = order;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	/** 拡大しないので何もしない */
	public void setPinchZoom(boolean enabled) {
	}

	/** 拡大しないので何もしない */
	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setData(CombinedData data) {
		this.data = data;
		highlight(null);
	}

	public CombinedData getData() {
		return data;
	}

	//--------------------------------------------------------------
	// 値と座標
	//--------------------------------------------------------------
	/** 全データセット */
	private List<DataSet<? extends Entry>> dataSets() {
		List<DataSet<? extends Entry>> sets = new ArrayList<>();
		if (data != null && data.getBarData() != null) {
			for (int i = 0; i < data.getBarData().getDataSetCount(); i++) sets.add(data.getBarData().getDataSetByIndex(i));
		}
		if (data != null && data.getLineData() != null) {
			for (int i = 0; i < data.getLineData().getDataSetCount(); i++) sets.add(data.getLineData().getDataSetByIndex(i));
		}
		return sets;
	}

	private float xMin() {
		float min = Float.MAX_VALUE;
		for (DataSet<? extends Entry> set : dataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) min = Math.min(min, set.getEntryForIndex(i).getX() - 0.5f);
		}
		return getXAxis().getAxisMinimum(min == Float.MAX_VALUE ? 0f : min);
	}

	private float xMax() {
		float max = -Float.MAX_VALUE;
		for (DataSet<? extends Entry> set : dataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getX() + 0.5f);
		}
		float result = getXAxis().getAxisMaximum(max == -Float.MAX_VALUE ? 1f : max);
		return result > xMin() ? result : xMin() + 1f;
	}

	private YAxis axisOf(DataSet<? extends Entry> set) {
		return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
	}

	private float yMin(YAxis axis) {
		float min = 0f;
		for (DataSet<? extends Entry> set : dataSets()) {
			if (axisOf(set) != axis) continue;
			for (int i = 0; i < set.getEntryCount(); i++) min = Math.min(min, set.getEntryForIndex(i).getY());
		}
		return axis.getAxisMinimum(min);
	}

	private float yMax(YAxis axis) {
		float max = 0f;
		for (DataSet<? extends Entry> set : dataSets()) {
			if (axisOf(set) != axis) continue;
			for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
		}
		float result = axis.getAxisMaximum(max);
		return result > yMin(axis) ? result : yMin(axis) + 1f;
	}

	private float px(float x) {
		return left + (x - xMin()) / (xMax() - xMin()) * (right - left);
	}

	private float py(float y, YAxis axis) {
		float min = yMin(axis);
		return bottom - (y - min) / (yMax(axis) - min) * (bottom - top);
	}

	@Override
	protected float[] getPosition(Entry e) {
		for (DataSet<? extends Entry> set : dataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				if (set.getEntryForIndex(i) == e) return new float[] { px(e.getX()), py(e.getY(), axisOf(set)) };
			}
		}
		return new float[] { px(e.getX()), bottom };
	}

	/** x が最も近い値のうち、y の位置が最も近いもの */
	@Override
	public Entry getEntryByTouchPoint(float x, float y) {
		Entry found = null;
		float bestDx = Float.MAX_VALUE;
		float bestDy = Float.MAX_VALUE;
		float xValue = xMin() + (x - left) / (right - left) * (xMax() - xMin());
		for (DataSet<? extends Entry> set : dataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				float dx = Math.abs(e.getX() - xValue);
				float dy = Math.abs(py(e.getY(), axisOf(set)) - y);
				if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
					found = e;
					bestDx = dx;
					bestDy = dy;
				}
			}
		}
		return found;
	}

	//--------------------------------------------------------------
	// 描画
	//--------------------------------------------------------------
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calcContentRect();
	}

	private void calcContentRect() {
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(10 * density);
		left = getPaddingLeft() + labelWidth(axisLeft) + 4 * density;
		right = getWidth() - getPaddingRight() - labelWidth(axisRight) - 4 * density;
		top = getPaddingTop() + 8 * density;
		bottom = getHeight() - getPaddingBottom() - textPaint.getTextSize() - 4 * density;
	}

	/** Y軸ラベル（最小・中間・最大）の最大幅 */
	private float labelWidth(YAxis axis) {
		float width = 0f;
		for (int i = 0; i <= 2; i++) {
			float value = yMin(axis) + (yMax(axis) - yMin(axis)) * i / 2f;
			width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(value)));
		}
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		calcContentRect();
		if (right <= left || bottom <= top) return;
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		drawAxes(canvas);
		// Only the BAR and LINE slots draw in this stub, unlike MPAndroidChart's CombinedChart,
		// which also draws bubble, candle and scatter data in their slots.
		for (DrawOrder order : drawOrder) {
			if (order == DrawOrder.BAR && data != null && data.getBarData() != null) drawBars(canvas, data.getBarData());
			if (order == DrawOrder.LINE && data != null && data.getLineData() != null) drawLines(canvas, data.getLineData());
		}
		drawMarker(canvas);
	}

	private void drawAxes(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.GRAY);
		textPaint.setColor(Color.DKGRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);
		// X軸ラベル（整数位置）
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int x = (int) Math.ceil(xMin()); x <= xMax(); x++) {
			canvas.drawText(getXAxis().getFormattedLabel(x), px(x), bottom + textPaint.getTextSize(), textPaint);
			if (getXAxis().isDrawGridLinesEnabled()) canvas.drawLine(px(x), top, px(x), bottom, paint);
		}
		// Y軸ラベル（最小・中間・最大）
		for (YAxis axis : new YAxis[] { axisLeft, axisRight }) {
			boolean isLeft = axis == axisLeft;
			textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawLine(isLeft ? left : right, top, isLeft ? left : right, bottom, paint);
			float min = yMin(axis);
			float max = yMax(axis);
			for (int i = 0; i <= 2; i++) {
				float value = min + (max - min) * i / 2f;
				float y = py(value, axis);
				canvas.drawText(axis.getFormattedLabel(value), isLeft ? left - 2 : right + 2, y, textPaint);
				if (axis.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
			}
		}
	}

	private void drawBars(Canvas canvas, BarData barData) {
		paint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		float half = barData.getBarWidth() / 2f;
		for (int s = 0; s < barData.getDataSetCount(); s++) {
			BarDataSet set = barData.getDataSetByIndex(s);
			YAxis axis = axisOf(set);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				float l = px(e.getX() - half);
				float r = px(e.getX() + half);
				if (drawBarShadow) {
					paint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(l, top, r, bottom, paint);
				}
				// 積み上げ：下から順に色を変えて描く
				float base = 0f;
				float[] vals = e.getYVals();
				for (int k = 0; k < vals.length; k++) {
					paint.setColor(set.getColor(k));
					canvas.drawRect(l, py(base + vals[k], axis), r, py(base, axis), paint);
					base += vals[k];
				}
				if (set.isDrawValuesEnabled()) canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY(), axis) - 2, textPaint);
			}
		}
	}

	private void drawLines(Canvas canvas, LineData lineData) {
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < lineData.getDataSetCount(); s++) {
			LineDataSet set = lineData.getDataSetByIndex(s);
			YAxis axis = axisOf(set);
			Path path = new Path();
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (i == 0) path.moveTo(px(e.getX()), py(e.getY(), axis));
				else path.lineTo(px(e.getX()), py(e.getY(), axis));
			}
			paint.setColor(set.getColor(0));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (set.isDrawCirclesEnabled()) canvas.drawCircle(px(e.getX()), py(e.getY(), axis), 3 * density, paint);
				if (set.isDrawValuesEnabled()) canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY(), axis) - 4 * density, textPaint);
			}
		}
	}
}
