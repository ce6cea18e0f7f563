/*
 * List adapter that renders each SocialHelper.ShareItem as one text row, with its icon drawn to
 * the left of the name. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.landavan.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.falversaaba.burmese.R;

import java.util.List;

import vn.norvavan.support.app.news.helper.SocialHelper;

public class ShareItemAdapter extends ArrayAdapter<SocialHelper.ShareItem> {
    private Context context;
    private int layoutResId;

    public ShareItemAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<SocialHelper.ShareItem> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The constructor's context is cast to Activity here, so any other Context fails on
            // the first inflate. The layout must contain tv_title.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById runs only once per row.
            holder = (ViewHolder) convertView.getTag();
        }

        SocialHelper.ShareItem item = getItem(position);
        if (item != null) {
            int iconId = item.getIcon();
            // The icon resource goes in the left slot, and the zeros leave the other three sides
            // without a drawable.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            holder.titleView.setText(item.getName());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
    }
}
