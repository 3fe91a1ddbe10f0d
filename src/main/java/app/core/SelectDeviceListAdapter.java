package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.obralix.webcam.R;

import java.util.ArrayList;

/**
 * Lists devices by name, each checked when its item is selected (DeviceItem.selected).
 */
public class SelectDeviceListAdapter extends BaseAdapter {
    public final ArrayList<DeviceItem> items;
    public final LayoutInflater inflater;

    /**
     * The list is kept, not copied, so its changes show after notifyDataSetChanged.
     */
    public SelectDeviceListAdapter(ArrayList<DeviceItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; text and check are reset for every position.
        CheckedTextView row = (CheckedTextView) (convertView != null
                ? convertView
                : inflater.inflate(R.layout.select_device_item, parent, false));
        DeviceItem item = items.get(position);
        row.setText(item.device.name);
        row.setChecked(item.selected);
        return row;
    }
}
