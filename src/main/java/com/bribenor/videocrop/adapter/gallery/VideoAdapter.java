/*
 * Shows a folder's videos as square tiles, each holding a thumbnail loaded from its Uri string and
 * the video's duration as text. The tile side is a third of the first value returned by
 * getScreenSize. Tapping a tile stores its Uri string in selectedPath and hands it to the
 * ResultCallback. setVideos swaps in a whole new list and redraws every tile.
 */
package com.bribenor.videocrop.adapter.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.listener.ResultCallback;
import com.bribenor.videocrop.listener.VideoItem;
import com.bribenor.videocrop.util.MediaUtils;

import java.util.ArrayList;

public class VideoAdapter
        extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    ResultCallback callback;
    ArrayList<VideoItem> videos;
    String selectedPath;
    Context context;
    /**
     * Side length of each square tile, fixed once in the constructor.
     */
    int thumbSize;
    public VideoAdapter(ArrayList<VideoItem> videos, Context context, ResultCallback callback) {
        this.videos = videos;
        this.callback = callback;
        this.context = context;
        // Integer division by three: a value of 1080 gives 360, and 1000 gives 333. This runs
        // before any holder is built, so each holder reads the final value.
        thumbSize = MediaUtils.getInstance().getScreenSize(context)[0];
        thumbSize = thumbSize / 3;
    }
    @Override
    public int getItemCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The stored string is parsed into a Uri for Glide. The bitmap is decoded at 200×200 and
        // then center-cropped into a tile that may be larger.
        Glide.with(context).load(Uri.parse(videos.get(position).
                        getUri())).apply(
                new RequestOptions().override(200, 200).
                        centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);
        holder.text.setText(videos.get(position).getDuration());
        // The position is kept in the tag so the click handler reads back whichever position this
        // tile was last bound to.
        holder.parent.setTag(position);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPath = videos.get((int) view.getTag()).getUri();
                callback.onResult(selectedPath);
            }
        });
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.folder_video_item, parent, false);
        VideoViewHolder vh = new VideoViewHolder(v);
        return vh;
    }
    /**
     * The whole list is replaced and notifyDataSetChanged rebinds every visible tile. selectedPath
     * keeps its last value.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout parent;
        TextView text;
        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.galleryFolderImage);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
            text = (TextView) itemView.findViewById(R.id.text);
            RelativeLayout check_view= (RelativeLayout)itemView.findViewById(R.id.selection);
            // The holder is an inner class, so it reads the adapter's thumbSize directly and makes
            // both the tile and the row root square.
            parent.getLayoutParams().width = thumbSize;
            parent.getLayoutParams().height = thumbSize;
            itemView.getLayoutParams().height = thumbSize;
            itemView.getLayoutParams().height = thumbSize;
        }
    }
}
