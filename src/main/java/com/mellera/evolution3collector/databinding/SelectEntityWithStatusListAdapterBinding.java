/*
 * Holds typed references to the views of the select_entity_with_status_list_adapter layout: a
 * LinearLayout root and three required children. Both inflate overloads lead into bind. bind finds
 * each child by id under the root and either returns a binding with every field set or throws. The
 * root is also exposed as listItem, so listItem and getRoot return the same view.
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

public final class SelectEntityWithStatusListAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listItem;

  @NonNull
  public final TextView optionalValue;

  @NonNull
  public final View status;

  @NonNull
  public final TextView value;

  private SelectEntityWithStatusListAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listItem, @NonNull TextView optionalValue, @NonNull View status,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.listItem = listItem;
    this.optionalValue = optionalValue;
    this.status = status;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectEntityWithStatusListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectEntityWithStatusListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the inflater only uses the parent to resolve
    // layout params, and the addView below does the attaching. If attachToParent is true while
    // parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.select_entity_with_status_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectEntityWithStatusListAdapterBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup. A root that is not a LinearLayout therefore fails with a
    // ClassCastException rather than the missing-id message.
    LinearLayout listItem = (LinearLayout) rootView;

    int id;
    // Each step sets id before it searches. When a child is absent, the break leaves id holding
    // that child's id, and the lookups after it are skipped.
    missingId: {
      id = R.id.optional_value;
      TextView optionalValue = ViewBindings.findChildViewById(rootView, id);
      if (optionalValue == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new SelectEntityWithStatusListAdapterBinding((LinearLayout) rootView, listItem,
          optionalValue, status, value);
    }
    // For example, if only status is absent, id still holds R.id.status, and the message ends with
    // that resource's package-qualified name as getResourceName returns it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
