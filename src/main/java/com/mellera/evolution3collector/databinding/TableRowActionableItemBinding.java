/*
 * Binds a small item layout whose LinearLayout root holds an icon and a text view. inflate passes
 * the root to bind. bind casts the root, finds both children by id, and returns a binding in which
 * container and the root are the same view, or throws naming the missing id.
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

public final class TableRowActionableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * container and getRoot return the same LinearLayout. The layout's root therefore needs no id
   * for this field to be set.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private TableRowActionableItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRowActionableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRowActionableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_row_actionable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRowActionableItemBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup. A root of another type fails with a ClassCastException
    // even when icon and text are both present.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    // icon is checked before text. If both are absent, the message names R.id.icon.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The constructor receives the root twice, as rootView and as container.
      return new TableRowActionableItemBinding((LinearLayout) rootView, container, icon, text);
    }
    // This line is reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
