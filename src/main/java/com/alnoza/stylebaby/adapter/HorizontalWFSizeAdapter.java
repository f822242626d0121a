/*
 * Shows a list of size strings as tappable text items and tracks one chosen position. A tap
 * records the holder's current position, rebinds every row so only that row is drawn selected,
 * then passes the size string to the listener.
 */
package com.alnoza.stylebaby.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.dailyorders.R;

import java.util.List;

/**
 * The sizes of one entity in a horizontal row. Tapping a size marks it as chosen and hands it to
 * the listener.
 */
public class HorizontalWFSizeAdapter extends RecyclerView.Adapter<HorizontalWFSizeAdapter.SizeHolder> {
    private List<String> sizes;
    private HorizontalWFSizeInterface listener;
    /**
     * NO_POSITION matches no row, so nothing is drawn selected until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public HorizontalWFSizeAdapter(List<String> sizes, HorizontalWFSizeInterface listener) {
        this.sizes = sizes;
        this.listener = listener;
    }

    @Override
    public SizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wf_size, parent, false);
        return new SizeHolder(view);
    }

    @Override
    public void onBindViewHolder(final SizeHolder holder, int position) {
        holder.sizeTxt.setText(sizes.get(position));
        holder.sizeTxt.setSelected(position == selectedPosition);
        holder.sizeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the bind-time position argument,
                // which can be stale once items move.
                selectedPosition = holder.getAdapterPosition();
                // Rebinding all rows clears the selected state from the row chosen before.
                notifyDataSetChanged();
                listener.setWFSize(sizes.get(selectedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    static class SizeHolder extends RecyclerView.ViewHolder {
        TextView sizeTxt;

        SizeHolder(View itemView) {
            super(itemView);
            sizeTxt = itemView.findViewById(R.id.sizeTxt);
        }
    }

    public interface HorizontalWFSizeInterface {
        void setWFSize(String size);
    }
}
