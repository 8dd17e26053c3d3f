/*
 * Spinner adapter that shows an icon beside each KeyValuePair value. The closed view and the
 * drop-down rows both come from createRow, which reuses or inflates the row layout, sets the icon
 * at the same position from iconResIds, and sets the item's value as the text. The closed view
 * hides the text when textVisible is false; drop-down rows always show it.
 */
package jp.ne.talrolor.kintai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.utility.KeyValuePair;
import jp.ne.talrolor.kintai.utility.KeyValuePairArrayAdapter;

/**
 * アイコン付きのスピナー。iconResIds は items と同じ並び。
 */
public class CustomIconSpinnerAdapter extends KeyValuePairArrayAdapter {

	private final int resource;
	private final List<Integer> iconResIds;
	/** 選択中の表示に名称を出すか */
	private final boolean textVisible;

	/**
	 * Defaults textVisible to true, so the closed spinner shows the name as well as the icon.
	 */
	public CustomIconSpinnerAdapter(Context context, int resource, List<KeyValuePair> items, List<Integer> iconResIds) {
		this(context, resource, items, iconResIds, true);
	}

	public CustomIconSpinnerAdapter(Context context, int resource, List<KeyValuePair> items, List<Integer> iconResIds, boolean textVisible) {
		super(context, resource, items);
		this.resource = resource;
		this.iconResIds = iconResIds;
		this.textVisible = textVisible;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createRow(position, convertView, parent, textVisible);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createRow(position, convertView, parent, true);
	}

	private View createRow(int position, View convertView, ViewGroup parent, boolean showText) {
		// The resource layout must contain custom_image_spinner_row_icon and
		// custom_image_spinner_row_text. iconResIds.get throws if the icon list is shorter than
		// the item list.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		((ImageView) row.findViewById(R.id.custom_image_spinner_row_icon)).setImageResource(iconResIds.get(position));
		TextView text = row.findViewById(R.id.custom_image_spinner_row_text);
		text.setText(getItem(position).getValue());
		// Visibility is set on every call because a recycled row may still carry GONE from the
		// closed view.
		text.setVisibility(showText ? View.VISIBLE : View.GONE);
		return row;
	}
}
