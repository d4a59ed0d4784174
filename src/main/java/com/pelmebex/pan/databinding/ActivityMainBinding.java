/*
 * Wraps the activity_main view tree: a root LinearLayout, a bottomBar LinearLayout, and a
 * LinearLayout, ImageView and TextView for each of the Home, Mine, Shop and Transfer name
 * suffixes. Both inflate overloads end in bind, which finds all thirteen child views by id before
 * the private constructor runs, so every public field is non-null and fixed for the life of the
 * binding. Callers can also pass an already inflated root straight to bind.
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
 * Holds the views of activity_main. All thirteen are required, and the root must be a LinearLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout, narrower than the View the interface
   * declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivShop;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final LinearLayout tabMine;

  @NonNull
  public final LinearLayout tabShop;

  @NonNull
  public final LinearLayout tabTransfer;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvTransfer;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views already
   * checked for null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ImageView ivHome, @NonNull ImageView ivMine, @NonNull ImageView ivShop,
      @NonNull ImageView ivTransfer, @NonNull LinearLayout tabHome, @NonNull LinearLayout tabMine,
      @NonNull LinearLayout tabShop, @NonNull LinearLayout tabTransfer, @NonNull TextView tvHome,
      @NonNull TextView tvMine, @NonNull TextView tvShop, @NonNull TextView tvTransfer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.ivHome = ivHome;
    this.ivMine = ivMine;
    this.ivShop = ivShop;
    this.ivTransfer = ivTransfer;
    this.tabHome = tabHome;
    this.tabMine = tabMine;
    this.tabShop = tabShop;
    this.tabTransfer = tabTransfer;
    this.tvHome = tvHome;
    this.tvMine = tvMine;
    this.tvShop = tvShop;
    this.tvTransfer = tvTransfer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns this layout's root, not parent; parent,
    // if given, only supplies layout params. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so when a lookup returns null and breaks out of
    // this block, id still names the view that was missing.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if both tvShop and
      // tvTransfer are absent only tvShop is reported.
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivMine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.ivShop;
      ImageView ivShop = ViewBindings.findChildViewById(rootView, id);
      if (ivShop == null) {
        break missingId;
      }

      id = R.id.ivTransfer;
      ImageView ivTransfer = ViewBindings.findChildViewById(rootView, id);
      if (ivTransfer == null) {
        break missingId;
      }

      id = R.id.tabHome;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabMine;
      LinearLayout tabMine = ViewBindings.findChildViewById(rootView, id);
      if (tabMine == null) {
        break missingId;
      }

      id = R.id.tabShop;
      LinearLayout tabShop = ViewBindings.findChildViewById(rootView, id);
      if (tabShop == null) {
        break missingId;
      }

      id = R.id.tabTransfer;
      LinearLayout tabTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tabTransfer == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvMine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.tvShop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tvTransfer;
      TextView tvTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, bottomBar, ivHome, ivMine, ivShop,
          ivTransfer, tabHome, tabMine, tabShop, tabTransfer, tvHome, tvMine, tvShop, tvTransfer);
    }
    // getResourceName turns the stored int id into its full resource name. For a missing
    // bottomBar, for example, the message ends with the package name followed by :id/bottomBar.
    // Failure is thrown, never returned as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
