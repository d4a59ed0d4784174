/*
 * Wraps the item_share view tree, exposing its root LinearLayout and six TextView children as
 * final fields. Both inflate overloads end in bind, which finds every child by id in a fixed order
 * before the private constructor runs, so no field is ever null and none changes afterward.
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
 * Holds the views of item_share. All six are required, and the root must be a LinearLayout.
 */
public final class ItemShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final TextView btnDel;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStat;

  @NonNull
  public final TextView tvUrl;

  /**
   * Private; bind is the only caller and passes only views it has already found.
   */
  private ItemShareBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopy,
      @NonNull TextView btnDel, @NonNull TextView tvCode, @NonNull TextView tvName,
      @NonNull TextView tvStat, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnDel = btnDel;
    this.tvCode = tvCode;
    this.tvName = tvName;
    this.tvStat = tvStat;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns this layout's root rather than parent.
    // Attaching is done by hand next and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    missingId: {
      id = R.id.btnCopy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDel;
      TextView btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStat;
      TextView tvStat = ViewBindings.findChildViewById(rootView, id);
      if (tvStat == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // is another type.
      return new ItemShareBinding((LinearLayout) rootView, btnCopy, btnDel, tvCode, tvName, tvStat,
          tvUrl);
    }
    // If btnCopy and btnDel are found but tvCode is not, id holds R.id.tvCode and the thrown
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
