/*
 * Binds the activity_login layout to typed, non-null fields. inflate builds the view tree from
 * R.layout.activity_login and hands its root to bind. bind looks up each required child by id, one
 * after another in alphabetical order, and either returns a binding that holds all of them or
 * throws on the first id it cannot find. Callers then read the public fields and getRoot; no
 * lookup is repeated later, so every field stays tied to the tree that bind received.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * Holds the views of activity_login. All twenty are required, and the root must be a ScrollView.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it already typed as ScrollView so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is final and set once by the constructor from bind's lookups, so after bind
   * returns it is never null and always refers to a view inside the root's tree.
   */
  @NonNull
  public final TextView btnForgotPwd;

  @NonNull
  public final TextView btnForgotUser;

  @NonNull
  public final TextView btnSendLogin;

  @NonNull
  public final TextView btnSendReg;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etLoginCode;

  @NonNull
  public final EditText etLoginEmail;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etRegCode;

  @NonNull
  public final EditText etRegEmail;

  @NonNull
  public final EditText etRegPwd;

  @NonNull
  public final EditText etRegUser;

  @NonNull
  public final LinearLayout groupCode;

  @NonNull
  public final LinearLayout groupPwd;

  @NonNull
  public final LinearLayout groupReg;

  @NonNull
  public final TextView tabCode;

  @NonNull
  public final TextView tabPwd;

  @NonNull
  public final TextView tabReg;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Private so an instance can only come from bind, which has null-checked every argument first;
   * arguments are stored as given, in the same order as the fields.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull TextView btnForgotPwd,
      @NonNull TextView btnForgotUser, @NonNull TextView btnSendLogin, @NonNull TextView btnSendReg,
      @NonNull TextView btnSubmit, @NonNull EditText etAccount, @NonNull EditText etLoginCode,
      @NonNull EditText etLoginEmail, @NonNull EditText etPwd, @NonNull EditText etRegCode,
      @NonNull EditText etRegEmail, @NonNull EditText etRegPwd, @NonNull EditText etRegUser,
      @NonNull LinearLayout groupCode, @NonNull LinearLayout groupPwd,
      @NonNull LinearLayout groupReg, @NonNull TextView tabCode, @NonNull TextView tabPwd,
      @NonNull TextView tabReg, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnForgotPwd = btnForgotPwd;
    this.btnForgotUser = btnForgotUser;
    this.btnSendLogin = btnSendLogin;
    this.btnSendReg = btnSendReg;
    this.btnSubmit = btnSubmit;
    this.etAccount = etAccount;
    this.etLoginCode = etLoginCode;
    this.etLoginEmail = etLoginEmail;
    this.etPwd = etPwd;
    this.etRegCode = etRegCode;
    this.etRegEmail = etRegEmail;
    this.etRegPwd = etRegPwd;
    this.etRegUser = etRegUser;
    this.groupCode = groupCode;
    this.groupPwd = groupPwd;
    this.groupReg = groupReg;
    this.tabCode = tabCode;
    this.tabPwd = tabPwd;
    this.tabReg = tabReg;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * Narrows the ViewBinding return type from View to ScrollView; the result is the same object
   * bind received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no layout params from a parent and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view manually, so bind always receives the layout's
    // own root. Passing attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // addView attaches the root with the layout params the inflater generated from parent, since
      // parent was passed to inflate above even though attaching was deferred.
      parent.addView(root);
    }
    // Any view missing from the inflated layout makes this throw, so inflate never returns a
    // partly filled binding.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere; it only reads rootView and its descendants, and
   * binding the same tree twice gives two bindings that share the same view objects.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so on a miss id still names the view that was not found.
    // The first missing view stops the checks.
    missingId: {
      // Lookups run in alphabetical order of id name; if etPwd and tabReg were both absent, etPwd
      // is checked first, so the exception names etPwd and tabReg is never looked up.
      id = R.id.btnForgotPwd;
      // findChildViewById has a generic return type, so this assignment casts the found view to
      // TextView; a view with this id but another class throws ClassCastException here instead of
      // reaching the missing-id branch.
      TextView btnForgotPwd = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPwd == null) {
        break missingId;
      }

      id = R.id.btnForgotUser;
      TextView btnForgotUser = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotUser == null) {
        break missingId;
      }

      id = R.id.btnSendLogin;
      TextView btnSendLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLogin == null) {
        break missingId;
      }

      id = R.id.btnSendReg;
      TextView btnSendReg = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReg == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etAccount;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etLoginCode;
      EditText etLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (etLoginCode == null) {
        break missingId;
      }

      id = R.id.etLoginEmail;
      EditText etLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etLoginEmail == null) {
        break missingId;
      }

      id = R.id.etPwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.etRegCode;
      EditText etRegCode = ViewBindings.findChildViewById(rootView, id);
      if (etRegCode == null) {
        break missingId;
      }

      id = R.id.etRegEmail;
      EditText etRegEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRegEmail == null) {
        break missingId;
      }

      id = R.id.etRegPwd;
      EditText etRegPwd = ViewBindings.findChildViewById(rootView, id);
      if (etRegPwd == null) {
        break missingId;
      }

      id = R.id.etRegUser;
      EditText etRegUser = ViewBindings.findChildViewById(rootView, id);
      if (etRegUser == null) {
        break missingId;
      }

      // The three group views must be LinearLayout or a subclass for the same implicit cast to
      // succeed.
      id = R.id.groupCode;
      LinearLayout groupCode = ViewBindings.findChildViewById(rootView, id);
      if (groupCode == null) {
        break missingId;
      }

      id = R.id.groupPwd;
      LinearLayout groupPwd = ViewBindings.findChildViewById(rootView, id);
      if (groupPwd == null) {
        break missingId;
      }

      id = R.id.groupReg;
      LinearLayout groupReg = ViewBindings.findChildViewById(rootView, id);
      if (groupReg == null) {
        break missingId;
      }

      id = R.id.tabCode;
      TextView tabCode = ViewBindings.findChildViewById(rootView, id);
      if (tabCode == null) {
        break missingId;
      }

      id = R.id.tabPwd;
      TextView tabPwd = ViewBindings.findChildViewById(rootView, id);
      if (tabPwd == null) {
        break missingId;
      }

      id = R.id.tabReg;
      TextView tabReg = ViewBindings.findChildViewById(rootView, id);
      if (tabReg == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root view is a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, btnForgotPwd, btnForgotUser,
          btnSendLogin, btnSendReg, btnSubmit, etAccount, etLoginCode, etLoginEmail, etPwd,
          etRegCode, etRegEmail, etRegPwd, etRegUser, groupCode, groupPwd, groupReg, tabCode,
          tabPwd, tabReg, tvSubtitle);
    }
    // Reports the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the missing-view signal here; the message carries the resource name
    // in package:type/entry form, and getResourceName itself throws Resources.NotFoundException if
    // id names no resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
