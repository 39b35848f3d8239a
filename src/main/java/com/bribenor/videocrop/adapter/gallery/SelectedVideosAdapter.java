/*
 * Shows thumbnails of the chosen videos, each with a remove button. Thumbnails load through Glide
 * at 200×200, center-cropped and disk-cached. A tap on the remove button passes that row's
 * position to the TriCallback, and the two string arguments are empty.
 */
package com.bribenor.videocrop.adapter.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.listener.TriCallback;

import java.util.ArrayList;

public class SelectedVideosAdapter
        extends RecyclerView.Adapter<SelectedVideosAdapter.SelectedViewHolder> {
    /**
     * The caller's list is held directly rather than copied, so the caller's edits to it appear
     * only after one of the adapter's notify methods is called.
     */
    ArrayList<String> paths;
    TriCallback callback;
    Context context;

    public SelectedVideosAdapter(ArrayList<String> paths, Context context, TriCallback callback) {
        this.paths = paths;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (paths != null) {
            return paths.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {
        Glide.with(context).load(paths.get(position)).apply(new RequestOptions().override(200, 200).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
        // Only the remove button responds to taps. Tapping the thumbnail itself does nothing here.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the bind that set this listener, and the receiver uses
                // it to find which path to remove.
                callback.accept(position, "", "");
            }
        });
    }

    @Override
    public SelectedVideosAdapter.SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.merge_selected_video_item, parent, false);
        SelectedVideosAdapter.SelectedViewHolder vh = new SelectedVideosAdapter.SelectedViewHolder(v);
        return vh;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView removeButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.galleryFolderImage);
            removeButton = itemView.findViewById(R.id.ivRemoveVideo);
        }
    }
}
