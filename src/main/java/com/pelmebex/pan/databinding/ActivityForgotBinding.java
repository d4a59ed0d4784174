/*
 * Wraps the views of the activity_forgot layout in a typed holder. These are an email field, a
 * code field with its send button, a new-password field inside its own container, two tab labels,
 * a back image and a submit button. inflate builds the layout, attaches it only on request, and
 * passes it to bind. bind finds the nine required children one by one, in a fixed order, and
 * throws at the first missing ID. A returned binding therefore has every field non-null.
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

public final class ActivityForgotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The LinearLayout that holds the new-password input. It is a separate container from etNewPwd,
   * and bind requires both.
   */
  @NonNull
  public final LinearLayout boxNewPwd;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etNewPwd;

  /**
   * tabPwd and tabUser are plain TextViews in this binding. How they act as tabs is left to the
   * screen code.
   */
  @NonNull
  public final TextView tabPwd;

  @NonNull
  public final TextView tabUser;

  /**
   * Only bind calls this, after all nine lookups have returned non-null views.
   */
  private ActivityForgotBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxNewPwd,
      @NonNull ImageView btnBack, @NonNull TextView btnSend, @NonNull TextView btnSubmit,
      @NonNull EditText etCode, @NonNull EditText etEmail, @NonNull EditText etNewPwd,
      @NonNull TextView tabPwd, @NonNull TextView tabUser) {
    this.rootView = rootView;
    this.boxNewPwd = boxNewPwd;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.btnSubmit = btnSubmit;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.etNewPwd = etNewPwd;
    this.tabPwd = tabPwd;
    this.tabUser = tabUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so params come from the parent, then adds the root itself
    // when attachToParent is true. A null parent in that case fails on addView.
    View root = inflater.inflate(R.layout.activity_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is overwritten before each lookup. Whichever lookup first returns null breaks out with id
    // still naming that view, and the code after the block turns that ID into the error message.
    missingId: {
      id = R.id.boxNewPwd;
      LinearLayout boxNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (boxNewPwd == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSend;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      // etNewPwd is found on its own ID, separately from the boxNewPwd container checked first.
      id = R.id.etNewPwd;
      EditText etNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.tabPwd;
      TextView tabPwd = ViewBindings.findChildViewById(rootView, id);
      if (tabPwd == null) {
        break missingId;
      }

      id = R.id.tabUser;
      TextView tabUser = ViewBindings.findChildViewById(rootView, id);
      if (tabUser == null) {
        break missingId;
      }

      // The unchecked cast requires the layout root to be a LinearLayout. Any other root type
      // throws ClassCastException here.
      return new ActivityForgotBinding((LinearLayout) rootView, boxNewPwd, btnBack, btnSend,
          btnSubmit, etCode, etEmail, etNewPwd, tabPwd, tabUser);
    }
    // Runs only when a required view was missing. The full resource name of that ID is appended to
    // the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
