/*
 * Binds the menu rows of a RecyclerView to the PlayMoreItem list given by setItems. The layout
 * resource chosen for each row's group doubles as its view type, so onCreateViewHolder inflates it
 * directly. Holder looks up the text, icon and time views, and any view a layout lacks stays null.
 * Binding fills only the views present and routes every tap to the listener with the item's type.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.cpconnect.R;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.skin.SkinStrings;

import config.ColorTheme;

import java.util.List;

/**
 * The rows of the play view's "more" menu: the track header, the divider, the action rows drawn
 * as rounded cards, and the bottom spacer. A tap reports the row's action type (null for rows
 * without one). The sleep row's time label is tagged "getShutdownView" for its countdown.
 */
public class PlayMoreAdapter extends RecyclerView.Adapter<PlayMoreAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(PlayMoreItem.EnumType type);
    }

    private final Context context;
    /**
     * Replaced wholesale by setItems, which does not notify the RecyclerView, so the caller has to
     * request the refresh.
     */
    private List<PlayMoreItem> items;
    private OnItemClickListener listener;

    public PlayMoreAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PlayMoreItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The row's layout, by its group. */
    @Override
    public int getItemViewType(int position) {
        // Returns a layout id rather than a small index, and onCreateViewHolder passes it straight
        // to the inflater. Every group not named here gets the action row layout.
        switch (items.get(position).getGroup()) {
            case TYPE_TOP_ITEM:
                return R.layout.item_playmore_header;
            case TYPE_SPILT:
                return R.layout.item_playmore_divider;
            case TYPE_BOTTOM:
                return R.layout.item_playmore_bottom;
            default:
                return R.layout.item_playmore_row;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PlayMoreItem item = items.get(position);
        if (holder.title != null) {
            holder.title.setText(item.getTitle());
            holder.title.setTextColor(ColorTheme.textColor);
        }
        if (holder.subtitle != null) {
            holder.subtitle.setText(item.getSubtitle());
            holder.subtitle.setTextColor(SkinStrings.withAlpha(0.6F, ColorTheme.textColor));
        }
        // A row whose layout has an icon is the kind that gets the card background.
        if (holder.icon != null) {
            holder.icon.setImageResource(item.getIconRes());
            holder.itemView.setBackground(card(item.getGroup()));
        }
        if (holder.time != null) {
            // Holders are recycled, so the text is cleared and the tag reset on every bind.
            // Otherwise a row reusing the sleep row's view would keep its label and its tag.
            holder.time.setText("");
            holder.time.setTextColor(SkinStrings.withAlpha(0.6F, ColorTheme.textColor));
            holder.time.setTag(item.getType() == PlayMoreItem.EnumType.TYPE_SLEEP ? "getShutdownView" : null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(item.getType());
                }
            }
        });
    }

    /** A card background, rounded at the corners its group rounds. */
    private GradientDrawable card(PlayMoreItem.EnumMoreGroup group) {
        // 12dp corner radius in pixels: at density 3 this is 36.
        float r = 12 * context.getResources().getDisplayMetrics().density;
        float top = group == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL || group == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP ? r : 0;
        float bottom = group == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL || group == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM ? r : 0;
        GradientDrawable card = new GradientDrawable();
        card.setColor(SkinStrings.withAlpha(0.08F, ColorTheme.textColor));
        // The eight values are x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners. A TYPE_ROUND_TOP row at density 3 gets 36 on the first four and 0
        // on the rest, and other groups stay square.
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        return card;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView icon;
        final TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.vtitle);
            subtitle = view.findViewById(R.id.vdesc);
            icon = view.findViewById(R.id.vicon);
            time = view.findViewById(R.id.vtime);
        }
    }
}
