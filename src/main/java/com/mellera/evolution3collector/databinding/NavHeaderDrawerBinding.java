/*
 * Holds typed references to the three child views of the drawer header layout; they are found
 * once, when the binding is created. inflate builds the view tree and hands its root to bind. bind
 * looks up each view by ID and throws as soon as one is missing. The root is cast to LinearLayout,
 * so the layout's root element has to be one.
 */
package com.mellera.evolution3collector.databinding;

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

import com.mellera.evolution3collector.R;

/**
 * Binding for nav_header_drawer, the header of the navigation drawer: the day/night mode button,
 * the version line and the vehicle type line.
 */
public final class NavHeaderDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dayNightModeButton;

  @NonNull
  public final TextView vehicleType;

  @NonNull
  public final TextView version;

  private NavHeaderDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dayNightModeButton, @NonNull TextView vehicleType,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.dayNightModeButton = dayNightModeButton;
    this.vehicleType = vehicleType;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params from a container are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added to the parent afterwards. This way
    // the root gets the parent's layout params, and bind receives the inflated root, not the
    // parent. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.nav_header_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderDrawerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the single error path while id still
    // holds the ID of the missing view.
    missingId: {
      id = R.id.day_night_mode_button;
      ImageView dayNightModeButton = ViewBindings.findChildViewById(rootView, id);
      if (dayNightModeButton == null) {
        break missingId;
      }

      id = R.id.vehicle_type;
      TextView vehicleType = ViewBindings.findChildViewById(rootView, id);
      if (vehicleType == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new NavHeaderDrawerBinding((LinearLayout) rootView, dayNightModeButton, vehicleType,
          version);
    }
    // getResourceName turns the numeric ID into its resource name so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
