/*
 * Inflates item_service_request, a LinearLayout row, and binds ten required children: nine
 * TextViews, column1 through column9, and a plain View with id priority_indicator. Both inflate
 * overloads expand the layout with attach false, add the root to parent only on request, then hand
 * it to bind. bind resolves column1 through column9, then priority_indicator, and builds the
 * binding only when all ten are present. The first absent id ends the search and is named in the
 * thrown NullPointerException.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ItemServiceRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView column1;

  @NonNull
  public final TextView column2;

  @NonNull
  public final TextView column3;

  @NonNull
  public final TextView column4;

  @NonNull
  public final TextView column5;

  @NonNull
  public final TextView column6;

  @NonNull
  public final TextView column7;

  @NonNull
  public final TextView column8;

  @NonNull
  public final TextView column9;

  /**
   * Typed as View rather than TextView, so callers get only the View API without a cast.
   */
  @NonNull
  public final View priorityIndicator;

  /**
   * Private, so instances come only from bind, which passes non-null values for every argument.
   */
  private ItemServiceRequestBinding(@NonNull LinearLayout rootView, @NonNull TextView column1,
      @NonNull TextView column2, @NonNull TextView column3, @NonNull TextView column4,
      @NonNull TextView column5, @NonNull TextView column6, @NonNull TextView column7,
      @NonNull TextView column8, @NonNull TextView column9, @NonNull View priorityIndicator) {
    this.rootView = rootView;
    this.column1 = column1;
    this.column2 = column2;
    this.column3 = column3;
    this.column4 = column4;
    this.column5 = column5;
    this.column6 = column6;
    this.column7 = column7;
    this.column8 = column8;
    this.column9 = column9;
    this.priorityIndicator = priorityIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are produced for the row root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here. Attach is always false so the
    // returned view is the row root that bind expects.
    View root = inflater.inflate(R.layout.item_service_request, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: in a layout lacking column4, the lookups for column1 to column3 succeed. id is then
    // set to R.id.column4, the lookup returns null, and control jumps past the constructor with id
    // unchanged. The error names column4, and column5 to column9 and priority_indicator are never
    // looked for.
    missingId: {
      id = R.id.column1;
      TextView column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column2;
      TextView column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.column3;
      TextView column3 = ViewBindings.findChildViewById(rootView, id);
      if (column3 == null) {
        break missingId;
      }

      id = R.id.column4;
      TextView column4 = ViewBindings.findChildViewById(rootView, id);
      if (column4 == null) {
        break missingId;
      }

      id = R.id.column5;
      TextView column5 = ViewBindings.findChildViewById(rootView, id);
      if (column5 == null) {
        break missingId;
      }

      id = R.id.column6;
      TextView column6 = ViewBindings.findChildViewById(rootView, id);
      if (column6 == null) {
        break missingId;
      }

      id = R.id.column7;
      TextView column7 = ViewBindings.findChildViewById(rootView, id);
      if (column7 == null) {
        break missingId;
      }

      id = R.id.column8;
      TextView column8 = ViewBindings.findChildViewById(rootView, id);
      if (column8 == null) {
        break missingId;
      }

      id = R.id.column9;
      TextView column9 = ViewBindings.findChildViewById(rootView, id);
      if (column9 == null) {
        break missingId;
      }

      id = R.id.priority_indicator;
      View priorityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (priorityIndicator == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, matching the return type of
      // getRoot.
      return new ItemServiceRequestBinding((LinearLayout) rootView, column1, column2, column3,
          column4, column5, column6, column7, column8, column9, priorityIndicator);
    }
    // The resource name is resolved only on this failure path, so a successful bind never queries
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
