/*
 * Binds up to five programme-guide events into list rows, each showing a start time, a name and a
 * status icon, and passes row clicks to an optional OnAdapterItemClickListener. The status string
 * chooses the icon: "0" shows the playing icon, "1" the order icon and "-1" the lookback icon.
 * highlightSelected and selectedEventId then decide whether each row uses the theme colour. Both
 * values are set in the constructor or through setSelectedEvent, and setEvents replaces the list;
 * both setters redraw the list. getView inflates a new row on every call.
 */
package com.melsadex.join.homed.mobile.liveplayer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.network.DateUtil;

import java.util.List;

public class EventListAdapter2 extends BaseAdapter {
    /**
     * Package-private and may be null; when it is null, clicks are ignored.
     */
    OnAdapterItemClickListener listener;

    private List<EventListObject.EventListItem> events;
    /**
     * Filled from the needReverse argument. It only affects status "0" rows: false draws them in
     * the theme colour, and true draws them in black text with a grey icon.
     */
    private boolean highlightSelected = false;
    /**
     * Checked only for status "-1" rows; when it is empty or null, no lookback row is highlighted.
     */
    private String selectedEventId = "";

    public EventListAdapter2(List<EventListObject.EventListItem> events, String selectedEventId, boolean needReverse) {
        this.events = events;
        this.highlightSelected = needReverse;
        this.selectedEventId = selectedEventId;
    }

    public void setListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }


    public void setSelectedEvent(String selectedEventId, boolean needReverse) {
        this.highlightSelected = needReverse;
        this.selectedEventId = selectedEventId;

        notifyDataSetChanged();
    }

    public void setEvents(List<EventListObject.EventListItem> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the row count at five. A list of 8 gives 5, a list of 3 gives 3, and a null or
        // empty list gives 0. Events after index 4 are never shown.
        return events == null || events.size() <= 0 ? 0 : events.size() > 5 ? 5 : events.size();
    }

    @Override
    public Object getItem(int position) {
        // The five-item cap is not applied here; positions stay in range only because the list
        // asks for positions below getCount.
        return events == null || events.size() <= 0 ? null : events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Guards the empty case; getCount already returns 0 then, so the list should not reach
        // this point.
        if (events == null || events.size() <= 0) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View layout = inflater.inflate(R.layout.event_item2, parent, false);

        TextView event_time = (TextView) layout.findViewById(R.id.event_time);
        TextView event_name = (TextView) layout.findViewById(R.id.event_name);
        ImageView event_label = (ImageView) layout.findViewById(R.id.event_label);

        EventListObject.EventListItem item = events.get(position);

        event_time.setText(DateUtil.formatHourMinute(item.getStart_time()));
        event_name.setText(item.getEvent_name());


        if ("0".equals(item.getStatus())) {
            event_label.setVisibility(View.VISIBLE);
            event_label.setImageResource(R.drawable.ic_epg_playing);

            // A false value means the playing row is highlighted in the theme colour; a true value
            // leaves it plain.
            if (!highlightSelected) {
                event_label.setColorFilter(parent.getContext().getResources().getColor(AppConfig.themeColor));
                event_time.setTextColor(parent.getContext().getResources().getColor(AppConfig.themeColor));
                event_name.setTextColor(parent.getContext().getResources().getColor(AppConfig.themeColor));
            } else {
                event_label.setColorFilter(parent.getContext().getResources().getColor(R.color.color_9));
                event_time.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                event_name.setTextColor(parent.getContext().getResources().getColor(R.color.black));
            }
        } else if ("1".equals(item.getStatus())) {
            event_label.setVisibility(View.VISIBLE);
            event_label.setImageResource(R.drawable.ic_epg_order);
            // A negative is_order value draws the icon grey, while zero or higher draws it in the
            // theme colour. The text stays black in both cases.
            if (item.getIs_order() < 0) {
                event_label.setColorFilter(parent.getContext().getResources().getColor(R.color.color_9));
            } else {
                event_label.setColorFilter(parent.getContext().getResources().getColor(AppConfig.themeColor));
            }

            event_time.setTextColor(parent.getContext().getResources().getColor(R.color.black));
            event_name.setTextColor(parent.getContext().getResources().getColor(R.color.black));
        } else if ("-1".equals(item.getStatus())) {
            event_label.setVisibility(View.VISIBLE);
            event_label.setImageResource(R.drawable.ic_epg_lookback);
            // TextUtils.isEmpty covers both null and "", so a lookback row is highlighted only
            // when a real id is selected and it matches this event.
            if (!TextUtils.isEmpty(selectedEventId) && selectedEventId.equals(item.getEvent_id())) {
                event_time.setTextColor(parent.getContext().getResources().getColor(AppConfig.themeColor));
                event_name.setTextColor(parent.getContext().getResources().getColor(AppConfig.themeColor));
                event_label.setColorFilter(parent.getContext().getResources().getColor(AppConfig.themeColor));
            } else {
                event_time.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                event_name.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                event_label.setColorFilter(parent.getContext().getResources().getColor(R.color.color_9));
            }
        }
        // Rows with any other status keep the icon and text defaults from the freshly inflated
        // event_item2 layout.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is final, so each row reports the index it was built for, together
                    // with this adapter.
                    listener.onItemClick(EventListAdapter2.this, v, position);
                }
            }
        });
        return layout;
    }
}
