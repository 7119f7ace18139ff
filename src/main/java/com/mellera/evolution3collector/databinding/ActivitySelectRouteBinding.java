/*
 * Holds typed references to the views of the activity_select_route layout, built through bind
 * either directly or after inflate. bind looks up each required view under the root in a fixed
 * order and throws a NullPointerException naming the first id it cannot find; otherwise it hands
 * all views to the private constructor. The root must be a DrawerLayout and is exposed both
 * through getRoot and as activityDrawer.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ActivitySelectRouteBinding implements ViewBinding {
  /**
   * Same object as activityDrawer; kept private and read through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Capitalized field names such as Header, PopupFrame and VehicleValue mirror the ids
   * R.id.Header, R.id.PopupFrame and R.id.VehicleValue as they stand.
   */
  @NonNull
  public final ConstraintLayout Header;

  @NonNull
  public final FrameLayout PopupFrame;

  @NonNull
  public final TextView VehicleValue;

  /**
   * Not found by id: bind assigns the root itself here.
   */
  @NonNull
  public final DrawerLayout activityDrawer;

  @NonNull
  public final ImageButton deleteAllRoutes;

  /**
   * Typed as Button, so the view with this id must be a Button or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button downloadRouteButton;

  @NonNull
  public final FrameLayout drawerButton;

  @NonNull
  public final TextView infoBarItemTitle;

  @NonNull
  public final TextView listHeader;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ImageButton startBlankRoute;

  @NonNull
  public final ImageButton syncAllRoutes;

  private ActivitySelectRouteBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout Header, @NonNull FrameLayout PopupFrame,
      @NonNull TextView VehicleValue, @NonNull DrawerLayout activityDrawer,
      @NonNull ImageButton deleteAllRoutes, @NonNull Button downloadRouteButton,
      @NonNull FrameLayout drawerButton, @NonNull TextView infoBarItemTitle,
      @NonNull TextView listHeader, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout mainContent, @NonNull ImageButton startBlankRoute,
      @NonNull ImageButton syncAllRoutes) {
    this.rootView = rootView;
    this.Header = Header;
    this.PopupFrame = PopupFrame;
    this.VehicleValue = VehicleValue;
    this.activityDrawer = activityDrawer;
    this.deleteAllRoutes = deleteAllRoutes;
    this.downloadRouteButton = downloadRouteButton;
    this.drawerButton = drawerButton;
    this.infoBarItemTitle = infoBarItemTitle;
    this.listHeader = listHeader;
    this.listView = listView;
    this.mainContent = mainContent;
    this.startBlankRoute = startBlankRoute;
    this.syncAllRoutes = syncAllRoutes;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root is returned, with parent only supplying
    // layout params; addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectRouteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup so that a break leaves it on the failing id; because the
      // lookups run in this order, the earliest missing view is the one reported.
      id = R.id.Header;
      ConstraintLayout Header = ViewBindings.findChildViewById(rootView, id);
      if (Header == null) {
        break missingId;
      }

      id = R.id.PopupFrame;
      FrameLayout PopupFrame = ViewBindings.findChildViewById(rootView, id);
      if (PopupFrame == null) {
        break missingId;
      }

      id = R.id.VehicleValue;
      TextView VehicleValue = ViewBindings.findChildViewById(rootView, id);
      if (VehicleValue == null) {
        break missingId;
      }

      // findChildViewById searches only descendants, so the root is taken by cast; a root that is
      // not a DrawerLayout throws ClassCastException here, after Header, PopupFrame and
      // VehicleValue were already found.
      DrawerLayout activityDrawer = (DrawerLayout) rootView;

      id = R.id.deleteAllRoutes;
      ImageButton deleteAllRoutes = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllRoutes == null) {
        break missingId;
      }

      id = R.id.downloadRouteButton;
      Button downloadRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadRouteButton == null) {
        break missingId;
      }

      id = R.id.drawer_button;
      FrameLayout drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.info_bar_item_title;
      TextView infoBarItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoBarItemTitle == null) {
        break missingId;
      }

      id = R.id.listHeader;
      TextView listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.main_content;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.startBlankRoute;
      ImageButton startBlankRoute = ViewBindings.findChildViewById(rootView, id);
      if (startBlankRoute == null) {
        break missingId;
      }

      id = R.id.syncAllRoutes;
      ImageButton syncAllRoutes = ViewBindings.findChildViewById(rootView, id);
      if (syncAllRoutes == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root appears both as rootView and as
      // activityDrawer.
      return new ActivitySelectRouteBinding((DrawerLayout) rootView, Header, PopupFrame,
          VehicleValue, activityDrawer, deleteAllRoutes, downloadRouteButton, drawerButton,
          infoBarItemTitle, listHeader, listView, mainContent, startBlankRoute, syncAllRoutes);
    }
    // For example, if all views through drawer_button exist but info_bar_item_title does not, id
    // holds R.id.info_bar_item_title and the exception message ends with its
    // package:id/info_bar_item_title resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
