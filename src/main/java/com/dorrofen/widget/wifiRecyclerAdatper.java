/*
 * Binds each wifiBean of the given list to a row inflated from the item layout. The row shows the
 * SSID, in a different text colour when the network is the connected one, and four bar characters
 * filled up to its level. Each bound row gets a click listener that reports the row's current
 * adapter position to whichever OnItemClickLitener is set at click time.
 */
package com.dorrofen.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrofen.rxdrone.R;

import java.util.List;

/**
 * The scanned Wi-Fi networks of the main screen: SSID and signal bars, the connected one marked.
 * A tap reports the row to the OnItemClickLitener.
 */
public class wifiRecyclerAdatper extends RecyclerView.Adapter<wifiRecyclerAdatper.Holder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final List<wifiBean> list;
    private OnItemClickLitener onItemClickLitener;

    public wifiRecyclerAdatper(Activity activity, List<wifiBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        onItemClickLitener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        wifiBean bean = list.get(position);
        holder.ssid.setText(bean.getWifiSSID());
        holder.ssid.setTextColor(bean.getState() ? 0xFFFFB300 : 0xFFFFFFFF);
        // The level gives the filled count: 2 shows ▮▮▯▯, 4 or more fills all four, and 0 or less
        // fills none.
        StringBuilder bars = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            bars.append(i < bean.getLevel() ? '▮' : '▯');
        }
        holder.level.setText(bars);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // The position is read at click time rather than bind time, so it stays right
                    // after rows move; it can be RecyclerView.NO_POSITION for a row no longer in
                    // the adapter.
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final TextView level;

        Holder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(R.id.wifi_item_ssid);
            level = (TextView) itemView.findViewById(R.id.wifi_item_level);
        }
    }
}
