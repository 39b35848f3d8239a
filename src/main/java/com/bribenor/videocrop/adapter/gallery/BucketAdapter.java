/*
 * Shows folders as text rows and keeps one row selected: the selected row is drawn in full white
 * and the rest in a translucent white. Tapping a different row moves the selection, redraws the
 * old and new rows, and passes that folder's bucket id, name and position to the TriCallback.
 * Tapping the row that is already selected does nothing.
 */
package com.bribenor.videocrop.adapter.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.listener.Folder;
import com.bribenor.videocrop.listener.TriCallback;

import java.util.ArrayList;

public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.BucketViewHolder> {
    ArrayList<Folder> buckets;
    TriCallback callback;
    Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first folder is highlighted before any
     * tap without the callback having run.
     */
    int selectedPosition = 0;

    public BucketAdapter(ArrayList<Folder> buckets, Context context, TriCallback callback) {
        this.buckets = buckets;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are drawn.
        if (buckets != null) {
            return buckets.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(BucketViewHolder holder, final int position) {
        if (selectedPosition == position) {
            holder.name.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else {
            holder.name.setTextColor(ContextCompat.getColor(context,R.color.white_alpha));
        }
        holder.name.setText(buckets.get(position).getName());
        // The tag stores the bound position so the click handler can compare it against the
        // current selection.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == (int) v.getTag()) {
                    return;
                }
                // The old row is refreshed before the index changes and the new row after, so both
                // rebind with the right colour. For example, with row 0 selected, a tap on row 2
                // dims row 0, whitens row 2 and reports folder 2.
                notifyItemChanged(selectedPosition);
                selectedPosition = (int) v.getTag();
                notifyItemChanged(selectedPosition);
                callback.accept(buckets.get(position).getBucketId(), buckets.get(position).getName(), position);
            }
        });
    }

    @Override
    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_list_item, parent, false);
        BucketViewHolder vh = new BucketViewHolder(v);
        return vh;
    }

    public class BucketViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public BucketViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvBucketNameAndCount);
        }
    }
}
