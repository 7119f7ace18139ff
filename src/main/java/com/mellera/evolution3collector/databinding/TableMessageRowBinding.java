/*
 * Holds typed references to a message row: a CardView root with a state image, time and title text
 * views, a column container and a status bar view. inflate parses table_message_row and passes the
 * root to bind. bind looks the five children up in a fixed order and either builds the binding or
 * throws, naming the first id it could not find.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class TableMessageRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView columnState;

  @NonNull
  public final TextView columnTime;

  @NonNull
  public final TextView columnTitle;

  @NonNull
  public final LinearLayout columns;

  @NonNull
  public final View statusBar;

  private TableMessageRowBinding(@NonNull CardView rootView, @NonNull ImageView columnState,
      @NonNull TextView columnTime, @NonNull TextView columnTitle, @NonNull LinearLayout columns,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.columnState = columnState;
    this.columnTime = columnTime;
    this.columnTitle = columnTitle;
    this.columns = columns;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TableMessageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableMessageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_message_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableMessageRowBinding bind(@NonNull View rootView) {
    int id;
    // The ids mix camel case (columnState, columnTime, columnTitle, columns) with one underscore
    // id (status_bar). Each lookup must match the id exactly as the layout declares it.
    missingId: {
      id = R.id.columnState;
      // A view found under this id that is not an ImageView causes a ClassCastException at this
      // assignment. The missing-id exception covers only views that are absent.
      ImageView columnState = ViewBindings.findChildViewById(rootView, id);
      if (columnState == null) {
        break missingId;
      }

      id = R.id.columnTime;
      TextView columnTime = ViewBindings.findChildViewById(rootView, id);
      if (columnTime == null) {
        break missingId;
      }

      id = R.id.columnTitle;
      TextView columnTitle = ViewBindings.findChildViewById(rootView, id);
      if (columnTitle == null) {
        break missingId;
      }

      id = R.id.columns;
      LinearLayout columns = ViewBindings.findChildViewById(rootView, id);
      if (columns == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The root is cast to CardView only after all five children are found. A root of another
      // type is reported as a ClassCastException, never as a missing id.
      return new TableMessageRowBinding((CardView) rootView, columnState, columnTime, columnTitle,
          columns, statusBar);
    }
    // This line is reached only through a break. id names the child whose lookup returned null,
    // e.g. R.id.columnTime when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
