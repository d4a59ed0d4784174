/*
 * Binds the eleven views of the settings layout to public final fields under a LinearLayout root.
 * inflate builds the tree and hands its root to bind. bind finds each child by id in a fixed order
 * and either returns an instance holding all of them or throws, naming the first one absent. The
 * fields are set only in the private constructor, so a binding keeps the same views for its whole
 * life.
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
 * Holds the views of activity_settings.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClearCache;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etBase;

  @NonNull
  public final LinearLayout rowNight;

  @NonNull
  public final LinearLayout rowTheme;

  @NonNull
  public final TextView tvCache;

  @NonNull
  public final TextView tvNightName;

  @NonNull
  public final TextView tvThemeName;

  @NonNull
  public final TextView tvVersionFooter;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnClearCache, @NonNull TextView btnReset, @NonNull TextView btnSave,
      @NonNull EditText etBase, @NonNull LinearLayout rowNight, @NonNull LinearLayout rowTheme,
      @NonNull TextView tvCache, @NonNull TextView tvNightName, @NonNull TextView tvThemeName,
      @NonNull TextView tvVersionFooter) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearCache = btnClearCache;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.etBase = etBase;
    this.rowNight = rowNight;
    this.rowTheme = rowTheme;
    this.tvCache = tvCache;
    this.tvNightName = tvNightName;
    this.tvThemeName = tvThemeName;
    this.tvVersionFooter = tvVersionFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the view comes back detached and the addView branch is
    // never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping the flag false lets the inflater build the root's layout
    // params from that parent but leaves the view detached. addView then attaches it, and bind
    // still gets the layout's own root. A true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Because id is
    // assigned before each lookup, it names the view that was missing. For example, if rowTheme is
    // absent, id holds R.id.rowTheme and the four later lookups are skipped.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      TextView btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etBase;
      EditText etBase = ViewBindings.findChildViewById(rootView, id);
      if (etBase == null) {
        break missingId;
      }

      id = R.id.rowNight;
      // The generic lookup result is assigned to a LinearLayout, so a view with this id of another
      // type fails with ClassCastException rather than the missing-view error.
      LinearLayout rowNight = ViewBindings.findChildViewById(rootView, id);
      if (rowNight == null) {
        break missingId;
      }

      id = R.id.rowTheme;
      LinearLayout rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.tvCache;
      TextView tvCache = ViewBindings.findChildViewById(rootView, id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tvNightName;
      TextView tvNightName = ViewBindings.findChildViewById(rootView, id);
      if (tvNightName == null) {
        break missingId;
      }

      id = R.id.tvThemeName;
      TextView tvThemeName = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeName == null) {
        break missingId;
      }

      id = R.id.tvVersionFooter;
      TextView tvVersionFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionFooter == null) {
        break missingId;
      }

      // The root cast requires activity_settings to have a LinearLayout at the top; otherwise it
      // throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, btnClearCache, btnReset,
          btnSave, etBase, rowNight, rowTheme, tvCache, tvNightName, tvThemeName, tvVersionFooter);
    }
    // Reached only after a break. getResourceName turns the int id into a readable resource name,
    // so the exception reports which of the eleven views was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
