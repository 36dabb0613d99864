/*
 * Binds a list of SettingActItem rows to list views, each showing a title, a description and an
 * arrow icon that can be hidden, recolored from ColorTheme every time a row is bound. Callers
 * supply the rows with setItems and a click handler with setOnItemClickListener. A tap on a row
 * passes that row's position and item to the handler.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.cpconnect.R;
import config.ColorTheme;

import java.util.ArrayList;
import java.util.List;

public class SettingActAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list. setItems may replace it with null, and getCount then reports zero
     * rows.
     */
    private List<SettingActItem> items = new ArrayList<SettingActItem>();

    public SettingActAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void setItems(List<SettingActItem> list)
    {
        // The caller's list is stored as given and nothing here asks the list to redraw, so a
        // caller that swaps lists on a shown adapter must request the refresh itself.
        this.items = list;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list offers no recycled view. The holder tagged onto a
        // new row saves the findViewById lookups on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_setting_act, null);
            holder.rootView = convertView;
            holder.descriptionText = (TextView) convertView.findViewById(R.id.vdesc);
            holder.titleText = (TextView) convertView.findViewById(R.id.vtitle);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.vmore);
            convertView.findViewById(R.id.divide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every shown value is set on each bind, in both branches, because a recycled row still
        // holds the previous item's text and icon state.
        final SettingActItem item = items.get(position);
        holder.titleText.setText(item.mTitle);
        holder.descriptionText.setText(item.mDiscription);
        // GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
        holder.moreIcon.setVisibility(item.moreVisible==true ? View.VISIBLE: View.GONE);

        applyColors(holder);

        // A new listener is set on each bind and replaces the old one. The click therefore reports
        // the row's current position and item, not the ones the view first showed.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set are ignored.
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position,item);
                }
            }
        });
        return convertView;
    }
    OnItemClickListener itemClickListener;

    private void applyColors(ViewHolder holder) {
        holder.titleText.setTextColor(ColorTheme.contentTitleColor);
        holder.descriptionText.setTextColor(ColorTheme.contentDescColor);
        // The arrow is tinted with the description color, passed as both arguments of the color
        // list. The icon is replaced only when tinting returns a drawable, so otherwise the
        // layout's own image stays.
        Drawable normal = SkinStrings.wrap(this.context.getResources().getDrawable(R.drawable.global_next_highlighted));
        ColorStateList drawableColor = SkinStrings.createColorStateList(ColorTheme.contentDescColor, ColorTheme.contentDescColor);
        normal = SkinStrings.tint(normal, drawableColor);
        if (normal != null) {
            holder.moreIcon.setImageDrawable(normal);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int positon, SettingActItem item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder {
        public View rootView;
        public TextView titleText;
        public TextView descriptionText;

        ImageView moreIcon;
    }
}
