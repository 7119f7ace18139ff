/*
 * Binds the route action dialog layout to typed fields, so callers can reach its four buttons, its
 * header, its title and its two sync status rows without looking up ids themselves. Both inflate
 * overloads build the view tree and then hand it to bind, and bind can also wrap a tree that is
 * already inflated. bind looks up each required view in a fixed order and builds the instance only
 * when every one is found. Otherwise it throws and names the first id it could not find.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogRouteActionBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to ConstraintLayout, so a layout root of
   * any other type fails with ClassCastException before this is set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button CancelButton;

  @NonNull
  public final Button DeleteButton;

  @NonNull
  public final Button InfoButton;

  @NonNull
  public final LinearLayout MetaDataNotSyncWarn;

  @NonNull
  public final LinearLayout MetaDataSyncing;

  @NonNull
  public final Button SyncButton;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView twTitle;

  /**
   * Private, so instances come only from bind, which has already rejected a null for every view
   * passed here.
   */
  private DialogRouteActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button CancelButton, @NonNull Button DeleteButton, @NonNull Button InfoButton,
      @NonNull LinearLayout MetaDataNotSyncWarn, @NonNull LinearLayout MetaDataSyncing,
      @NonNull Button SyncButton, @NonNull ConstraintLayout header, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.CancelButton = CancelButton;
    this.DeleteButton = DeleteButton;
    this.InfoButton = InfoButton;
    this.MetaDataNotSyncWarn = MetaDataNotSyncWarn;
    this.MetaDataSyncing = MetaDataSyncing;
    this.SyncButton = SyncButton;
    this.header = header;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gives the root no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself and not the
    // parent. Passing parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.dialog_route_action, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteActionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Any failed lookup breaks out past the return, so the code after this block runs only when a
    // view is missing, and the ids after it are never looked up.
    missingId: {
      id = R.id.CancelButton;
      // The result is cast to the declared type on assignment, so a view with this id of another
      // type throws ClassCastException.
      Button CancelButton = ViewBindings.findChildViewById(rootView, id);
      if (CancelButton == null) {
        break missingId;
      }

      id = R.id.DeleteButton;
      Button DeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (DeleteButton == null) {
        break missingId;
      }

      id = R.id.InfoButton;
      Button InfoButton = ViewBindings.findChildViewById(rootView, id);
      if (InfoButton == null) {
        break missingId;
      }

      id = R.id.MetaDataNotSyncWarn;
      LinearLayout MetaDataNotSyncWarn = ViewBindings.findChildViewById(rootView, id);
      if (MetaDataNotSyncWarn == null) {
        break missingId;
      }

      id = R.id.MetaDataSyncing;
      LinearLayout MetaDataSyncing = ViewBindings.findChildViewById(rootView, id);
      if (MetaDataSyncing == null) {
        break missingId;
      }

      id = R.id.SyncButton;
      Button SyncButton = ViewBindings.findChildViewById(rootView, id);
      if (SyncButton == null) {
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

      return new DialogRouteActionBinding((ConstraintLayout) rootView, CancelButton, DeleteButton,
          InfoButton, MetaDataNotSyncWarn, MetaDataSyncing, SyncButton, header, twTitle);
    }
    // For example, if CancelButton is found but DeleteButton is not, id still holds
    // R.id.DeleteButton, and the message ends with its full name in the form
    // package:id/DeleteButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
