/*
 * Shows video thumbnails from a list of path strings. Glide loads each one at 200×200,
 * center-cropped and cached on disk. Tapping a thumbnail reports its position as the first
 * callback argument, with two empty strings for the other two.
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

public class PlayListAdapter
        extends RecyclerView.Adapter<PlayListAdapter.ThumbViewHolder> {
    ArrayList<String> paths;
    TriCallback callback;
    Context context;

    public PlayListAdapter(ArrayList<String> paths, Context context, TriCallback callback) {
        this.paths = paths;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (paths != null) {
            return paths.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(PlayListAdapter.ThumbViewHolder holder, final int position) {
        // override(200, 200) decodes every thumbnail to that size whatever the view size is, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so rebinding
        // a row reuses the cache.
        Glide.with(context).load(paths.get(position)).apply(new RequestOptions().override(200, 200).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured when this row was bound.
                callback.accept(position, "", "");
            }
        });
    }

    @Override
    public PlayListAdapter.ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.merge_selected_video_item1, parent, false);
        PlayListAdapter.ThumbViewHolder vh = new PlayListAdapter.ThumbViewHolder(v);
        return vh;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.galleryFolderImage);
            ImageView img = itemView.findViewById(R.id.ivRemoveVideo);
        }
    }
}
