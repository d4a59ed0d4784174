/*
 * Wraps the fragment_transfer view tree, exposing its root LinearLayout and seven children as
 * final fields: a RecyclerView, a SwipeRefreshLayout, three TextViews, and two LinearLayouts that
 * pair by name with two of those TextViews (segUp with tvSegUp, segDown with tvSegDown). Both
 * inflate overloads end in bind, which finds all seven by id before the private constructor runs,
 * so an instance always holds every view.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of fragment_transfer. All seven are required, and the root must be a
 * LinearLayout.
 */
public final class FragmentTransferBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final LinearLayout segDown;

  @NonNull
  public final LinearLayout segUp;

  @NonNull
  public final TextView tvSegDown;

  @NonNull
  public final TextView tvSegUp;

  /**
   * Only bind calls this, after every view has been found.
   */
  private FragmentTransferBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClear,
      @NonNull RecyclerView list, @NonNull SwipeRefreshLayout refresh,
      @NonNull LinearLayout segDown, @NonNull LinearLayout segUp, @NonNull TextView tvSegDown,
      @NonNull TextView tvSegUp) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.list = list;
    this.refresh = refresh;
    this.segDown = segDown;
    this.segUp = segUp;
    this.tvSegDown = tvSegDown;
    this.tvSegUp = tvSegUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns this layout's root rather than parent.
    // Attaching is done by hand next and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    missingId: {
      // Lookups run in this order and stop at the first null, so only the first missing id is
      // reported.
      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.segDown;
      LinearLayout segDown = ViewBindings.findChildViewById(rootView, id);
      if (segDown == null) {
        break missingId;
      }

      id = R.id.segUp;
      LinearLayout segUp = ViewBindings.findChildViewById(rootView, id);
      if (segUp == null) {
        break missingId;
      }

      id = R.id.tvSegDown;
      TextView tvSegDown = ViewBindings.findChildViewById(rootView, id);
      if (tvSegDown == null) {
        break missingId;
      }

      id = R.id.tvSegUp;
      TextView tvSegUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSegUp == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is another type.
      return new FragmentTransferBinding((LinearLayout) rootView, btnClear, list, refresh, segDown,
          segUp, tvSegDown, tvSegUp);
    }
    // If segDown is absent, id still holds R.id.segDown and the message ends with its full
    // resource name; failure is thrown, never returned as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
