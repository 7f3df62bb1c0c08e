package com.brivoza.channel9.drawer;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.R;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<String> {
    /**
     * Starts at 0 so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public DrawerAdapter(Context context, ArrayList<String> items) {
        super(context, 0, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all visible rows, so the previously selected row loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String drawerItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_row, parent,
                    false);
        }
        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.title);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iconView);
        // Populate the data into the template view using the data object
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.color.drawerSelectedItem);
        } else {
            // Recycled rows may still carry the selected color, so the unselected branch must
            // always reset the background.
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true);
            convertView.setBackgroundResource(outValue.resourceId);
        }
        // tabIcons may be shorter than the item list. Rows past its end or with a 0 entry get no
        // icon, and clearing the image removes an icon left on a recycled row.
        if (AppConfig.tabIcons.length > position && AppConfig.tabIcons[position] != 0) {
            iconView.setImageResource(AppConfig.tabIcons[position]);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setImageResource(0);
            iconView.setVisibility(View.GONE);
        }
        tvName.setText(drawerItem);
        // Return the completed view to render on screen
        return convertView;
    }
}
