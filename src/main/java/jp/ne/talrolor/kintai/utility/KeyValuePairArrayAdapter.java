package jp.ne.talrolor.kintai.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each item's value text and finds items by their integer key.
 */
public class KeyValuePairArrayAdapter extends ArrayAdapter<KeyValuePair> {

    /**
     * Creates an adapter for the given items.
     *
     * @param context          The current context.
     * @param textViewResource The resource ID for a layout file containing a TextView to use when
     *                         instantiating views.
     * @param objects          The objects to represent in the ListView.
     */
    public KeyValuePairArrayAdapter(Context context, int textViewResource, List<KeyValuePair> objects) {
        super(context, textViewResource, objects);
    }

    /**
     * Create an empty Adapter
     *
     * @param context
     * @param resource
     */
    public KeyValuePairArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout must be a TextView. The value replaces the default toString() text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(this.getItem(position).getValue());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(this.getItem(position).getValue());
        return view;
    }

    /**
     * Linear search that returns the first index with the key, or -1. getKey() is unboxed for ==,
     * so an item with a null key throws NullPointerException.
     */
    public int getPosition(int key) {
        for (int i = 0; i < this.getCount(); i++) {
            if (this.getItem(i).getKey() == key) {
                return i;
            }
        }
        return -1;
    }
}
