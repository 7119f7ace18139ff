/*
 * Binds the dialog_connect_route layout, which holds a date picker, a route list, a search view,
 * an image button, cancel and download buttons, a header and title text views, so callers can
 * reach them through typed final fields. Both inflate overloads end in bind. bind searches the
 * root for each id in turn and either builds the binding or throws a NullPointerException naming
 * the first id it could not find. Field names follow the layout ids exactly, capital letters
 * included.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.widget.Spinner;

public final class DialogConnectRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button CancelButton;

  /**
   * This field shares its name with the DatePicker type. Inside this class, the simple name in an
   * expression means the field, while in a type position it still means android.widget.DatePicker.
   */
  @NonNull
  public final DatePicker DatePicker;

  @NonNull
  public final Button DownloadButton;

  @NonNull
  public final TextView RouteDateTitle;

  /**
   * Typed as Spinner from the app's own widget package, not android.widget.Spinner, so the view
   * under id RouteList must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Spinner RouteList;

  @NonNull
  public final TextView RouteTitle;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageButton hideKeyboardButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView twTitle;

  private DialogConnectRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button CancelButton, @NonNull DatePicker DatePicker, @NonNull Button DownloadButton,
      @NonNull TextView RouteDateTitle, @NonNull Spinner RouteList, @NonNull TextView RouteTitle,
      @NonNull ConstraintLayout header, @NonNull ImageButton hideKeyboardButton,
      @NonNull SearchView searchView, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.CancelButton = CancelButton;
    this.DatePicker = DatePicker;
    this.DownloadButton = DownloadButton;
    this.RouteDateTitle = RouteDateTitle;
    this.RouteList = RouteList;
    this.RouteTitle = RouteTitle;
    this.header = header;
    this.hideKeyboardButton = hideKeyboardButton;
    this.searchView = searchView;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so it returns the layout's root rather
    // than parent. attachToParent true then adds that root and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_connect_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectRouteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = R.id.CancelButton;
      Button CancelButton = ViewBindings.findChildViewById(rootView, id);
      if (CancelButton == null) {
        break missingId;
      }

      id = R.id.DatePicker;
      // Declaring a local named DatePicker of type DatePicker compiles because the type position
      // is read as a type. From here on, the bare name in expressions refers to this local.
      DatePicker DatePicker = ViewBindings.findChildViewById(rootView, id);
      if (DatePicker == null) {
        break missingId;
      }

      id = R.id.DownloadButton;
      Button DownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (DownloadButton == null) {
        break missingId;
      }

      id = R.id.RouteDateTitle;
      TextView RouteDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (RouteDateTitle == null) {
        break missingId;
      }

      id = R.id.RouteList;
      Spinner RouteList = ViewBindings.findChildViewById(rootView, id);
      if (RouteList == null) {
        break missingId;
      }

      id = R.id.RouteTitle;
      TextView RouteTitle = ViewBindings.findChildViewById(rootView, id);
      if (RouteTitle == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hideKeyboardButton;
      ImageButton hideKeyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded, so a missing child is reported
      // before a root that is not a ConstraintLayout.
      return new DialogConnectRouteBinding((ConstraintLayout) rootView, CancelButton, DatePicker,
          DownloadButton, RouteDateTitle, RouteList, RouteTitle, header, hideKeyboardButton,
          searchView, twTitle);
    }
    // id holds the value set just before the failed lookup. For example, with searchView absent
    // the message names id/searchView, and tw_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
