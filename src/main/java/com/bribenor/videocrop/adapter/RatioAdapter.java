package com.bribenor.videocrop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.component.RotateTransformation;
import com.bribenor.videocrop.listener.CropPreset;
import com.bribenor.videocrop.listener.CropPresets;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.isseiaoki.simplecropview.CropImageView;

/**
 * Strip of crop ratios, one item per CropPresets preset, each showing the video's frame at the
 * current time shaped to its ratio. Each item view carries the preset as its tag and its position
 * under R.string.action_settings, which the click listener reads.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    public int selectedPosition = 0;
    Context context;
    View.OnClickListener listener;
    long frameTimeUs;
    String videoPath;
    int rotation = 0;
    boolean flipHorizontal = false;
    boolean flipVertical = false;

    public RatioAdapter(Context context, View.OnClickListener listener, long frameTimeUs, String videoPath) {
        this.context = context;
        this.listener = listener;
        this.frameTimeUs = frameTimeUs;
        this.videoPath = videoPath;
    }

    /**
     * Shows the frame at another time (microseconds).
     */
    public void updateSignature(long frameTimeUs) {
        this.frameTimeUs = frameTimeUs;
        notifyDataSetChanged();
    }

    /**
     * Shows the frame of another video at the given time (microseconds).
     */
    public void updateRatioAndSignature(String videoPath, long frameTimeUs) {
        this.videoPath = videoPath;
        this.frameTimeUs = frameTimeUs;
        notifyDataSetChanged();
    }

    public void setOrientation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CropPresets.presets.length;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_item, parent, false);
        return new RatioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        CropPreset preset = CropPresets.presets[position];
        holder.itemView.setTag(preset);
        holder.itemView.setTag(R.string.action_settings, position);
        holder.itemView.setOnClickListener(listener);
        holder.label.setText(preset.label);

        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundColor(selected ? 0x66FFFFFF : Color.TRANSPARENT);
        holder.label.setTextColor(selected ? Color.WHITE : 0x99FFFFFF);

        // The thumbnail box takes the preset's shape inside the 56dp square; Free shows the whole
        // frame.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        int box = holder.box;
        if (preset.cropMode == CropImageView.CropMode.CUSTOM) {
            params.width = preset.ratioX >= preset.ratioY ? box : box * preset.ratioX / preset.ratioY;
            params.height = preset.ratioY >= preset.ratioX ? box : box * preset.ratioY / preset.ratioX;
        } else {
            params.width = box;
            params.height = box;
        }
        holder.image.setLayoutParams(params);
        holder.image.setScaleType(preset.cropMode == CropImageView.CropMode.FREE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

        if (videoPath == null) {
            holder.image.setImageDrawable(null);
            return;
        }
        // Flips go first, then the rotation, as in the editor's ffmpeg pass. A vertical flip is a
        // horizontal flip turned by 180 degrees.
        int turn = (rotation + (flipVertical ? 180 : 0)) % 360;
        boolean mirror = flipHorizontal != flipVertical;
        Glide.with(context)
                .load(videoPath)
                .apply(new RequestOptions()
                        .frame(frameTimeUs)
                        .transform(new RotateTransformation(turn, mirror))
                        .signature(new ObjectKey(videoPath + "@" + frameTimeUs + "/" + turn + "/" + mirror))
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.image);
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;
        /** The thumbnail square's side in pixels, as the layout gives it. */
        int box;

        public RatioViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ratioImage);
            label = itemView.findViewById(R.id.ratioLabel);
            box = image.getLayoutParams().width;
        }
    }
}
