/*
 * Binds the activity_preview layout to twenty-four typed fields. inflate creates the tree from
 * R.layout.activity_preview and passes its root to bind. bind resolves each required child by id,
 * one after another in alphabetical order, and stops at the first id it cannot find, throwing with
 * that id's resource name. A successful bind returns a binding whose fields are final and
 * non-null, so callers can use any of the views without further checks. Each lookup also requires
 * the found view to be assignable to its field's type, which here spans nine widget classes.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of activity_preview. All twenty-four are required, and the root must be a
 * LinearLayout.
 */
public final class ActivityPreviewBinding implements ViewBinding {
  /**
   * Private and final; reached only through getRoot, which returns it already typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, set once in the constructor to a view found under the root, and
   * never null after bind returns.
   */
  @NonNull
  public final LinearLayout audioBox;

  @NonNull
  public final ImageView audioDisc;

  @NonNull
  public final SeekBar audioSeek;

  @NonNull
  public final ImageView btnAudioPlay;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final TextView btnOpenOther;

  @NonNull
  public final ImageView btnPrev;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final TextView btnSpeed;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivOtherIcon;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout otherBox;

  @NonNull
  public final ScrollView scrollText;

  @NonNull
  public final TextView tvAudioName;

  @NonNull
  public final TextView tvCur;

  @NonNull
  public final TextView tvDur;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOtherInfo;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final VideoView video;

  @NonNull
  public final FrameLayout videoBox;

  private ActivityPreviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout audioBox,
      @NonNull ImageView audioDisc, @NonNull SeekBar audioSeek, @NonNull ImageView btnAudioPlay,
      @NonNull ImageView btnBack, @NonNull ImageView btnDownload, @NonNull ImageView btnNext,
      @NonNull TextView btnOpenOther, @NonNull ImageView btnPrev, @NonNull ImageView btnShare,
      @NonNull TextView btnSpeed, @NonNull ImageView ivImage, @NonNull ImageView ivOtherIcon,
      @NonNull ProgressBar loading, @NonNull LinearLayout otherBox, @NonNull ScrollView scrollText,
      @NonNull TextView tvAudioName, @NonNull TextView tvCur, @NonNull TextView tvDur,
      @NonNull TextView tvName, @NonNull TextView tvOtherInfo, @NonNull TextView tvText,
      @NonNull VideoView video, @NonNull FrameLayout videoBox) {
    this.rootView = rootView;
    this.audioBox = audioBox;
    this.audioDisc = audioDisc;
    this.audioSeek = audioSeek;
    this.btnAudioPlay = btnAudioPlay;
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.btnNext = btnNext;
    this.btnOpenOther = btnOpenOther;
    this.btnPrev = btnPrev;
    this.btnShare = btnShare;
    this.btnSpeed = btnSpeed;
    this.ivImage = ivImage;
    this.ivOtherIcon = ivOtherIcon;
    this.loading = loading;
    this.otherBox = otherBox;
    this.scrollText = scrollText;
    this.tvAudioName = tvAudioName;
    this.tvCur = tvCur;
    this.tvDur = tvDur;
    this.tvName = tvName;
    this.tvOtherInfo = tvOtherInfo;
    this.tvText = tvText;
    this.video = video;
    this.videoBox = videoBox;
  }

  /**
   * Same object bind received, cast once there rather than on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the result is detached and its root has no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view manually, so bind always receives the layout's
    // own root. Passing attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    // addView uses the layout params the inflater built from parent, because parent was passed to
    // inflate above even though attaching was deferred.
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if the inflated layout lacks any of the twenty-four ids, so no partially filled
    // binding is ever returned.
    return bind(root);
  }

  /**
   * Works on any tree, not only one from inflate; the root must be a LinearLayout, and every id
   * must exist below it, since findChildViewById searches the root's children and their
   * descendants.
   */
  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    missingId: {
      // A miss breaks out of the labeled block before any later lookup runs; with both loading and
      // video absent, only loading is reported because it comes first.
      id = R.id.audioBox;
      LinearLayout audioBox = ViewBindings.findChildViewById(rootView, id);
      if (audioBox == null) {
        break missingId;
      }

      id = R.id.audioDisc;
      ImageView audioDisc = ViewBindings.findChildViewById(rootView, id);
      if (audioDisc == null) {
        break missingId;
      }

      id = R.id.audioSeek;
      // The generic return type means this assignment casts to SeekBar; a view with this id of
      // another class throws ClassCastException, not the missing-view exception.
      SeekBar audioSeek = ViewBindings.findChildViewById(rootView, id);
      if (audioSeek == null) {
        break missingId;
      }

      id = R.id.btnAudioPlay;
      ImageView btnAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioPlay == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnOpenOther;
      TextView btnOpenOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenOther == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      TextView btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivOtherIcon;
      ImageView ivOtherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.otherBox;
      LinearLayout otherBox = ViewBindings.findChildViewById(rootView, id);
      if (otherBox == null) {
        break missingId;
      }

      id = R.id.scrollText;
      ScrollView scrollText = ViewBindings.findChildViewById(rootView, id);
      if (scrollText == null) {
        break missingId;
      }

      id = R.id.tvAudioName;
      TextView tvAudioName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioName == null) {
        break missingId;
      }

      id = R.id.tvCur;
      TextView tvCur = ViewBindings.findChildViewById(rootView, id);
      if (tvCur == null) {
        break missingId;
      }

      id = R.id.tvDur;
      TextView tvDur = ViewBindings.findChildViewById(rootView, id);
      if (tvDur == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOtherInfo;
      TextView tvOtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherInfo == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.video;
      // Field types are checked by these assignments too: here the view must be a VideoView or a
      // subclass of it, and for videoBox a FrameLayout.
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all twenty-four ids resolved to views of
      // the right types.
      id = R.id.videoBox;
      FrameLayout videoBox = ViewBindings.findChildViewById(rootView, id);
      if (videoBox == null) {
        break missingId;
      }

      // The cast assumes the layout's root view is a LinearLayout.
      return new ActivityPreviewBinding((LinearLayout) rootView, audioBox, audioDisc, audioSeek,
          btnAudioPlay, btnBack, btnDownload, btnNext, btnOpenOther, btnPrev, btnShare, btnSpeed,
          ivImage, ivOtherIcon, loading, otherBox, scrollText, tvAudioName, tvCur, tvDur, tvName,
          tvOtherInfo, tvText, video, videoBox);
    }
    // Reports the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in package:type/entry form; getResourceName itself
    // throws Resources.NotFoundException if id names no resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
