/*
 * Fills list rows from StartArrayItem entries, an image resource and a title each, using the cell
 * layout passed to the constructor. getView inflates a cell only when the list offers no recycled
 * view, and it keeps the two child views in a holder stored as the view's tag. Any layout passed
 * in must contain startCellTextView and startCellImageView, or the holder's views are null when
 * they are filled.
 */
package com.talvania.origincheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class StartArrayAdapter extends ArrayAdapter<StartArrayItem> {

    Context context;
    int resourceId;

    public StartArrayAdapter(Context context, int resourceId, List<StartArrayItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        StartArrayItem item = getItem(position);
        ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // With no parent given, the cell root's layout parameters are not applied.
            view = inflater.inflate(resourceId, null);

            holder = new ViewHolder();
            holder.txtTitle = view.findViewById(R.id.startCellTextView);
            holder.imageView = view.findViewById(R.id.startCellImageView);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.txtTitle.setText(item.getTitle());
        holder.imageView.setImageResource(item.getImageId());

        return view;
    }

    private class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
    }
}
