/*
 * Binds activity_pay to six required child views under a LinearLayout root. inflate builds the
 * tree and passes it to bind, which checks each id in alphabetical order and either returns a
 * complete binding or throws naming the first id it could not find.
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
 * Holds the views of activity_pay. btnOpenPay starts hidden until the order exists.
 */
public final class ActivityPayBinding implements ViewBinding {
  /**
   * Returned by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnOpenPay;

  @NonNull
  public final TextView btnQuery;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  private ActivityPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnOpenPay, @NonNull TextView btnQuery, @NonNull TextView tvAmount,
      @NonNull TextView tvName, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOpenPay = btnOpenPay;
    this.btnQuery = btnQuery;
    this.tvAmount = tvAmount;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so bind always sees the layout's own root;
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was absent.
    int id;
    missingId: {
      // The assignments below also cast each found view to its field's type, so a view of the
      // wrong class throws ClassCastException rather than the missing-view exception.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnOpenPay;
      TextView btnOpenPay = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPay == null) {
        break missingId;
      }

      id = R.id.btnQuery;
      TextView btnQuery = ViewBindings.findChildViewById(rootView, id);
      if (btnQuery == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout.
      return new ActivityPayBinding((LinearLayout) rootView, btnBack, btnOpenPay, btnQuery,
          tvAmount, tvName, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break; a tree missing both btnQuery and tvName reports btnQuery, the
    // earlier of the two in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
