/*
 * Runs the video editor screen. It plays a working video in a CustomVideoView, can play a
 * background track in a separate MediaPlayer, and slides crop, trim and music panels over the
 * preview. Crop, rotate, flip and music mixing build FFmpeg commands, and trimming runs
 * TrimVideoUtils on a background task whose result is reloaded through loadVideoPath. videoPath
 * names the current working file, while originalPath keeps the file that editing started from.
 * Panel animations depend on sizes measured in onLayoutReady after the first layout, and Done
 * either copies the working file into the save directory or mixes in music before opening
 * DoneFrag.
 */
package com.bribenor.videocrop.ui;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.isseiaoki.simplecropview.CropImageView;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.adapter.RatioAdapter;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.component.CustomVideoView;
import com.bribenor.videocrop.component.RotateTransformation;
import com.bribenor.videocrop.listener.CropPreset;
import com.bribenor.videocrop.listener.CropPresets;
import com.bribenor.videocrop.util.ActionHelper;
import com.bribenor.videocrop.util.AppPreferences;
import com.bribenor.videocrop.util.HeightAnimation;
import com.bribenor.videocrop.util.MediaUtils;
import com.fenrivex.FenrivexSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.view.ProgressBarView;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MainFrag extends Fragment{
	private static final String ARG_VIDEO_PATH = "pathVid";
	private static final String ARG_MUSIC_PATH = "pathAud";
	RatioAdapter ratioAdapter;

	/**
	 * Used for delayed work such as playUri's deferred setVideoURI and the pause before DoneFrag
	 * opens. It is separate from uiHandler, which only carries progressUpdater.
	 */
	private Handler handler;
	/**
	 * Playback position in ms, captured in onPause and used once by onResume to restart at that
	 * point. Zero means there is nothing to restore.
	 */
	private long savedPosition;
	com.kaopiz.kprogresshud.KProgressHUD loadingHud;
	Dialog mergeDialog;
	TextView mergePercentText;
	ProgressBar mergeProgressBar;

	private MediaPlayer musicPlayer;
	String outputPath;
	public String videoPath;
	public String originalPath;
	public String musicPath;
	/**
	 * Volumes run from 0.0 to 1.0 and map to the 0–100 volume seek bars.
	 */
	private float musicVolume;
	private float videoVolume;
	private boolean loopMusic;

	int videoWidth;
	int videoHeight;
	/**
	 * Video length in ms, taken from file metadata in loadVideo or from the player in onPrepared.
	 * Zero means it is not yet known, and setProgressFromMs skips its division in that case.
	 */
	private int videoDuration;
	/**
	 * Area the preview frame is fitted into, computed once in onLayoutReady and reused by every
	 * resizeFrame call.
	 */
	private Point containerSize;
	private List<OnProgressVideoListener> timelineListeners;
	OnTrimVideoListener trimListener;
	private boolean finished;
	private int bitmapWidth;
	private int bitmapHeight;
	private MediaUtils fileManager;
	/**
	 * Panel geometry cached for HeightAnimation. Each *HiddenY value is the parent height with a
	 * panel's extra height above the tool bar removed, and the panels animate between that value
	 * and parentHeight.
	 */
	int parentHeight = 0;
	int cropHiddenY = 0;
	int cropLayoutHeight = 0;
	int trimLayoutHeight = 0;
	int trimHiddenY = 0;
	int musicLayoutHeight = 0;
	int musicHiddenY = 0;
	int toolLayoutHeight = 0;
	/**
	 * Controls whether the crop panel's original/cropped toggle is enabled and which file
	 * loadThumbnail and doneCrop use.
	 */
	boolean canRevertOriginal = false;
	boolean flipHorizontal = false;
	boolean flipVertical = false;
	/**
	 * Rotation in degrees. The rotate buttons keep it at 0, 90, 180 or 270.
	 */
	int rotation = 0;
	/**
	 * Index into CropPresets.presets of the ratio the user last tapped, restored when switching
	 * back from the original video.
	 */
	int selectedRatio = 0;
	String durationText;
	String currentTimeText;
	Handler uiHandler;
	Point previewSize;


	@BindView(R.id.trimLayout)
	LinearLayout trimLayout;
	@BindView(R.id.trimTime)
	TextView trimTime;
	@BindView(R.id.editVideo)
	View editVideo;
	@BindView(R.id.mergeVideo)
	View mergeVideo;
	@BindView(R.id.timeVideoView)
	ProgressBarView mVideoProgressIndicator;
	@BindView(R.id.cropFragControl)
	LinearLayout cropFragControl;
	@BindView(R.id.mainFragControl)
	RelativeLayout mainFragControl;
	@BindView(R.id.ivPlayPause)
	ImageView ivPlayPause;
	@BindView(R.id.progressBarButton)
	View progressBarButton;
	@BindView(R.id.progressBar)
	View progressBar;
	@BindView(R.id.circleLoadingView)
	AnimatedCircleLoadingView circleLoadingView;
	@BindView(R.id.sbVolumeVideo)
	SeekBar sbVolumeVideo;
	@BindView(R.id.sbVolumeAudio)
	SeekBar sbVolumeAudio;
	@BindView(R.id.videoView)
	CustomVideoView videoView;
	@BindView(R.id.handlerTop)
	SeekBar mHolderTopView;
	@BindView(R.id.timeLineView)
	TimeLineView mTimeLineView;
	@BindView(R.id.timeLineBar)
	RangeSeekBarView mRangeSeekBarView;
	@BindView(R.id.cropImageView)
	CropImageView mCropView;
	@BindView(R.id.flMain)
	FrameLayout flMain;
	@BindView(R.id.addMusic)
	TextView addMusic;
	@BindView(R.id.parent)
	FrameLayout parent;
	@BindView(R.id.parent2)
	FrameLayout parent2;
	@BindView(R.id.musicLayout)
	LinearLayout musicLayout;
	@BindView(R.id.toolLayout)
	LinearLayout toolLayout;
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.done)
	ImageView done;
	@BindView(R.id.cropLayout)
	LinearLayout cropLayout;
	@BindView(R.id.cropOriginal)
	TextView cropOriginal;
	@BindView(R.id.cropViewImage)
	ImageView cropImage;
	@BindView(R.id.cropRecycle)
	RecyclerView cropRecycle;
	@BindView(R.id.cropMusic)
	View cropMusic;
	@BindView(R.id.cont)
	RelativeLayout cont;
	@BindView(R.id.seeklayout)
	RelativeLayout seeklayout;
	@BindView(R.id.timetext)
	TextView timeText;


	boolean usingFfmpeg = false;
	/**
	 * Trim range in ms. trimLength is end minus start and is shown as an absolute value in the
	 * trim label.
	 */
	private int trimStartMs = 0;
	private int trimEndMs = 0;
	/**
	 * Set after each range change so that the next play starts from trimStartMs rather than from
	 * wherever the playhead was.
	 */
	private boolean seekToTrimStart = true;
	private int trimLength = 0;


	/**
	 * Polls about every 500 ms to refresh the time label and the top seek bar. It reposts itself
	 * even while the video is paused, so it stops only when a caller removes it or when the trim
	 * end is reached.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (videoView != null && videoView.isPlaying()) {
				currentTimeText = MediaUtils.formatDuration(String.valueOf(videoView.getCurrentPosition()));
				timeText.setText(currentTimeText + " of " + durationText);
				Log.d("App","inside_Runnable");
				// The range bar is visible only while the trim panel is open, so the stop at
				// trimEndMs applies only during trimming.
				if (mRangeSeekBarView.getVisibility() == View.VISIBLE) {
					setProgressFromMs(videoView.getCurrentPosition());
					// Stop at end of trimmed range
					if (videoView.getCurrentPosition() >= trimEndMs) {
						// togglePlayPause pauses and removes this runnable, and the return skips
						// the repost below so polling really stops.
						togglePlayPause();
						return;
					}
				}
			}
			uiHandler.postDelayed(progressUpdater, 500);
		}
	};
	private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Seek bars report 0–100, so a progress of 40 becomes a volume of 0.4.
			float volume = progress / 100f;
			// The music bar is ignored until a music player exists.
			if (seekBar == sbVolumeAudio && musicPlayer != null) {
				musicVolume = volume;
				musicPlayer.setVolume(musicVolume, musicVolume);
			} else if (seekBar == sbVolumeVideo) {
				videoVolume = volume;
				videoView.setVolume(videoVolume);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	};
	Bitmap previewBitmap = null;
	/**
	 * Keeps the music track in step with the video's play and pause events.
	 */
	private CustomVideoView.PlayPauseListener playPauseListener = new CustomVideoView.PlayPauseListener() {
		@Override
		public void onStart() {
			if (musicPlayer != null && !musicPlayer.isPlaying()) {
				musicPlayer.start();
			}
		}

		@Override
		public void onPause() {
			if (musicPlayer != null && musicPlayer.isPlaying()) {
				musicPlayer.pause();
			}
		}
	};
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				videoView.setMediaPlayer(mp);
				// This is a fallback for when loadVideo could not read metadata. It takes size and
				// duration from the prepared player, then builds the preview bitmap and frame that
				// depend on them.
				if (videoDuration == 0) {
					videoDuration = videoView.getDuration();
					videoWidth = videoView.getVideoWidth();
					videoHeight = videoView.getVideoHeight();
					durationText = MediaUtils.formatDuration(String.valueOf(videoDuration));
					timeText.setText(currentTimeText + " of " + durationText);

					loadPreviewBitmap();
					resizeFrame(containerSize);
					mCropView.setImageBitmap(previewBitmap);
				}
				videoView.setVolume(videoVolume);
				videoView.start();
				uiHandler.postDelayed(progressUpdater, 100);
				// Music starts only if no player exists yet, so replaying the video does not
				// restart an already running track.
				if (musicPlayer == null) startMusic();
				updatePlayPauseIcon();
				sbVolumeVideo.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds the music so that the next play starts it from the beginning along with the
			// video.
			if (musicPlayer != null && musicPlayer.isPlaying()) {
				musicPlayer.pause();
				musicPlayer.seekTo(0);
			}
			uiHandler.removeCallbacks(progressUpdater);
			timeText.setText(durationText + " of " + durationText);
			updatePlayPauseIcon();
		}
	};

	/**
	 * Reads duration and size from the file's metadata, swapping width and height for 90 and 270
	 * degree rotations so later sizing uses the displayed shape. For example, a 1920x1080 file
	 * with rotation 90 is treated as 1080x1920. It then resets the timeline view to this file, and
	 * calls loadFrames directly only when isNew is false.
	 */
	private void loadVideo(String path,boolean isNew) {
		if (path == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.warning_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(getActivity(), Uri.fromFile(new File(path)));
			// A missing key makes parseInt throw NumberFormatException, which the RuntimeException
			// handler below catches.
			videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			// Before API 17 the rotation key is not read and the rotation is taken as 0.
			int orientation = Build.VERSION.SDK_INT < 17 ? 0 : Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			if (orientation == 90 || orientation == 270) {
				// Swap width and height for rotated videos
				int temp = videoWidth;
				videoWidth = videoHeight;
				videoHeight = temp;
			}

			durationText = MediaUtils.formatDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
			// Unreadable metadata: no earlier video's values stay, and onPrepared fills them in.
			videoDuration = videoWidth = videoHeight = 0;
		} finally {
			try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
		}
		currentTimeText = MediaUtils.formatDuration("0");
		timeText.setText(currentTimeText + " of " + durationText);
		// The bitmap size starts as the video size. loadPreviewBitmap later replaces it with the
		// rotated size.
		bitmapWidth = videoWidth;
		bitmapHeight = videoHeight;
		mTimeLineView.reset();
		mTimeLineView.setVideo(Uri.fromFile(new File(path)));
		if(!isNew) {
			mTimeLineView.loadFrames();
		}
	}

	/**
	 * Bundles the video and music paths under the keys that onCreate reads back.
	 */
	public static Bundle newArguments(String vidPath, String audPath) {
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO_PATH, vidPath);
		args.putString(ARG_MUSIC_PATH, audPath);
		return args;
	}

	/**
	 * 构建 FFmpeg 音频拼接命令（concat filter）
	 */
	private String buildConcatCommand(String input, int count, String output) {
		// Repeats the same input count times and joins the audio streams end to end. For count 3
		// the result is "-i a -i a -i a -filter_complex [0:a][1:a][2:a]concat=n=3:v=0:a=1 out".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append("-i ")
					.append(input)
					.append(" ");
		}

		builder.append("-filter_complex ");
		for (int i = 0; i < count; i++) {
			builder.append("[")
					.append(i)
					.append(":a]");
		}

		builder.append("concat=n=")
				.append(count)
				.append(":v=0:a=1 ")
				.append(output);

		return builder.toString();
	}

	/**
	 * Scales size to fill the bounds' width and drops to the bounds' height only when needed,
	 * keeping the aspect ratio. For example, 1920x1080 in 900x1200 gives 900x506. In 900x400 the
	 * height of 506 is too tall, so the result is 400 high and 711 wide.
	 */
	private Point fitSize(Point size, Point bounds) {
		float ratio = (float) size.x / (float) size.y;
		float height = bounds.x / ratio;
		float width = bounds.x;
		if (height > bounds.y) {
			height = bounds.y;
			width = height * ratio;
		}
		return new Point((int) width, (int) height);
	}

	final void dismissDialog() {
		// cancel rather than dismiss, so any cancel listener on the dialog also runs.
		mergeDialog.cancel();
	}

	private void createLoadingHud() {
		loadingHud = MediaUtils.getInstance().createSpinnerDialog(getActivity(), "Trimming");
	}

	private void playUri(final Uri uri) {
		// Stopping first resets the view, and the 100 ms delay lets that settle before the new URI
		// is set.
		videoView.stopPlayback();
		// The new URI is set 100 ms after stopping. It is skipped when getActivity() returns null by then.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (getActivity() == null) return;
				try {
					videoView.setVideoURI(uri);
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
			}
		}, 100);
	}


	/**
	 * Mixes the chosen track into the working video. When looping is on and the track is shorter
	 * than the video, the track is first repeated into a temp MP3 long enough to cover the video.
	 * For example, a 25 s video with a 10 s track needs ceil(2.5) = 3 copies. The TaskCallback is
	 * built with this fragment and that temp path. Otherwise the original track goes straight to
	 * encodeVideo.
	 */
	private void mergeAudio() {
		if (musicPath == null) {
			return;
		}
		showDialog();
		// Both durations come from the players, so musicPlayer must exist here, which startMusic
		// ensures after a music path is set.
		float musicDuration = musicPlayer.getDuration();
		float videoDuration = videoView.getDuration();
		int repeatCount = (int) Math.ceil(videoDuration / musicDuration);
		if (repeatCount > 1 && loopMusic) {
			String audioPath = fileManager.createTempFile(".mp3").getPath();
			String command = buildConcatCommand(musicPath, repeatCount, audioPath);
			EpEditor.execCmd(command, (long) videoDuration, new TaskCallback(this, audioPath));
		} else {
			encodeVideo(videoPath, musicPath);
		}
	}

	/**
	 * When starting playback during trimming, it seeks back to trimStartMs if the playhead is
	 * already at or past trimEndMs. It also seeks there once after each range change. Both paths
	 * restart progressUpdater, and pausing removes it.
	 */
	private void togglePlayPause() {
		if (videoView.isPlaying()) {
			videoView.pause();
			uiHandler.removeCallbacks(progressUpdater);
		} else {
			if (mRangeSeekBarView.getVisibility() == View.VISIBLE) {
				// If at end of trim range, seek to start
				if (videoView.getCurrentPosition() >= trimEndMs) {
					videoView.seekTo(trimStartMs);
				}
			}
			if (seekToTrimStart) {
				seekToTrimStart = false;
				videoView.seekTo(trimStartMs);
			}
			videoView.start();
			uiHandler.postDelayed(progressUpdater, 100);
		}
		updatePlayPauseIcon();
	}

	/**
	 * Maps the 0–1000 seek bar onto the video. For example, progress 250 of a 60,000 ms video
	 * gives 15,000 ms. Only user drags seek. While the crop panel is open, it also refreshes the
	 * crop thumbnail and the ratio adapter for that frame.
	 */
	private void seekFromProgress(int progress, boolean fromUser) {
		// Progress is in 0-1000, map to duration
		int seekPos = (int) ((long) videoDuration * progress / 1000L);
		if (fromUser) {
			setProgressFromMs(seekPos);
			videoView.seekTo(seekPos);
			if (cropLayout.getVisibility() == View.VISIBLE) {
				if (ratioAdapter != null) {
					// The adapter takes microseconds, as does Glide's frame option in
					// loadThumbnail.
					ratioAdapter.updateSignature(seekPos*1000L);

				}
				loadThumbnail(seekPos);
			}
		}
	}

	/**
	 * The range bar reports each thumb as a percentage. With a 60,000 ms video, thumb 0 at 25 puts
	 * trimStartMs at 15,000 and seeks the preview there. Thumb 1 at 75 puts trimEndMs at 45,000,
	 * which gives a 30,000 ms trim.
	 */
	private void onRangeChanged(int index, float value) {
		if (index == 0) {
			trimStartMs = (int) ((long) videoDuration * value / 100L);
			videoView.seekTo(trimStartMs);
		} else if (index == 1) {
			trimEndMs = (int) ((long) videoDuration * value / 100L);
		}
		// The next play starts at the new trim start, whichever thumb moved.
		seekToTrimStart = true;
		setProgressFromMs(trimStartMs);
		trimLength = trimEndMs - trimStartMs;

		trimTime.setText("Trim Time : " + MediaUtils.formatDuration("" + Math.abs(trimLength)));
	}

	private void pausePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			uiHandler.removeCallbacks(progressUpdater);
		}
		updatePlayPauseIcon();
	}


	/**
	 * Called from onDestroyView. The music player is nulled so that startMusic and the listeners
	 * see that no track is active.
	 */
	private void releasePlayers() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/**
	 * Without rotation or flips, the crop goes straight to cropWithRect. Otherwise FFmpeg first
	 * writes a rotated or flipped copy, re-encoded at CRF 18 with audio copied, and CropCallback
	 * receives the source, that copy's path and the crop rect.
	 */
	private void cropVideo(final String original, RectF rect) {

		showDialog();
		if (rotation != 0 || flipVertical || flipHorizontal) usingFfmpeg = true;
		else usingFfmpeg = false;
		if (usingFfmpeg) {
			EpVideo params = new EpVideo(original);
			params.rotation(rotation, flipHorizontal);
			String output = fileManager.createVideoFile(getActivity(),".mp4").getPath();
			CmdList args = new CmdList();
			args.append("ffmpeg");
			args.append("-i");
			args.append(original);
			args.append("-vf");
			StringBuilder filter = new StringBuilder();
			// Flips come before rotation in the filter chain. For example, a horizontal flip with
			// rotation 90 gives "hflip,transpose=1".
			if (flipHorizontal && flipVertical)
				filter.append("hflip,vflip");
			else if (flipVertical && !flipHorizontal)
				filter.append("vflip");
			else if (!flipVertical && flipHorizontal)
				filter.append("hflip");
			if(rotation != 0) {
				if(flipVertical || flipHorizontal) {
					filter.append(",");
				}
				// FFmpeg's transpose=1 turns 90 degrees clockwise and transpose=2 turns 90 degrees
				// counterclockwise, so two transpose=2 steps make 180 and one makes 270.
				if (rotation == 90) {
					filter.append("transpose=1");
				} else if (rotation == 180) {
					filter.append("transpose=2,transpose=2");
				}  else if (rotation == 270) {
					filter.append("transpose=2");
				}
			}

			args.append(filter);
			args.append("-crf"); args.append("18");
			args.append("-c:a"); args.append("copy");
			args.append("-preset"); args.append("ultrafast");
			args.append(output);
			// Duration in microseconds, used for progress reporting
			long duration = videoDuration;
			// FFmpeg progress is measured against the length in microseconds, so 60,000 ms becomes
			// 60,000,000.
			long durationUs = duration * 1000;
			runFfmpegCommand(args, durationUs, new CropCallback(this, original, output, rect));
		} else {
			cropWithRect(original, rect);
		}
	}

	/**
	 * Creates the ratio list adapter once and reattaches it afterwards. Each item view carries its
	 * index under the R.string.action_settings tag and its CropPreset as the plain tag. A tap
	 * records the index, highlights it and applies the preset's crop mode, along with its custom
	 * ratio when the mode is CUSTOM.
	 */
	private void setupRatioAdapter() {
		if (ratioAdapter == null) {
			ratioAdapter = new RatioAdapter(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedRatio = (Integer)view.getTag(R.string.action_settings);
					ratioAdapter.selectedPosition = selectedRatio;
					ratioAdapter.notifyDataSetChanged();
					CropPreset ratio = (CropPreset)view.getTag();
					mCropView.setCropMode(ratio.cropMode);
					if (ratio.cropMode == CropImageView.CropMode.CUSTOM) {
						mCropView.setCustomRatio(ratio.ratioX, ratio.ratioY);
					}
				}
			}, 1L, videoPath);
		}
		else {
			ratioAdapter.notifyDataSetChanged();
		}
		cropRecycle.setAdapter(ratioAdapter);
	}

	/**
	 * Shows the frame at positionMs with the current rotation and horizontal flip applied. The
	 * file is chosen by the same label rule that doneCrop uses. Glide's frame option takes
	 * microseconds, and disk caching is off so a changed orientation is not served from an older
	 * cached image.
	 */
	private void loadThumbnail(int positionMs) {
		String pathToLoad = null;
		if (canRevertOriginal) {
			if (cropOriginal.getText().equals(getString(R.string.crop_original_video))) {
				pathToLoad = videoPath;
			} else {
				pathToLoad = originalPath;
			}
		} else {
			pathToLoad = videoPath;
		}
		com.bumptech.glide.Glide.with(getActivity())
				.load(pathToLoad)
				.apply(new com.bumptech.glide.request.RequestOptions()
						.frame(positionMs * 1000L)
						.transform(new RotateTransformation(rotation, flipHorizontal))
						.diskCacheStrategy(DiskCacheStrategy.NONE))
				.into(cropImage);
		cropImage.requestLayout();
	}

	/**
	 * Called once after the first layout. It measures the three panels while they still have
	 * height, slides them down out of view, and hides them. It then derives the hidden parent
	 * heights. For example, a parent of 1600, a crop panel of 500 and a tool bar of 150 give
	 * cropHiddenY = 1600 − 350 = 1250.
	 */
	private void hideEditors() {
		// Resets the crop overlay to the first preset over the blank preview bitmap.
		mCropView.setImageBitmap(previewBitmap);
		mCropView.setCropMode(CropPresets.presets[0].cropMode);
		mCropView.setVisibility(View.GONE);
		musicLayoutHeight = musicLayout.getHeight();
		trimLayoutHeight = trimLayout.getHeight();
		cropLayoutHeight = this.cropLayout.getHeight();
		ObjectAnimator anim = ObjectAnimator.ofFloat(cropLayout, "translationY", cropLayoutHeight).setDuration(100);
		anim.start();
		anim = ObjectAnimator.ofFloat(musicLayout, "translationY", musicLayoutHeight).setDuration(100);
		anim.start();
		anim = ObjectAnimator.ofFloat(trimLayout, "translationY", trimLayoutHeight).setDuration(100);
		anim.start();
		cropLayout.setVisibility(View.GONE);
		trimLayout.setVisibility(View.GONE);
		musicLayout.setVisibility(View.GONE);
		parentHeight = parent.getHeight();
		toolLayoutHeight = toolLayout.getHeight();
		cropHiddenY = parentHeight - (cropLayoutHeight - toolLayoutHeight);
		trimHiddenY = parentHeight - (trimLayoutHeight - toolLayoutHeight);
		musicHiddenY = parentHeight - (musicLayoutHeight - toolLayoutHeight);
	}

	/**
	 * The play icon is hidden while cropping, because taps on the video do not toggle playback
	 * there. Resource 0 clears the image while playing, so the icon shows only when paused.
	 */
	final void updatePlayPauseIcon() {
		if (cropLayout.getVisibility() == View.VISIBLE) {
			ivPlayPause.setVisibility(View.GONE);
		} else {
			ivPlayPause.setVisibility(View.VISIBLE);
		}

		ivPlayPause.setImageResource(videoView.isPlaying() ? 0 : R.drawable.selector_play);
	}

	private void setProgressFromMs(int ms) {
		if (videoDuration > 0) {
			// Maps ms to the 0–1000 seek bar scale, the inverse of seekFromProgress. For example,
			// 15,000 of 60,000 ms gives 250.
			int progress = (int) ((long) ms * 1000 / videoDuration);
			mHolderTopView.setProgress(progress);
		}
	}

	/**
	 * When videoDuration is at least 3,000,000, a 3,000,000 window centred on the midpoint is
	 * selected and the thumbs are placed as percentages. For example, a duration of 10,000,000
	 * gives a range of 3,500,000 to 6,500,000, with thumbs at 35 and 65. Shorter videos use the
	 * full length. The preview seeks to the range start.
	 */
	private void initTrimRange() {
		// Default trim: a centered window when the video is long enough
		if (videoDuration >= 3 * 1000 * 1000) {
			int center = videoDuration / 2;
			int window = 3 * 1000 * 1000;
			trimStartMs = center - window / 2;
			trimEndMs = center + window / 2;

			mRangeSeekBarView.setThumbValue(0, trimStartMs * 100 / videoDuration);
			mRangeSeekBarView.setThumbValue(1, trimEndMs * 100 / videoDuration);
		} else {
			trimStartMs = 0;
			trimEndMs = videoDuration;
		}
		setProgressFromMs(trimStartMs);
		videoView.seekTo(trimStartMs);
		trimLength = this.videoDuration;
		mRangeSeekBarView.initMaxWidth();
	}

	/**
	 * Offsets the top seek bar and timeline so they line up with the range bar's thumbs. For
	 * example, a thumb bitmap 30 wide and a seek thumb 40 wide give top bar margins of 10 and
	 * timeline margins of 30.
	 */
	private void alignSeekBars() {
		int padding = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
		int thumbRadius = mHolderTopView.getThumb().getMinimumWidth() / 2;
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mHolderTopView.getLayoutParams();
		topParams.setMargins(padding - thumbRadius, 0, padding - thumbRadius, 0);
		mHolderTopView.setLayoutParams(topParams);

		RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
		lineParams.setMargins(padding, 0, padding, 0);
		mTimeLineView.setLayoutParams(lineParams);
	}

	/**
	 * Waits for the first global layout of the preview container. The listener removes itself so
	 * the setup runs once. The removal method was renamed at Jelly Bean, hence the version check.
	 */
	private void onLayoutReady(final View view) {
		if (view == null) return;
		ViewTreeObserver vto = view.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					loadPreviewBitmap();
					// Keeps a margin of one eighth of the width on both axes. For example, a
					// 1080x1500 container gives 945x1365.
					containerSize = new Point(view.getWidth() - view.getWidth() / 8, view.getHeight() - view.getWidth() / 8);
					resizeFrame(containerSize);
					// Trim range setup needs videoDuration, and hideEditors needs measured panel
					// heights, so both wait for layout.
					initTrimRange();
					hideEditors();
					seeklayout.setVisibility(View.GONE);
					mRangeSeekBarView.setVisibility(View.GONE);
				}
			});
		}
	}

	private void setButtonsVisible(boolean visible) {
		if (visible) {
			back.setVisibility(View.VISIBLE);
			done.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
			done.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the blocking progress dialog reset to 0%. createMergeDialog must already have run,
	 * which onCreateView ensures.
	 */
	private void showDialog() {
		mergeDialog.show();
		setMergeProgress(0);
	}

	private void showLoadingHud() {
		loadingHud.show();
	}

	/**
	 * Posts to the UI thread so that FFmpeg progress callbacks from other threads can update the
	 * dialog.
	 */
	final void setMergeProgress(final int value) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mergeProgressBar.setProgress(value);
				mergePercentText.setText(value + "%");
			}
		});
	}

	/**
	 * Mixes audio into original with the current video and music volumes, writing a new file in
	 * the video folder. On success the file is scanned into the media store, and DoneFrag opens
	 * 2.5 s later unless the fragment has gone or finished is already set. On failure the loading
	 * view shows failure and the dialog closes.
	 */
	final void encodeVideo(String original, String audio) {
		showDialog();
		outputPath = fileManager.createVideoFile(getActivity(),".mp4").getPath();
		EpEditor.music(original, audio, outputPath, videoVolume, musicVolume, new OnEditorListener() {
			@Override
			public void onSuccess() {
				if (getActivity() == null) return;
				fileManager.scanMediaFile(getActivity(), outputPath);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(new Runnable() {
							  @Override
							  public void run() {
								  if (getActivity() == null) return;
								  // finished guards against opening the done screen twice. It is
								  // reset when onResume runs.
								  if (outputPath != null && !finished) {
									  progressBar.setVisibility(View.GONE);
									  dismissDialog();
									  finished = true;
									  ((BaseActivity)getActivity()).openSubActivity(DoneFrag.class.getName(), DoneFrag.newArguments(outputPath));
									  ((BaseActivity)getActivity()).refreshNavigation();
								  }
							  }
						  }, 2500);
					}
				});
				Log.d("onSuccess", "onSuccess");
			}

			@Override
			public void onProgress(float progress) {
				if (getActivity() == null) return;
				// Progress arrives as a fraction, so 0.42 shows as 42%. Values above 100 are shown
				// as 0.
				int value = (int) (progress * 100);
				if (value > 100) value = 0;
				setMergeProgress(value);
				Log.d("onProgress", String.valueOf(value));
			}

			@Override
			public void onFailure() {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						circleLoadingView.stopFailure();
						progressBarButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						dismissDialog();
					}
				});
				Log.d("onFailure", "onFailure");
			}
		});
	}

	private void createMergeDialog() {
		mergeDialog = new Dialog(getActivity());
		mergeDialog.setContentView(R.layout.merge_dialog);
		mergeDialog.setCancelable(false);
		mergeDialog.getWindow().setLayout(-1, -2);

		mergePercentText = (TextView) mergeDialog.findViewById(R.id.tvPercentage);
		mergeProgressBar = (ProgressBar) mergeDialog.findViewById(R.id.progressBar);
	}

	/**
	 * Converts the rect's corners into a size and offset for EpVideo.crop. For example, a rect
	 * from (100,50) to (740,410) crops 640x360 at 100,50. The OutputOptions defaults keep the size
	 * unchanged. The result is passed to ExportCallback with the source path.
	 */
	final void cropWithRect(String original, RectF rect) {
		float x = rect.left;
		float y = rect.top;
		float cropWidth = rect.right - rect.left;
		float cropHeight = rect.bottom - rect.top;
		final EpVideo params = new EpVideo(original);
		params.crop(cropWidth, cropHeight, x, y);
		outputPath = fileManager.createVideoFile(getActivity(),".mp4").getPath();
		executeFfmpeg(params, new OutputOptions(outputPath), new ExportCallback(this, original));
	}



	/**
	 * Builds one FFmpeg command from an EpVideo and its output options. A clip adds -ss and -t
	 * before the input. Overlays are added as extra inputs and chained in a filter graph. Without
	 * overlays, only filters and scaling are added. Any filter, overlay or extra option forces
	 * re-encoding at CRF 18. Otherwise video and audio are stream-copied. Progress is measured
	 * against the clip or file length.
	 */
	public static void executeFfmpeg(EpVideo params, OutputOptions options, final OnEditorListener callback) {
		ArrayList<EpDraw> overlays = params.getEpDraws();
		boolean needsReencoding = false;
		CmdList args = new CmdList();
		args.append("ffmpeg");
		args.append("-y");

		// Handle trim
		if (params.getVideoClip()) {
			args.append("-ss");
			args.append(params.getClipStart());
			args.append("-t");
			args.append(params.getClipDuration());
			args.append("-accurate_seek");
		}

		args.append("-i");
		args.append(params.getVideoPath());

		// Each overlay is input i+1 and is scaled into [outv(i+1)]. Overlay i reads the previous
		// result, which is [outv0] for the first and [outo(i-1)] afterwards, and writes [outo(i)],
		// except for the last, which ends the graph. For example, two overlays give
		// [outv0][outv1]overlay=…[outo0];[outo0][outv2]overlay=….
		if (overlays.size() > 0) {
			for (int i = 0; i < overlays.size(); i++) {
				// Looping overlays get -ignore_loop 0
				if (overlays.get(i).isAnimation()) {
					args.append("-ignore_loop");
					args.append(0);
				}
				args.append("-i");
				args.append(overlays.get(i).getPicPath());
			}

			args.append("-filter_complex");
			StringBuilder command = new StringBuilder();
			command.append("[0:v]");
			command.append(params.getFilters() != null ? params.getFilters() + "," : "");
			// A width of 0 keeps the input size (iw:ih) and skips setdar.
			command.append("scale=")
					.append(options.width == 0 ? "iw" : options.width).append(":")
					.append(options.height == 0 ? "ih" : options.height)
					.append(options.width != 0 ? ",setdar=" + options.aspectRatio() : "")
					.append("[outv0];");
			for (int i=0; i<overlays.size(); i++) {
				command.append("[").append(i+1).append(":0]")
						.append(overlays.get(i).getPicFilter())
						.append("scale=")
						.append(overlays.get(i).getPicWidth()).append(":")
						.append(overlays.get(i).getPicHeight()).append("[outv").append(i+1).append("];");

			}
			for (int i=0; i<overlays.size(); i++) {
				if (i == 0) command.append("[outv" ).append(i);
				else command.append("[outo").append(i-1);
				command.append("]").append("[outv").append(i+1).append("]").append("overlay=")
						.append(overlays.get(i).getPicX()).append(":").append(overlays.get(i).getPicY())
						.append(overlays.get(i).getTime());
				if(overlays.get(i).isAnimation()){
					// Animated overlays end when the shorter input ends, so an endless loop does
					// not extend the output.
					command.append(":shortest=1");
				}
				if (i<overlays.size()-1)
					command.append("[outo").append(i).append("];");
			}
			args.append(command.toString());
			needsReencoding = true;
		} else {
			StringBuilder filter = new StringBuilder();
			if (params.getFilters() != null) {
				args.append("-filter_complex");
				filter.append(params.getFilters());
				needsReencoding = true;
			}

			// A changed size or aspect ratio needs re-encoding:
			// "scale=640:360,setdar=16/9" where the setdar argument is the new aspect ratio
			if (options.width != 0) {
				// Scaling joins the existing filter with a comma when there is one. Otherwise it
				// starts its own -filter_complex argument.
				if(params.getFilters() == null) {
					args.append("-filter_complex");
					filter.append("scale=").append(options.width).append(":").append(options.height)
							.append(",setdar=").append(options.aspectRatio());
				}
				else 	filter.append(",scale=").append(options.width).append(":").append(options.height)
						.append(",setdar=").append(options.aspectRatio());
				needsReencoding = true;
			}
			if (!filter.toString().equals("")) args.append(filter.toString());
		}

		args.append(options.buildOptions().split(" "));
		if (needsReencoding || !options.buildOptions().isEmpty()) {
			args.append("-crf"); args.append("18");
			args.append("-preset"); args.append("ultrafast");
			args.append("-c:a");
		} else {
			// No re-encoding necessary. Just stream copy
			args.append("-vcodec"); args.append("copy");
			args.append("-acodec");
		}
		// This shared token completes either "-c:a copy" on the re-encode path or "-acodec copy"
		// on the stream-copy path, so audio is copied on both paths.
		args.append("copy");
		// Raises FFmpeg's muxing queue limit for this output.
		args.append("-max_muxing_queue_size"); args.append("9999");
		// Add the output of the FFmpeg command
		args.append(options.outputPath);
		// Progress total in microseconds. When trimming, it is the smaller of the file length and
		// (getClipDuration() - getClipStart()) seconds, e.g. 12.5 - 2.5 gives 10,000,000.
		long videoDuration = VideoUitls.getDuration(params.getVideoPath());
		if(params.getVideoClip()) {
			long trimmedDuration = (long) ((params.getClipDuration() - params.getClipStart()) * 1000000f);
			videoDuration = trimmedDuration < videoDuration ? trimmedDuration : videoDuration;
		}
		// Trimmed duration from the example: (12.5 − 2.5) s × 1,000,000 = 10,000,000 µs. It is
		// kept only when it is shorter than the file.
		runFfmpegCommand(args, videoDuration, callback);
	}

	/**
	 * Converts the argument list to an array and runs it through FFmpegCmd, relaying success,
	 * progress and failure to callback unchanged. The logged string joins the arguments with no
	 * separators and is for the log only.
	 */
	private static void runFfmpegCommand(CmdList args, long duration, final OnEditorListener callback) {
		String[] command = args.toArray(new String[args.size()]);
		String cmdString = "";
		for (String cmd : command) cmdString += cmd;
		Log.v("EpMediaF", "cmd:" + cmdString);
		FFmpegCmd.exec(command, duration, new OnEditorListener() {
			@Override
			public void onSuccess() { callback.onSuccess(); }
			@Override
			public void onProgress(float progress) { callback.onProgress(progress); }
			@Override
			public void onFailure() { callback.onFailure(); }
		});
	}


	@Override
	public void onPause() {
		super.onPause();
		// The position is saved before stopPlayback, after which the view no longer knows it.
		// onResume replays the file and seeks back to it.
		savedPosition = videoView.getCurrentPosition();
		if (videoView.isPlaying()) {
			videoView.pause();
			uiHandler.removeCallbacks(progressUpdater);
		}
		videoView.stopPlayback();
	}

	/**
	 * Output settings for executeFfmpeg. A zero or empty value leaves that FFmpeg option out.
	 * buildOptions produces a string such as " -r 30 -b 4M -f mp4", and any non-empty result
	 * forces re-encoding.
	 */
	public static class OutputOptions {
		String outputPath;
		public int frameRate = 0;
		public int bitrateMbps = 0;
		public String format = "";
		private int width = 0;
		private int height = 0;
		private int ratioIndex = 6;
		public OutputOptions(String path) {
			this.outputPath = path;
		}
		String buildOptions() {
			StringBuilder options = new StringBuilder();
			if (frameRate != 0) options.append(" -r ").append(frameRate);
			if (bitrateMbps != 0) options.append(" -b ").append(bitrateMbps).append("M");
			if (!format.isEmpty()) options.append(" -f ").append(format);
			return options.toString();
		}
		/**
		 * ratioIndex 1–5 map to fixed ratios. Any other value, including the default 6, uses
		 * width/height, so 640x360 gives "640/360".
		 */
		public String aspectRatio() {
			switch (ratioIndex) {
				case 1:  return "1/1";
				case 2:  return "4/3";
				case 3:  return "16/9";
				case 4:  return "9/16";
				case 5:  return "3/4";
				default: return width + "/" + height;
			}
		}
	}

	/**
	 * Closes the topmost open panel, checking crop, then trim, then music, and finishes the
	 * activity when none is open. Nothing happens while the progress bar shows. Leaving crop
	 * resets rotation and flips and returns to the working video. Leaving music discards the
	 * chosen track and its player. Each panel slides down while the parent animates to that
	 * panel's hidden height.
	 */
	public void handleBack() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		if (cropLayout.getVisibility() == View.VISIBLE) {
			rotation = 0;
			resetCropState();
			if (canRevertOriginal) {
				// If the original video was being shown for cropping, the working video is
				// reloaded in its place.
				if (cropOriginal.getText().equals(getString(R.string.crop_cropped_video))) {
					cropOriginal.setText(getString(R.string.crop_original_video));
					loadVideoPath(videoPath,true, false);
				} else {
					loadPreviewBitmap();
					resizeFrame(containerSize);
				}
			} else {
				loadPreviewBitmap();
				resizeFrame(containerSize);
			}
			mCropView.setImageBitmap(previewBitmap);
			ObjectAnimator anim = ObjectAnimator.ofFloat(cropLayout, "translationY", cropLayoutHeight).setDuration(100);
			Animation a = new HeightAnimation(parent, parentHeight, cropHiddenY);
			a.setDuration(500);
			parent.startAnimation(a);
			anim.start();
			cropLayout.setVisibility(View.GONE);
			seeklayout.setVisibility(View.GONE);
			mCropView.setVisibility(View.GONE);
			mainFragControl.setVisibility(View.VISIBLE);
			cropFragControl.setVisibility(View.GONE);
		} else if (trimLayout.getVisibility() == View.VISIBLE) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(trimLayout, "translationY", trimLayoutHeight).setDuration(100);
			Animation a = new HeightAnimation(parent, parentHeight, trimHiddenY);
			a.setDuration(500);
			parent.startAnimation(a);
			anim.start();
			trimLayout.setVisibility(View.GONE);
			seeklayout.setVisibility(View.GONE);
			mRangeSeekBarView.setVisibility(View.GONE);
			setButtonsVisible(true);
		} else if (musicLayout.getVisibility() == View.VISIBLE) {
			if (musicPath != null) {
				if (musicPlayer != null) {
					musicPlayer.stop();
					musicPlayer.release();
					musicPlayer = null;
				}
				musicPath = null;
				addMusic.setText("Add Music");
			}
			sbVolumeAudio.setEnabled(false);
			videoView.setVolume(videoVolume);
			ObjectAnimator anim = ObjectAnimator.ofFloat(musicLayout, "translationY", musicLayoutHeight).setDuration(100);
			Animation a = new HeightAnimation(parent, parentHeight, musicHiddenY);
			a.setDuration(500);
			parent.startAnimation(a);
			anim.start();
			musicLayout.setVisibility(View.GONE);
			setButtonsVisible(true);
		} else {
			getActivity().finish();
			return;
		}
		updatePlayPauseIcon();
	}
	/**
	 * Ignored while busy, and it pauses playback first. Without music, the working file is copied
	 * into the save directory on a background thread, unless its folder already is that directory,
	 * in which case it is used as is. With music, the audio merge produces the output. Each
	 * completed path scans the file and opens DoneFrag.
	 */
	public void onDone() {
		if (progressBar.isShown()) return;
		if (videoView.isPlaying()) {
			togglePlayPause();
		}
		if (musicPath == null) {
			// Compares only the folder part of videoPath, for example "/x/y" for "/x/y/clip.mp4",
			// with the configured save directory.
			if (!videoPath.substring(0, videoPath.lastIndexOf(File.separator)).equals(AppPreferences.getInstance().getSaveDirectory(getActivity()))) {
				outputPath = fileManager.createVideoFile(getActivity(),".mp4").getPath();
				showDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) return;
						ActionHelper.getInstance().saveCopy(getActivity(), videoPath, outputPath);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MediaUtils.getInstance().scanMediaFile(getActivity(), outputPath);
								progressBar.setVisibility(View.GONE);
								dismissDialog();
								// Prevents encodeVideo's delayed callback from opening DoneFrag a
								// second time.
								finished = true;
								((BaseActivity)getActivity()).openSubActivity(DoneFrag.class.getName(), DoneFrag.newArguments(outputPath));
								((BaseActivity)getActivity()).refreshNavigation();
							}
						});
					}
				}).start();

			} else {
				outputPath = videoPath;
				finished = true;
				MediaUtils.getInstance().scanMediaFile(getActivity(), outputPath);
				((BaseActivity)getActivity()).openSubActivity(DoneFrag.class.getName(), DoneFrag.newArguments(outputPath));
				((BaseActivity)getActivity()).refreshNavigation();
			}
		} else {
			mergeAudio();
		}
	}

	/**
	 * Clears the flips and the crop thumbnail and shows the live video again. It leaves rotation
	 * unchanged, so handleBack zeroes rotation before calling it and the adapter receives the
	 * already reset orientation.
	 */
	public void resetCropState() {
		flipVertical = false;
		flipHorizontal = false;
		videoView.requestLayout();
		cropImage.setScaleY(1.0f);
		cropImage.setScaleX(1.0f);
		cropImage.setVisibility(View.INVISIBLE);
		videoView.setVisibility(View.VISIBLE);
		cropImage.setImageBitmap(null);
		if (ratioAdapter != null) {
			ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		finished = false;
		if (savedPosition != 0) {
			// Resume from saved position. The view has no duration after stopPlayback, and
			// setVideoURI drops an earlier seek, so the seek follows playUri's delayed URI.
			if (videoDuration >= savedPosition) {
				playUri(Uri.fromFile(new File(videoPath)));
				final int position = (int) savedPosition;
				handler.postDelayed(new Runnable() {
					public void run() { videoView.seekTo(position); }
				}, 100);
			}
			savedPosition = 0;
		}
		updatePlayPauseIcon();
	}
	/**
	 * When the range covers the whole video, the current file is handed straight to getResult.
	 * Otherwise playback pauses and trimming runs on a background task into a new file, reporting
	 * through trimListener.
	 */
	public void doTrim() {

		// If range not set, use full video
		if (!(trimStartMs > 0 || trimEndMs < videoDuration)) {
			if (trimListener != null) trimListener.getResult(Uri.fromFile(new File(videoPath)));
		} else {
			if (videoView.isPlaying()) {
				videoView.pause();
				uiHandler.removeCallbacks(progressUpdater);
			}
			final File original = new File(videoPath);
			// Enforce a minimum trim length of 1 second
			int trimLen = trimLength;
			// Stretches ranges shorter than 1 s. For example, 5,000–5,400 ms in a 60,000 ms video
			// becomes 5,000–6,000 by moving the end. When too little video remains after the end,
			// the start moves back instead, provided enough precedes it. If neither fits, the
			// range stays short.
			if (trimLen < 1 * 1000) {
				if(videoDuration - trimEndMs > 1 * 1000 - trimLen) trimEndMs = trimEndMs + (1 * 1000 - trimLen);
				else if(trimStartMs > 1 * 1000 - trimLen) trimStartMs = trimStartMs - (1 * 1000 - trimLen);
			}
			if (trimListener != null) trimListener.onTrimStarted();
			final File dest = fileManager.createVideoFile(getActivity(),".mp4");
			BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
				@Override
				public void execute() {
					try {
						// The trim range is read from the fields when the task runs, not when it
						// is queued.
						TrimVideoUtils.startTrim(original, dest, trimStartMs, trimEndMs, trimListener);
					} catch (final Throwable e) {
						try {
							// Memory is reclaimed before the error is passed to the default
							// uncaught handler.
							System.gc();
							Runtime.getRuntime().runFinalization();
							System.runFinalization();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}
				}
			});
		}
	}


	/**
	 * The setup order matters. Views exist after onCreateView, and loadVideo reads metadata before
	 * alignSeekBars and the layout listener run. The player listeners are set before playUri so
	 * that onPrepared sees the first load. The trim listener is created here, so doTrim is only
	 * usable after this method has run.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		createLoadingHud();
		cropRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false ));
		OverScrollDecoratorHelper.setUpOverScroll(cropRecycle, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
		setupRatioAdapter();
		cropFragControl.setVisibility(View.GONE);
		mainFragControl.setVisibility(View.VISIBLE);
		mVideoProgressIndicator.setVisibility(View.INVISIBLE);
		loadVideo(videoPath,true);
		alignSeekBars();
		onLayoutReady(flMain);
		videoView.setPlayPauseListener(playPauseListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.requestFocus();
		if (videoPath != null) playUri(Uri.fromFile(new File(videoPath)));
		videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if ((event.getAction() == MotionEvent.ACTION_UP)) {
						// While cropping, taps are consumed without toggling playback, so the crop
						// overlay can be used.
						if (cropLayout.getVisibility() != View.VISIBLE) {
							onClick(ivPlayPause);
						}
					}
					// Returning true consumes every touch on the video view.
					return true;
				}
		});
		mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
					@Override
					public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
						onRangeChanged(index, value);
					}
					@Override
					public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {}
					@Override
					public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
						pausePlayback();
					}
					@Override
					public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
					}
		});
		timelineListeners = new ArrayList<>();
		timelineListeners.add(new OnProgressVideoListener() {
			@Override
			public void updateProgress(int progress, int progress2, float deltaScale) { }
		});
		// Only the progress indicator listener does any work. The first entry is a no-op.
		timelineListeners.add(mVideoProgressIndicator);
		sbVolumeAudio.setProgress(100);
		sbVolumeAudio.setEnabled(false);
		sbVolumeAudio.setOnSeekBarChangeListener(volumeListener);
		sbVolumeVideo.setProgress(100);
		sbVolumeVideo.setEnabled(false);
		sbVolumeVideo.setOnSeekBarChangeListener(volumeListener);
		// Video sound starts at full volume, replacing the 0.0 set in onCreate, while its seek bar
		// stays disabled until onPrepared.
		videoVolume = 1.0f;
		videoView.setVolume(videoVolume);
		mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekFromProgress(progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		trimListener = new OnTrimVideoListener() {
			@Override
			public void onTrimStarted() {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoadingHud();
					}
				});
			}
			@Override
			public void cancelAction() {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingHud.dismiss();
					}
				});
			}
			@Override
			public void getResult(final Uri uri) {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingHud.dismiss();
						// Deletes the previous working file only when it is a temporary file: not
						// the new result, not the original, and not while the working file is the
						// original itself.
						if(!videoPath.equals(uri.getPath()) && !originalPath.equals(uri.getPath()) && !originalPath.equals(videoPath)){
							MediaUtils.getInstance().deleteFile(videoPath);
						}

						loadVideoPath(uri.getPath(), true, true);
						mCropView.setImageBitmap(previewBitmap);
						// Re-measures the panel because the height cached at startup may be stale,
						// then slides it closed as the cancel path in handleBack does.
						trimLayoutHeight = trimLayout.getHeight();
						parentHeight = parent.getHeight();
						toolLayoutHeight = toolLayout.getHeight();
						trimHiddenY = parentHeight - (trimLayoutHeight - toolLayoutHeight);
						ObjectAnimator anim = ObjectAnimator.ofFloat(trimLayout, "translationY", trimLayoutHeight).setDuration(100);
						Animation a = new HeightAnimation(parent, parentHeight, trimHiddenY);
						a.setDuration(500);
						parent.startAnimation(a);
						anim.start();
						trimLayout.setVisibility(View.GONE);
						seeklayout.setVisibility(View.GONE);
						mRangeSeekBarView.setVisibility(View.GONE);
						setButtonsVisible(true);
						updatePlayPauseIcon();
						((BaseActivity)getActivity()).refreshNavigation();
					}
				});
			}
			@Override
			public void onError(final String msg) {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingHud.dismiss();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
	}
	/**
	 * Records the track settings and restarts the video from 0 together with a fresh music player.
	 * A null path clears the music label, and startMusic then does nothing.
	 */
	public void setMusic(String path, float musicVolume, boolean loopMusic) {
		this.loopMusic = loopMusic;
		this.musicVolume = musicVolume;
		sbVolumeAudio.setProgress((int) (musicVolume * 100));
		musicPath = path;
		if (musicPath != null) {
			addMusic.setText("Change Music");
		} else {
			addMusic.setText("Add Music");
		}
		// Reset video, replace or remove audio
		savedPosition = 0;
		videoView.seekTo((int) savedPosition);
		videoView.start();
		startMusic();
	}

    /**
     * Builds a blank ARGB bitmap of the video size, rotated by the current rotation, so the crop
     * overlay and resizeFrame get the displayed shape. For example, 1920x1080 at 90 degrees
     * becomes 1080x1920. The previous bitmap is recycled first. A size of zero leaves
     * previewBitmap null and shows a warning.
     */
    public void loadPreviewBitmap() {
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if(videoWidth != 0 && videoHeight != 0) {
			Bitmap fullBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			previewBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, videoWidth, videoHeight, matrix, true);
			if(fullBitmap != null && !fullBitmap.isRecycled())
			{
				fullBitmap.recycle();
			}
			bitmapWidth = previewBitmap.getWidth();
			bitmapHeight = previewBitmap.getHeight();
		}
		else{
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.warning_msg), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Applies the same rule as trim results for deleting the old working file. The chosen file
	 * then becomes both the working video and the new original.
	 */
	public void onVideoChosen(String path) {
		if(!videoPath.equals(path) && !originalPath.equals(path) && !originalPath.equals(videoPath)){
			MediaUtils.getInstance().deleteFile(videoPath);
		}
		this.outputPath = path;
		this.originalPath = path;
		loadVideoPath(path,true, true);
		mCropView.setImageBitmap(previewBitmap);
		updatePlayPauseIcon();
	}

	/**
	 * isNew makes path the working video. Otherwise path is only previewed, as when toggling to
	 * the original, and videoPath is kept. The preview is rebuilt and resized, and playback is
	 * queued on the UI thread.
	 */
	public void loadVideoPath(String path,boolean resize, boolean isNew) {
		if (isNew) videoPath = path;
		// Rewinds the music so that it restarts together with the reloaded video.
		if (musicPlayer != null) musicPlayer.seekTo(0);
		loadVideo(path,isNew);
		loadPreviewBitmap();
		if(resize) resizeFrame(containerSize);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playUri(Uri.fromFile(new File(path)));
			}
		});

	}
    /**
     * Fits the preview bitmap's size into bounds and sets the preview container to exactly that
     * size. bounds must be non-null, so this depends on onLayoutReady having run.
     */
    public void resizeFrame(Point bounds) {
        previewSize = fitSize(new Point(bitmapWidth, bitmapHeight), bounds);
		ViewGroup.LayoutParams params = flMain.getLayoutParams();
        params.width = previewSize.x;
        params.height = previewSize.y;
        flMain.setLayoutParams(params);
    }


	@OnClick({R.id.addMusic, R.id.back, R.id.cancelMusic, R.id.cancelCrop, R.id.cropMusic,
			R.id.cropVideo, R.id.cropOriginal, R.id.done, R.id.doneCrop, R.id.leftRotate,
			R.id.horizontalFlip, R.id.verticalFlip, R.id.cancelTrim, R.id.progressBarButton,
			R.id.rightRotate, R.id.doneTrim, R.id.doneMusic, R.id.editVideo, R.id.mergeVideo,
			R.id.ivPlayPause, 2131362302})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.addMusic:
				Intent intent = new Intent(getActivity(), FenrivexSelectActivity.class);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("isAdShow", AppPreferences.getInstance().isPurchased(getActivity()));

				getActivity().startActivityForResult(intent,301);
				return;
			case R.id.back:
			case R.id.cancelCrop:
			case R.id.cancelTrim:
			case R.id.cancelMusic:
				handleBack();
				return;
			case R.id.cropVideo:
				if (progressBar.isShown()) {
					return;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
					uiHandler.removeCallbacks(progressUpdater);
				}
				// The ratio adapter and the crop thumbnail both use the paused frame, with its
				// position converted to microseconds.
				ratioAdapter.updateRatioAndSignature(videoPath, videoView.getCurrentPosition() * 1000L);
				mCropView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.INVISIBLE);
				com.bumptech.glide.Glide.with(getActivity())
						.load(videoPath)
						.apply(new com.bumptech.glide.request.RequestOptions().frame(videoView.getCurrentPosition() * 1000L))
						.thumbnail(1.0f)
						.into(cropImage);
				cropImage.setVisibility(View.VISIBLE);
				mainFragControl.setVisibility(View.GONE);
				cropFragControl.setVisibility(View.VISIBLE);
				seeklayout.setVisibility(View.VISIBLE);
				setProgressFromMs(videoView.getCurrentPosition());
				ObjectAnimator anim = ObjectAnimator.ofFloat(cropLayout, "translationY", 0).setDuration(100);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator anim) {
						super.onAnimationStart(anim);
						cropLayout.setVisibility(View.VISIBLE);
						cropOriginal.setText(getString(R.string.crop_original_video));
						boolean canEnable = canRevertOriginal;
						cropOriginal.setEnabled(canEnable);
					}
				});
				// Grows the parent from the crop panel's hidden height to its full height while
				// the panel slides up.
				Animation a = new HeightAnimation(parent, cropHiddenY, parentHeight);
				a.setDuration(500);
				parent.startAnimation(a);
				anim.start();
				break;
			case R.id.editVideo:
				if (progressBar.isShown()) return;
				if (videoView.isPlaying()) {
					videoView.pause();
					uiHandler.removeCallbacks(progressUpdater);
				}
				setButtonsVisible(false);
				seeklayout.setVisibility(View.VISIBLE);
				mRangeSeekBarView.setVisibility(View.VISIBLE);
				setProgressFromMs(videoView.getCurrentPosition());
				anim = ObjectAnimator.ofFloat(trimLayout, "translationY", 0).setDuration(100);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator anim) {
						super.onAnimationStart(anim);
						trimLayout.setVisibility(View.VISIBLE);
					}
				});
				a = new HeightAnimation(parent, trimHiddenY, parentHeight);
				a.setDuration(500);
				parent.startAnimation(a);
				anim.start();
				// Shows the last trim length, which the range bar keeps current through
				// onRangeChanged.
				trimTime.setText("Trim Time : "+MediaUtils.formatDuration("" + Math.abs(trimLength)));

				break;
			case R.id.cropMusic:
				if (progressBar.isShown()) return;
				setButtonsVisible(false);
				anim = ObjectAnimator.ofFloat(musicLayout, "translationY", 0).setDuration(100);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator anim) {
						super.onAnimationStart(anim);
						musicLayout.setVisibility(View.VISIBLE);
					}
				});
				a = new HeightAnimation(parent, musicHiddenY, parentHeight);
				a.setDuration(500);
				parent.startAnimation(a);
				anim.start();
				break;
			case R.id.doneTrim:
				doTrim();
				return;
			case R.id.progressBarButton:
				progressBarButton.setVisibility(View.GONE);
				dismissDialog();
				return;
			case R.id.ivPlayPause:
				if (progressBar.isShown()) return;
				togglePlayPause();
				return;
			case R.id.doneCrop:
				RectF rect = mCropView.getActualCropRect();
				System.out.println(rect);
				String originalVideo = originalPath;
				String pathToCrop = null;
				// Same label rule as loadThumbnail. Without a reverted original, the crop runs on
				// the working video, which keeps a trim or music made before it.
				if (canRevertOriginal) {
					if (cropOriginal.getText().equals(getString(R.string.crop_original_video))) {
						pathToCrop = videoPath;
					} else {
						pathToCrop = originalVideo;
					}
				} else {
					pathToCrop = videoPath;
				}
				cropVideo(pathToCrop, rect);
				return;
			// Swaps the crop preview between the working video and the original. The original
			// starts at the first preset. Switching back restores the ratio selectedRatio holds.
			// Each swap reloads the player, the overlay bitmap and the oriented thumbnail.
			case R.id.cropOriginal:
				if (canRevertOriginal) {
					if (cropOriginal.getText().equals(getString(R.string.crop_original_video))) {
						cropOriginal.setText(getString(R.string.crop_cropped_video));
						loadVideoPath(originalPath,true, false);
						mCropView.setImageBitmap(previewBitmap);
						if (ratioAdapter != null) {
							ratioAdapter.selectedPosition = 0;
							ratioAdapter.updateRatioAndSignature(originalPath, videoView.getCurrentPosition() * 1000L);
							ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
						}
						CropPreset ratio = CropPresets.presets[0];
						mCropView.setCropMode(ratio.cropMode);
						if (ratio.cropMode == CropImageView.CropMode.CUSTOM) {
							mCropView.setCustomRatio(ratio.ratioX, ratio.ratioY);
						}
						mCropView.invalidate();
						com.bumptech.glide.Glide.with(getActivity())
								.load(originalPath)
								.apply(new com.bumptech.glide.request.RequestOptions().frame(videoView.getCurrentPosition() * 1000L)
										.transform(new RotateTransformation(rotation, flipHorizontal)))
								.into(cropImage);
					} else {
						cropOriginal.setText(getString(R.string.crop_original_video));
						loadVideoPath(videoPath,true, false);
						mCropView.setImageBitmap(previewBitmap);
						if (ratioAdapter != null) {
							ratioAdapter.selectedPosition = selectedRatio;
							ratioAdapter.updateRatioAndSignature(videoPath, videoView.getCurrentPosition() * 1000L);
							ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
						}
						CropPreset ratio = CropPresets.presets[selectedRatio];
						mCropView.setCropMode(ratio.cropMode);
						if (ratio.cropMode == CropImageView.CropMode.CUSTOM) {
							mCropView.setCustomRatio(ratio.ratioX, ratio.ratioY);
						}
						mCropView.invalidate();
						com.bumptech.glide.Glide.with(getActivity())
								.load(videoPath)
								.apply(new com.bumptech.glide.request.RequestOptions().frame(videoView.getCurrentPosition() * 1000L)
										.transform(new RotateTransformation(rotation, flipHorizontal)))
								.into(cropImage);
					}
				}
				return;
			case R.id.leftRotate:
				// Turning left from 0 gives −90, which becomes 270. Likewise −180 becomes 180 and
				// 0 stays 0, so rotation stays in 0, 90, 180 and 270.
				rotation = rotation - 90;
				if (rotation == -270) {
					rotation = 90;
				} else if (rotation == -180) {
					rotation = 180;
				} else if (rotation == -90) {
					rotation = 270;
				}
				if (rotation == 360 || rotation == -360) rotation = 0;
				// Rotation changes the preview's shape, so the bitmap, the frame size, the
				// thumbnail and the overlay are all rebuilt.
				loadPreviewBitmap();
				resizeFrame(containerSize);
				loadThumbnail(videoView.getCurrentPosition());
				mCropView.setImageBitmap(previewBitmap);
				if (ratioAdapter != null) {
					ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
				}
				return;
			case R.id.rightRotate:
				rotation = rotation + 90;
				if (rotation == 360 || rotation == -360) rotation = 0;
				loadPreviewBitmap();
				resizeFrame(containerSize);
				loadThumbnail(videoView.getCurrentPosition());
				mCropView.setImageBitmap(previewBitmap);
				if (ratioAdapter != null) {
					ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
				}
				return;
			case R.id.horizontalFlip:
				if (!flipHorizontal) {
					flipHorizontal = true;
				} else {
					flipHorizontal = false;
				}
				// A flip keeps the preview's shape, so only the thumbnail and the adapter's
				// orientation update.
				loadThumbnail(videoView.getCurrentPosition());
				if (ratioAdapter != null) {
					ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
				}
				return;
			case R.id.verticalFlip:
				if (!flipVertical) {
					flipVertical = true;
				} else {
					flipVertical = false;
				}
				loadThumbnail(videoView.getCurrentPosition());
				if (ratioAdapter != null) {
					ratioAdapter.setOrientation(rotation, flipHorizontal, flipVertical);
				}
				return;
			case R.id.doneMusic: {
				// Heights are re-measured here because the panel's current layout may differ from
				// the values cached at startup.
				musicLayoutHeight = musicLayout.getHeight();
				parentHeight = parent.getHeight();
				toolLayoutHeight = toolLayout.getHeight();
				musicHiddenY = parentHeight - (musicLayoutHeight - toolLayoutHeight);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(musicLayout, "translationY", musicLayoutHeight).setDuration(100);
				Animation a2 = new HeightAnimation(parent, parentHeight, musicHiddenY);
				a2.setDuration(500);
				parent.startAnimation(a2);
				anim2.start();
				musicLayout.setVisibility(View.GONE);
				setButtonsVisible(true);
				break;
			}
			case R.id.mergeVideo: {
				Bundle bundle = new Bundle();
				bundle.putString("currentVidPath",videoPath);
				if (videoView.isPlaying()) {
					videoView.pause();
					uiHandler.removeCallbacks(progressUpdater);
				}
				updatePlayPauseIcon();
				((BaseActivity)getActivity()).openSubActivityForResult(MergeFragment.class.getName(),bundle,19012);
				return;

			}
			case R.id.done:
				onDone();
				return;
			default:
				return;
		}
		updatePlayPauseIcon();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			System.gc();
			Runtime.getRuntime().runFinalization();
			System.runFinalization();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must hold the bundle from newArguments. The working video starts as the
		// original file.
		originalPath = getArguments().getString(ARG_VIDEO_PATH);
		musicPath = getArguments().getString(ARG_MUSIC_PATH);
		videoPath = originalPath;
		AppPreferences.getInstance();
		handler = new Handler();
		uiHandler = new Handler();
		fileManager = MediaUtils.getInstance();
		musicVolume = 1.0f;
		videoVolume = 0.0f;
		loopMusic = true;
		AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
		AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
	}
	/**
	 * Replaces any running track with a new player for musicPath, at musicVolume, looping when
	 * loopMusic is set. The audio volume bar is enabled once the track starts.
	 */
	public void startMusic() {
        if (musicPath == null) return;
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new MediaPlayer();
        musicPlayer.setVolume(musicVolume, musicVolume);
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
				musicPlayer.start();
				if(loopMusic) musicPlayer.setLooping(true);
				sbVolumeAudio.setEnabled(true);
            }
        });
        try {
            musicPlayer.setDataSource(musicPath);
            // prepare() is synchronous, so an unreadable file fails here, on the calling thread.
            musicPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // A track that cannot be prepared is dropped, as the music panel's cancel drops one.
            musicPlayer.release();
            musicPlayer = null;
            musicPath = null;
            addMusic.setText("Add Music");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((BaseActivity)getActivity()).getSupportActionBar().hide();
		((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((BaseActivity)getActivity()).getSupportActionBar().setTitle(R.string.app_name);
		((BaseActivity)getActivity()).setHomeEnabled(true);
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).updateAdVisibility(false);
		}
		else if(getActivity() instanceof SubActivity){
			((SubActivity)getActivity()).setAdVisible(false);
		}
		// Binds the views and creates the merge dialog before onViewCreated and the dialog helpers
		// use them.
		View view = inflater.inflate(R.layout.frag_main, container, false);
		ButterKnife.bind(this, view);
		createMergeDialog();
		return view;
	}

	@Override
	public void onDestroyView() {
		((BaseActivity)getActivity()).setHomeEnabled(false);
		// Players are stopped before the view goes away, so no playback continues without it.
		releasePlayers();
		super.onDestroyView();
	}
}
