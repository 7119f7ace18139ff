/*
 * View binding for the activity_admin_settings layout, holding typed references to its bottom
 * navigation bar, setting title text and settings container. bind looks up each child by ID and
 * throws on the first one that is missing. inflate creates the layout and routes through bind.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityAdminSettingsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final BottomNavigationView bottomNavigationView;

  /**
   * Same object as the root view, not a separate child: bind fills it by casting rootView.
   */
  public final ConstraintLayout mainContent;

  public final TextView settingName;

  public final FrameLayout settings;

  private ActivityAdminSettingsBinding(ConstraintLayout rootView,
      BottomNavigationView bottomNavigationView,
      ConstraintLayout mainContent, TextView settingName,
      FrameLayout settings) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.mainContent = mainContent;
    this.settingName = settingName;
    this.settings = settings;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityAdminSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAdminSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAdminSettingsBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's ID,
    // which the code after the block turns into an error message.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // No lookup or null check here, since this field is the root itself; the root must therefore
      // be a ConstraintLayout or the cast throws.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.settingName;
      TextView settingName = ViewBindings.findChildViewById(rootView, id);
      if (settingName == null) {
        break missingId;
      }

      id = R.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      return new ActivityAdminSettingsBinding((ConstraintLayout) rootView, bottomNavigationView,
          mainContent, settingName, settings);
    }
    // Only reached through a break; getResourceName gives the full resource name of the missing ID
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
