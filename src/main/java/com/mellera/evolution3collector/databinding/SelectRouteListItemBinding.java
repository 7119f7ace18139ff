/*
 * Holds typed references to the sixteen id'd children of the route list item and to its
 * LinearLayout root. inflate parses select_route_list_item and hands the root to bind. bind looks
 * the children up one by one in the order the constructor takes them. It returns a binding only if
 * every child is present; otherwise it throws with the name of the first missing id. Nothing here
 * is mutable after construction, so each inflated item needs its own binding.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * All seventeen fields are final and set once by the private constructor, so instances come only
 * from inflate or bind.
 */
public final class SelectRouteListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View clickView;

  @NonNull
  public final Button deleteUnderlayButton;

  @NonNull
  public final Button detailsButton;

  @NonNull
  public final RecyclerView infoBarList;

  @NonNull
  public final Button loadRoute;

  @NonNull
  public final ImageButton optionButton;

  /**
   * rootLayout is found by id lookup. It is a different reference from rootView, which is the
   * LinearLayout bind received and getRoot returns.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView routeDate;

  @NonNull
  public final LinearLayout routeInfo;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final ProgressBar routeNotCheckedProgress;

  @NonNull
  public final ImageView routeNotCheckedWarning;

  @NonNull
  public final ProgressBar routeProgressBar;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final Button syncUnderlayButton;

  @NonNull
  public final ConstraintLayout underlayButtons;

  /**
   * The parameter order matches the order in which bind finds the views. A new view must be added
   * to the field list, this signature and the call in bind together.
   */
  private SelectRouteListItemBinding(@NonNull LinearLayout rootView, @NonNull View clickView,
      @NonNull Button deleteUnderlayButton, @NonNull Button detailsButton,
      @NonNull RecyclerView infoBarList, @NonNull Button loadRoute,
      @NonNull ImageButton optionButton, @NonNull FrameLayout rootLayout,
      @NonNull TextView routeDate, @NonNull LinearLayout routeInfo, @NonNull TextView routeName,
      @NonNull ProgressBar routeNotCheckedProgress, @NonNull ImageView routeNotCheckedWarning,
      @NonNull ProgressBar routeProgressBar, @NonNull TextView statusMessage,
      @NonNull Button syncUnderlayButton, @NonNull ConstraintLayout underlayButtons) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.deleteUnderlayButton = deleteUnderlayButton;
    this.detailsButton = detailsButton;
    this.infoBarList = infoBarList;
    this.loadRoute = loadRoute;
    this.optionButton = optionButton;
    this.rootLayout = rootLayout;
    this.routeDate = routeDate;
    this.routeInfo = routeInfo;
    this.routeName = routeName;
    this.routeNotCheckedProgress = routeNotCheckedProgress;
    this.routeNotCheckedWarning = routeNotCheckedWarning;
    this.routeProgressBar = routeProgressBar;
    this.statusMessage = statusMessage;
    this.syncUnderlayButton = syncUnderlayButton;
    this.underlayButtons = underlayButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectRouteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container. Callers that
    // place the item in a parent should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectRouteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the inflater receives the parent only to build layout params.
    // Attaching is done by addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.select_route_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectRouteListItemBinding bind(@NonNull View rootView) {
    // The sixteen lookups stop at the first miss. If both route_date and status_message were
    // absent, the message would name route_date, because it is checked first.
    int id;
    missingId: {
      id = R.id.click_view;
      // findChildViewById is generic in its return type. A view that exists under this id but has
      // another type fails with a ClassCastException at the assignment, not with the missing-id
      // message.
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.delete_underlay_button;
      Button deleteUnderlayButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteUnderlayButton == null) {
        break missingId;
      }

      id = R.id.details_button;
      Button detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.info_bar_list;
      RecyclerView infoBarList = ViewBindings.findChildViewById(rootView, id);
      if (infoBarList == null) {
        break missingId;
      }

      id = R.id.load_route;
      Button loadRoute = ViewBindings.findChildViewById(rootView, id);
      if (loadRoute == null) {
        break missingId;
      }

      id = R.id.option_button;
      ImageButton optionButton = ViewBindings.findChildViewById(rootView, id);
      if (optionButton == null) {
        break missingId;
      }

      id = R.id.root_layout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.route_date;
      TextView routeDate = ViewBindings.findChildViewById(rootView, id);
      if (routeDate == null) {
        break missingId;
      }

      id = R.id.route_info;
      LinearLayout routeInfo = ViewBindings.findChildViewById(rootView, id);
      if (routeInfo == null) {
        break missingId;
      }

      id = R.id.route_name;
      TextView routeName = ViewBindings.findChildViewById(rootView, id);
      if (routeName == null) {
        break missingId;
      }

      // This id and the ids of routeNotCheckedWarning and underlayButtons are declared in camel
      // case in R.id, unlike the underscore ids around them. The lookup must use each id exactly
      // as declared.
      id = R.id.routeNotCheckedProgress;
      ProgressBar routeNotCheckedProgress = ViewBindings.findChildViewById(rootView, id);
      if (routeNotCheckedProgress == null) {
        break missingId;
      }

      id = R.id.routeNotCheckedWarning;
      ImageView routeNotCheckedWarning = ViewBindings.findChildViewById(rootView, id);
      if (routeNotCheckedWarning == null) {
        break missingId;
      }

      id = R.id.route_progress_bar;
      ProgressBar routeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (routeProgressBar == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.sync_underlay_button;
      Button syncUnderlayButton = ViewBindings.findChildViewById(rootView, id);
      if (syncUnderlayButton == null) {
        break missingId;
      }

      id = R.id.underlayButtons;
      ConstraintLayout underlayButtons = ViewBindings.findChildViewById(rootView, id);
      if (underlayButtons == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes only after every child is found. A root of
      // another type passes all sixteen lookups and then fails here with a ClassCastException.
      return new SelectRouteListItemBinding((LinearLayout) rootView, clickView, deleteUnderlayButton,
          detailsButton, infoBarList, loadRoute, optionButton, rootLayout, routeDate, routeInfo,
          routeName, routeNotCheckedProgress, routeNotCheckedWarning, routeProgressBar,
          statusMessage, syncUnderlayButton, underlayButtons);
    }
    // This line is reached only through a break, because the block otherwise returns.
    // getResourceName turns the int id back into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
