/*
 * Binds six TextViews of the item_product layout to public final fields under a LinearLayout root.
 * The inflate overloads create the tree and pass its root to bind. bind looks up btnPick, tvBadge,
 * tvDesc, tvName, tvOld and tvPrice in that order, and either returns an instance holding all six
 * or throws, naming the first id not found. The binding only fetches views and sets nothing on
 * them.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of item_product, one row of a shop group. tvBadge starts hidden.
 */
public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPick;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOld;

  @NonNull
  public final TextView tvPrice;

  private ItemProductBinding(@NonNull LinearLayout rootView, @NonNull TextView btnPick,
      @NonNull TextView tvBadge, @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull TextView tvOld, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnPick = btnPick;
    this.tvBadge = tvBadge;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvOld = tvOld;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the row is returned detached and nothing is added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards, so bind receives the item's
    // own root and not the parent. attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup keeps the missing view's id available after a break. For
    // example, a layout without tvOld stops here with id equal to R.id.tvOld, and tvPrice is never
    // looked up.
    missingId: {
      id = R.id.btnPick;
      TextView btnPick = ViewBindings.findChildViewById(rootView, id);
      if (btnPick == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOld;
      TextView tvOld = ViewBindings.findChildViewById(rootView, id);
      if (tvOld == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if item_product's top view is not a LinearLayout.
      return new ItemProductBinding((LinearLayout) rootView, btnPick, tvBadge, tvDesc, tvName,
          tvOld, tvPrice);
    }
    // Reached only after a break. getResourceName turns the int id into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
