/*
 * Binds activity_profile_edit to nine required child views under a LinearLayout root. inflate
 * creates the tree and passes it to bind. bind looks up each id in alphabetical order and either
 * builds the binding from all nine views or throws naming the first missing one. The instance only
 * holds references and adds no behavior to the views.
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
 * Holds the views of activity_profile_edit.
 */
public final class ActivityProfileEditBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the public fields below are non-null views found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etNew;

  @NonNull
  public final EditText etNick;

  @NonNull
  public final EditText etOld;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout rowAvatar;

  /**
   * Private so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityProfileEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnSave, @NonNull EditText etEmail, @NonNull EditText etNew,
      @NonNull EditText etNick, @NonNull EditText etOld, @NonNull EditText etPhone,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout rowAvatar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.etEmail = etEmail;
    this.etNew = etNew;
    this.etNick = etNick;
    this.etOld = etOld;
    this.etPhone = etPhone;
    this.ivAvatar = ivAvatar;
    this.rowAvatar = rowAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root comes back detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; the root is attached below, so bind gets
    // the layout's own root.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // Set before each lookup, so on a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etEmail;
      // The assignment casts the found view to EditText; an id on a view of another class throws
      // ClassCastException here.
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etNew;
      EditText etNew = ViewBindings.findChildViewById(rootView, id);
      if (etNew == null) {
        break missingId;
      }

      id = R.id.etNick;
      EditText etNick = ViewBindings.findChildViewById(rootView, id);
      if (etNick == null) {
        break missingId;
      }

      id = R.id.etOld;
      EditText etOld = ViewBindings.findChildViewById(rootView, id);
      if (etOld == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rowAvatar;
      LinearLayout rowAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rowAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the tree's root is not a LinearLayout.
      return new ActivityProfileEditBinding((LinearLayout) rootView, btnBack, btnSave, etEmail,
          etNew, etNick, etOld, etPhone, ivAvatar, rowAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; a tree lacking both etOld and rowAvatar reports etOld, which
    // is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
