/*
 * Binds the three views of the redeem layout (btnBack, btnRedeem, etCard) to final fields under a
 * LinearLayout root. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each child by id and either builds the instance or throws, naming the first id it could
 * not find.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of activity_redeem.
 */
public final class ActivityRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final EditText etCard;

  private ActivityRedeemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnRedeem, @NonNull EditText etCard) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRedeem = btnRedeem;
    this.etCard = etCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view by hand, so bind always receives the layout's
    // own root rather than the parent. Passing attachToParent true with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedeemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the missing view's id. The
    // checks run btnBack, btnRedeem, then etCard, and stop at the first null.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRedeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.etCard;
      EditText etCard = ViewBindings.findChildViewById(rootView, id);
      if (etCard == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of activity_redeem is not a LinearLayout.
      return new ActivityRedeemBinding((LinearLayout) rootView, btnBack, btnRedeem, etCard);
    }
    // Reached only when a lookup returned null. getResourceName turns the int id into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
