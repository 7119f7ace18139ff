/*
 * Holds typed references to an actionable table row: a CardView root containing a nested CardView,
 * a checkbox, a column container, a group label and a status bar. bind finds four children, takes
 * row directly from the root, and then finds statusBar. As a result, the root is reachable both
 * through getRoot and through the public row field.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class TableRowActionableBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout columns;

  @NonNull
  public final TextView groupField;

  /**
   * row is the same CardView as rootView. cardView is a separate CardView found by id beneath it.
   */
  @NonNull
  public final CardView row;

  @NonNull
  public final View statusBar;

  private TableRowActionableBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CheckBox checkbox, @NonNull LinearLayout columns, @NonNull TextView groupField,
      @NonNull CardView row, @NonNull View statusBar) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.checkbox = checkbox;
    this.columns = columns;
    this.groupField = groupField;
    this.row = row;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRowActionableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRowActionableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_row_actionable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRowActionableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.columns;
      LinearLayout columns = ViewBindings.findChildViewById(rootView, id);
      if (columns == null) {
        break missingId;
      }

      id = R.id.group_field;
      TextView groupField = ViewBindings.findChildViewById(rootView, id);
      if (groupField == null) {
        break missingId;
      }

      // The cast sits between lookups. A non-CardView root fails here with a ClassCastException
      // only after card_view, checkbox, columns and group_field were all found. If one of those
      // four is absent, its missing id is reported first.
      CardView row = (CardView) rootView;

      // The status bar is looked up by the camel-case id R.id.statusBar, while the message row
      // uses R.id.status_bar. These are two distinct ids, so renaming the view in one layout does
      // not affect the other binding.
      id = R.id.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter. That cast cannot fail once row
      // has been cast from the same object.
      return new TableRowActionableBinding((CardView) rootView, cardView, checkbox, columns,
          groupField, row, statusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
