/*
 * Wraps the item_file view tree, exposing its root LinearLayout, three ImageViews and two
 * TextViews as final fields. Both inflate overloads end in bind, which finds all five children by
 * id before the private constructor runs. The three-argument inflate lets a caller pass a parent
 * for layout params without attaching to it.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of item_file. All five are required, and the root must be a LinearLayout.
 */
public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMore,
      @NonNull ImageView ivStar, @NonNull ImageView ivType, @NonNull TextView tvMeta,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.ivStar = ivStar;
    this.ivType = ivType;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the layout root, not parent, comes back. Attaching happens by
    // hand next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    missingId: {
      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemFileBinding((LinearLayout) rootView, ivMore, ivStar, ivType, tvMeta, tvName);
    }
    // Only the first miss is reported: if ivMore, ivStar and ivType are found but tvMeta is not,
    // id holds R.id.tvMeta and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
