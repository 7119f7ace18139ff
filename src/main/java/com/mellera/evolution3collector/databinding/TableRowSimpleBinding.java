/*
 * Binds a simple table row: a ConstraintLayout root containing a columns LinearLayout. bind finds
 * columns by id and exposes the root both through getRoot and through the row field. It throws
 * naming R.id.columns when that child is absent.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class TableRowSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout columns;

  /**
   * row is the same ConstraintLayout that getRoot returns. It is not found by id.
   */
  @NonNull
  public final ConstraintLayout row;

  private TableRowSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout columns,
      @NonNull ConstraintLayout row) {
    this.rootView = rootView;
    this.columns = columns;
    this.row = row;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRowSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRowSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_row_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRowSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // columns is the only required child. Its absence is the only way to reach the missing-id
      // exception below.
      id = R.id.columns;
      LinearLayout columns = ViewBindings.findChildViewById(rootView, id);
      if (columns == null) {
        break missingId;
      }

      // The cast follows the lookup. A root that is not a ConstraintLayout fails with a
      // ClassCastException only after columns was found.
      ConstraintLayout row = (ConstraintLayout) rootView;

      return new TableRowSimpleBinding((ConstraintLayout) rootView, columns, row);
    }
    // id can only hold R.id.columns here, so the message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
