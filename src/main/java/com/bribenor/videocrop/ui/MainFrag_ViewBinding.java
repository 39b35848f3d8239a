/*
 * Connects a MainFrag instance to the views of its inflated layout through the ButterKnife
 * Unbinder contract. The constructor looks up each view by resource id under a given root, stores
 * it in the matching MainFrag field, and gives each clickable view a debouncing listener that
 * forwards the click to the fragment's single onClick method. It also keeps its own reference to
 * every clickable view, so that unbind can detach those listeners later. unbind then clears the
 * fragment fields, removes the listeners and drops the held views; a second call fails, because
 * the cleared target reference marks the binding as spent.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.isseiaoki.simplecropview.CropImageView;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.component.CustomVideoView;

import life.knowledge4.videotrimmer.view.ProgressBarView;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;

public class MainFrag_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only while bound. unbind sets it to null, and that null is the only record
   * that unbinding already happened.
   */
  private MainFrag target;

  /**
   * This field and the other view* fields below keep each view that received a click listener.
   * Some of those views, such as cropVideo or the rotate and flip controls, have no field on
   * MainFrag, so these references are the only way unbind can reach them to remove their
   * listeners.
   */
  private View viewParent;

  private View viewIvPlayPause;

  private View viewAddMusic;

  private View viewBack;

  private View viewDone;

  private View viewProgressBarButton;

  private View viewCropMusic;

  private View viewEditVideo;

  private View viewMergeVideo;

  private View viewCropOriginal;

  private View viewCropVideo;

  private View viewCancelCrop;

  private View viewDoneCrop;

  private View viewLeftRotate;

  private View viewRightRotate;

  private View viewVerticalFlip;

  private View viewHorizontalFlip;

  private View viewCancelTrim;

  private View viewDoneTrim;

  private View viewCancelMusic;

  private View viewDoneMusic;

  /**
   * Every lookup here is required, so a missing id or a view of the wrong class throws while the
   * constructor is running. Fields and listeners set before that point stay set. source is the
   * root searched for each id.
   */
  public MainFrag_ViewBinding(final MainFrag target, View source) {
    this.target = target;

    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    // One temporary reused for each view that needs both a field assignment and a listener, so the
    // listener goes on the exact instance that was stored.
    View view;
    // The description string appears only in the exception message when the id is not found under
    // source. It names both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.parent, "field 'parent' and method 'onClick'");
    // castView repeats the class check that findRequiredViewAsType performs in one step. The view
    // is fetched first, without a type, because the same object is also needed for the listener
    // below.
    target.parent = Utils.castView(view, R.id.parent, "field 'parent'", FrameLayout.class);
    viewParent = view;
    // The anonymous listener captures the final target parameter, so the view indirectly keeps the
    // fragment reachable until unbind removes it. Through ButterKnife's DebouncingOnClickListener,
    // rapid repeated clicks are suppressed before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each click binding in this constructor calls the same onClick, so the fragment can tell
        // the sources apart only through the View argument.
        target.onClick(v);
      }
    });
    target.parent2 = Utils.findRequiredViewAsType(source, R.id.parent2, "field 'parent2'", FrameLayout.class);
    target.cropImage = Utils.findRequiredViewAsType(source, R.id.cropViewImage, "field 'cropImage'", ImageView.class);
    target.trimTime = Utils.findRequiredViewAsType(source, R.id.trimTime, "field 'trimTime'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    viewIvPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addMusic, "field 'addMusic' and method 'onClick'");
    target.addMusic = Utils.castView(view, R.id.addMusic, "field 'addMusic'", TextView.class);
    viewAddMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", ImageView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up without a type, so no cast check is made. Any view found under this id is
    // accepted.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.circleLoadingView = Utils.findRequiredViewAsType(source, R.id.circleLoadingView, "field 'circleLoadingView'", AnimatedCircleLoadingView.class);
    target.cont = Utils.findRequiredViewAsType(source, R.id.cont, "field 'cont'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.progressBarButton, "field 'progressBarButton' and method 'onClick'");
    // Assigned with no cast, unlike the other clickable fields. The fragment field therefore
    // receives the view exactly as found.
    target.progressBarButton = view;
    viewProgressBarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sbVolumeAudio = Utils.findRequiredViewAsType(source, R.id.sbVolumeAudio, "field 'sbVolumeAudio'", SeekBar.class);
    target.sbVolumeVideo = Utils.findRequiredViewAsType(source, R.id.sbVolumeVideo, "field 'sbVolumeVideo'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.cropMusic, "field 'cropMusic' and method 'onClick'");
    // Like progressBarButton, cropMusic and the two fields after it are stored uncast.
    target.cropMusic = view;
    viewCropMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.editVideo, "field 'editVideo' and method 'onClick'");
    target.editVideo = view;
    viewEditVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mergeVideo, "field 'mergeVideo' and method 'onClick'");
    target.mergeVideo = view;
    viewMergeVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id timetext differs in case from the field name timeText. The description string only
    // affects error messages; the lookup itself uses R.id.timetext.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timetext, "field 'timeText'", TextView.class);
    target.seeklayout = Utils.findRequiredViewAsType(source, R.id.seeklayout, "field 'seeklayout'", RelativeLayout.class);
    target.mainFragControl = Utils.findRequiredViewAsType(source, R.id.mainFragControl, "field 'mainFragControl'", RelativeLayout.class);
    target.cropFragControl = Utils.findRequiredViewAsType(source, R.id.cropFragControl, "field 'cropFragControl'", LinearLayout.class);
    target.cropRecycle = Utils.findRequiredViewAsType(source, R.id.cropRecycle, "field 'cropRecycle'", RecyclerView.class);
    target.toolLayout = Utils.findRequiredViewAsType(source, R.id.toolLayout, "field 'toolLayout'", LinearLayout.class);
    target.cropLayout = Utils.findRequiredViewAsType(source, R.id.cropLayout, "field 'cropLayout'", LinearLayout.class);
    target.trimLayout = Utils.findRequiredViewAsType(source, R.id.trimLayout, "field 'trimLayout'", LinearLayout.class);
    target.musicLayout = Utils.findRequiredViewAsType(source, R.id.musicLayout, "field 'musicLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cropOriginal, "field 'cropOriginal' and method 'onClick'");
    target.cropOriginal = Utils.castView(view, R.id.cropOriginal, "field 'cropOriginal'", TextView.class);
    viewCropOriginal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four lookups from here use ids whose names do not match their fields: timeLineView,
    // timeLineBar, timeVideoView and handlerTop feed mTimeLineView, mRangeSeekBarView,
    // mVideoProgressIndicator and mHolderTopView. When renaming either side, keep this pairing.
    target.mTimeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'mTimeLineView'", TimeLineView.class);
    target.mRangeSeekBarView = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'mRangeSeekBarView'", RangeSeekBarView.class);
    target.mVideoProgressIndicator = Utils.findRequiredViewAsType(source, R.id.timeVideoView, "field 'mVideoProgressIndicator'", ProgressBarView.class);
    target.mHolderTopView = Utils.findRequiredViewAsType(source, R.id.handlerTop, "field 'mHolderTopView'", SeekBar.class);
    // From here to the end of the constructor the views only get click listeners, and no MainFrag
    // field is assigned. Their description strings mention only the method for that reason.
    view = Utils.findRequiredView(source, R.id.cropVideo, "method 'onClick'");
    viewCropVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelCrop, "method 'onClick'");
    viewCancelCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneCrop, "method 'onClick'");
    viewDoneCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftRotate, "method 'onClick'");
    viewLeftRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightRotate, "method 'onClick'");
    viewRightRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.verticalFlip, "method 'onClick'");
    viewVerticalFlip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontalFlip, "method 'onClick'");
    viewHorizontalFlip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelTrim, "method 'onClick'");
    viewCancelTrim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneTrim, "method 'onClick'");
    viewDoneTrim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelMusic, "method 'onClick'");
    viewCancelMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneMusic, "method 'onClick'");
    viewDoneMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the reference into a local first, so the fields can still be cleared after this.target
    // has been set to null.
    MainFrag target = this.target;
    // A second unbind, or an unbind after a failed constructor left target unset, stops here
    // before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, the binding counts as spent
    // and a retry hits the check above.
    this.target = null;

    // After this block, any of these fragment fields read by MainFrag code will be null. Code in
    // the fragment that runs after unbind must therefore not rely on them.
    target.flMain = null;
    target.parent = null;
    target.parent2 = null;
    target.cropImage = null;
    target.trimTime = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.addMusic = null;
    target.back = null;
    target.done = null;
    target.progressBar = null;
    target.mCropView = null;
    target.circleLoadingView = null;
    target.cont = null;
    target.progressBarButton = null;
    target.sbVolumeAudio = null;
    target.sbVolumeVideo = null;
    target.cropMusic = null;
    target.editVideo = null;
    target.mergeVideo = null;
    target.timeText = null;
    target.seeklayout = null;
    target.mainFragControl = null;
    target.cropFragControl = null;
    target.cropRecycle = null;
    target.toolLayout = null;
    target.cropLayout = null;
    target.trimLayout = null;
    target.musicLayout = null;
    target.cropOriginal = null;
    target.mTimeLineView = null;
    target.mRangeSeekBarView = null;
    target.mVideoProgressIndicator = null;
    target.mHolderTopView = null;

    // Detaching each listener breaks the chain from a view to the captured fragment. The held
    // reference is then nulled so this binding no longer keeps the view either.
    viewParent.setOnClickListener(null);
    viewParent = null;
    viewIvPlayPause.setOnClickListener(null);
    viewIvPlayPause = null;
    viewAddMusic.setOnClickListener(null);
    viewAddMusic = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewProgressBarButton.setOnClickListener(null);
    viewProgressBarButton = null;
    viewCropMusic.setOnClickListener(null);
    viewCropMusic = null;
    viewEditVideo.setOnClickListener(null);
    viewEditVideo = null;
    viewMergeVideo.setOnClickListener(null);
    viewMergeVideo = null;
    viewCropOriginal.setOnClickListener(null);
    viewCropOriginal = null;
    // These click-only views are reachable here solely through the fields set in the constructor.
    // Dropping one of these pairs would leave that view's listener, and through it the fragment,
    // attached.
    viewCropVideo.setOnClickListener(null);
    viewCropVideo = null;
    viewCancelCrop.setOnClickListener(null);
    viewCancelCrop = null;
    viewDoneCrop.setOnClickListener(null);
    viewDoneCrop = null;
    viewLeftRotate.setOnClickListener(null);
    viewLeftRotate = null;
    viewRightRotate.setOnClickListener(null);
    viewRightRotate = null;
    viewVerticalFlip.setOnClickListener(null);
    viewVerticalFlip = null;
    viewHorizontalFlip.setOnClickListener(null);
    viewHorizontalFlip = null;
    viewCancelTrim.setOnClickListener(null);
    viewCancelTrim = null;
    viewDoneTrim.setOnClickListener(null);
    viewDoneTrim = null;
    viewCancelMusic.setOnClickListener(null);
    viewCancelMusic = null;
    viewDoneMusic.setOnClickListener(null);
    viewDoneMusic = null;
  }
}
