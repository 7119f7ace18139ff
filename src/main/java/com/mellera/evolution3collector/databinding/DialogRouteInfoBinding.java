/*
 * Binds the route info dialog layout to typed fields: five FragmentContainerView slots, a header
 * and a title text. Callers get an instance from either inflate overload or from bind on an
 * existing view. bind checks that every required view is present before it builds anything, and it
 * reports the first one that is absent. Apart from the view references there is no state, and all
 * fields are final.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogRouteInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must be a ConstraintLayout because bind casts the incoming view to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView RouteDate;

  @NonNull
  public final FragmentContainerView RouteName;

  @NonNull
  public final FragmentContainerView TotalHandled;

  @NonNull
  public final FragmentContainerView TotalOneTime;

  @NonNull
  public final FragmentContainerView WithDeviation;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView twTitle;

  /**
   * Reached only from bind, after all seven lookups have succeeded, so no argument is null.
   */
  private DialogRouteInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView RouteDate, @NonNull FragmentContainerView RouteName,
      @NonNull FragmentContainerView TotalHandled, @NonNull FragmentContainerView TotalOneTime,
      @NonNull FragmentContainerView WithDeviation, @NonNull ConstraintLayout header,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.RouteDate = RouteDate;
    this.RouteName = RouteName;
    this.TotalHandled = TotalHandled;
    this.TotalOneTime = TotalOneTime;
    this.WithDeviation = WithDeviation;
    this.header = header;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself, so the returned root is always the
    // dialog view. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_route_info, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteInfoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run in the order the fields are declared. The first null jumps to the throw below,
    // and the views after it are never checked.
    missingId: {
      id = R.id.RouteDate;
      FragmentContainerView RouteDate = ViewBindings.findChildViewById(rootView, id);
      if (RouteDate == null) {
        break missingId;
      }

      id = R.id.RouteName;
      FragmentContainerView RouteName = ViewBindings.findChildViewById(rootView, id);
      if (RouteName == null) {
        break missingId;
      }

      id = R.id.TotalHandled;
      FragmentContainerView TotalHandled = ViewBindings.findChildViewById(rootView, id);
      if (TotalHandled == null) {
        break missingId;
      }

      id = R.id.TotalOneTime;
      FragmentContainerView TotalOneTime = ViewBindings.findChildViewById(rootView, id);
      if (TotalOneTime == null) {
        break missingId;
      }

      id = R.id.WithDeviation;
      FragmentContainerView WithDeviation = ViewBindings.findChildViewById(rootView, id);
      if (WithDeviation == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new DialogRouteInfoBinding((ConstraintLayout) rootView, RouteDate, RouteName,
          TotalHandled, TotalOneTime, WithDeviation, header, twTitle);
    }
    // The resource name of the missing id goes into the message. If RouteName is absent, for
    // example, the message ends in the form package:id/RouteName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
