/*
 * Binds the fragment_drawer_button layout, whose LinearLayout root also serves as the drawerButton
 * field. Instances are created by inflate followed by bind. bind checks the nav_menu and
 * status_badge children in that order and throws a NullPointerException naming the first one
 * missing.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentDrawerButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, not to a child found by id.
   */
  @NonNull
  public final LinearLayout drawerButton;

  @NonNull
  public final ImageView navMenu;

  @NonNull
  public final ImageView statusBadge;

  private FragmentDrawerButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerButton, @NonNull ImageView navMenu,
      @NonNull ImageView statusBadge) {
    this.rootView = rootView;
    this.drawerButton = drawerButton;
    this.navMenu = navMenu;
    this.statusBadge = statusBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_drawer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts the root to LinearLayout before any lookup. A root of another type therefore fails with
   * a ClassCastException ahead of the missing-id checks, even when both children exist.
   */
  @NonNull
  public static FragmentDrawerButtonBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    LinearLayout drawerButton = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.nav_menu;
      ImageView navMenu = ViewBindings.findChildViewById(rootView, id);
      if (navMenu == null) {
        break missingId;
      }

      id = R.id.status_badge;
      ImageView statusBadge = ViewBindings.findChildViewById(rootView, id);
      if (statusBadge == null) {
        break missingId;
      }

      return new FragmentDrawerButtonBinding((LinearLayout) rootView, drawerButton, navMenu,
          statusBadge);
    }
    // If both children are missing, only nav_menu appears in the message, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
