/*
 * Binds the views of the drawer layout to typed final fields, so callers can reach them without
 * repeated id lookups. Both inflate overloads end in bind, and bind can also be given a root that
 * is already inflated. bind resolves each required child by id in a fixed order, wraps the header
 * view in its own NavHeaderDrawerBinding, and stops at the first view that is absent; the
 * constructor then fixes every reference once.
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
import com.google.android.material.navigation.NavigationView;

public final class DrawerBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to LinearLayout, so a root of any other
   * type fails with ClassCastException before any lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gpsStatusIcon;

  @NonNull
  public final LinearLayout heliosStatus;

  @NonNull
  public final ImageView heliosStatusIcon;

  @NonNull
  public final NavigationView navView;

  /**
   * Same object as rootView: bind assigns the root itself here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout navViewContainer;

  @NonNull
  public final LinearLayout navViewFooter;

  /**
   * Nested binding over the header view, so header children are reached through this object rather
   * than through fields of this class.
   */
  @NonNull
  public final NavHeaderDrawerBinding navViewHeader;

  @NonNull
  public final ImageView serverStatusIcon;

  private DrawerBinding(@NonNull LinearLayout rootView, @NonNull ImageView gpsStatusIcon,
      @NonNull LinearLayout heliosStatus, @NonNull ImageView heliosStatusIcon,
      @NonNull NavigationView navView, @NonNull LinearLayout navViewContainer,
      @NonNull LinearLayout navViewFooter, @NonNull NavHeaderDrawerBinding navViewHeader,
      @NonNull ImageView serverStatusIcon) {
    this.rootView = rootView;
    this.gpsStatusIcon = gpsStatusIcon;
    this.heliosStatus = heliosStatus;
    this.heliosStatusIcon = heliosStatusIcon;
    this.navView = navView;
    this.navViewContainer = navViewContainer;
    this.navViewFooter = navViewFooter;
    this.navViewHeader = navViewHeader;
    this.serverStatusIcon = serverStatusIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout params declared on the layout's root element are not applied
   * and the view stays detached.
   */
  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and attaching
    // happens explicitly below; passing attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the last id looked up; e.g. if gps_status_icon, helios_status and
    // helios_status_icon are found but nav_view is absent, the message ends with the resource name
    // of nav_view.
    missingId: {
      id = R.id.gps_status_icon;
      ImageView gpsStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (gpsStatusIcon == null) {
        break missingId;
      }

      id = R.id.helios_status;
      LinearLayout heliosStatus = ViewBindings.findChildViewById(rootView, id);
      if (heliosStatus == null) {
        break missingId;
      }

      id = R.id.helios_status_icon;
      ImageView heliosStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (heliosStatusIcon == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // Neither a lookup nor a change to id, so this step can never cause a break.
      LinearLayout navViewContainer = (LinearLayout) rootView;

      id = R.id.nav_view_footer;
      LinearLayout navViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (navViewFooter == null) {
        break missingId;
      }

      id = R.id.nav_view_header;
      View navViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (navViewHeader == null) {
        break missingId;
      }
      // Presence of the header was checked just above; resolving its inner views is left to
      // NavHeaderDrawerBinding.bind.
      NavHeaderDrawerBinding binding_navViewHeader = NavHeaderDrawerBinding.bind(navViewHeader);

      id = R.id.server_status_icon;
      ImageView serverStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusIcon == null) {
        break missingId;
      }

      return new DrawerBinding((LinearLayout) rootView, gpsStatusIcon, heliosStatus,
          heliosStatusIcon, navView, navViewContainer, navViewFooter, binding_navViewHeader,
          serverStatusIcon);
    }
    // getResourceName returns a package:type/entry name, so the message names the missing view
    // instead of printing a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
