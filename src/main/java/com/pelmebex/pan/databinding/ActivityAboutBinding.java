/*
 * Holds typed references to the views of the activity_about layout, whose root is a LinearLayout.
 * inflate creates the layout, optionally adds it to a parent, and then calls bind. bind looks up
 * each of the five required children by ID and fails with the missing ID's resource name before
 * any instance is built.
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

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnCheckUpdate;

  @NonNull
  public final TextView btnClearCache;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private so that only bind creates instances, and only after every child was found.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnCheckUpdate, @NonNull TextView btnClearCache,
      @NonNull TextView tvContact, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnClearCache = btnClearCache;
    this.tvContact = tvContact;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent can supply layout params, then adds the view
    // by hand when asked. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each ID is stored in id before its lookup. When a lookup returns null, the break leaves id
    // naming that view, and that ID is used for the error text below. Lookups stop at the first
    // miss, so only one missing view is reported.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      TextView btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      TextView btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityAboutBinding((LinearLayout) rootView, btnBack, btnCheckUpdate,
          btnClearCache, tvContact, tvVersion);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which view ID
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
