/*
 * Wraps the item_transfer view tree, exposing its root LinearLayout and six children (two
 * ImageViews, a ProgressBar and three TextViews) as final fields. Both inflate overloads end in
 * bind, which finds each child by id before the private constructor runs, so every field is
 * non-null and fixed once built.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of item_transfer. All six are required, and the root must be a LinearLayout.
 */
public final class ItemTransferBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout rather than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnToggle;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ProgressBar prog;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPercent;

  private ItemTransferBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnToggle,
      @NonNull ImageView iv, @NonNull ProgressBar prog, @NonNull TextView tvInfo,
      @NonNull TextView tvName, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.btnToggle = btnToggle;
    this.iv = iv;
    this.prog = prog;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflater returns this layout's root instead of parent.
    // Attaching happens by hand next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransferBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so when several views are
      // absent only the earliest is named.
      id = R.id.btnToggle;
      ImageView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.prog;
      ProgressBar prog = ViewBindings.findChildViewById(rootView, id);
      if (prog == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPercent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemTransferBinding((LinearLayout) rootView, btnToggle, iv, prog, tvInfo, tvName,
          tvPercent);
    }
    // With btnToggle and iv present but prog absent, id holds R.id.prog and the message ends with
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
