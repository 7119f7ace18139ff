/*
 * Inflates info_bar_item and binds its two required TextViews, info_bar_item_title and
 * info_bar_item_value, under a ConstraintLayout root. inflate goes through bind, which finds both
 * views in order. bind either returns a binding with both fields set or throws naming the missing
 * one.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class InfoBarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView infoBarItemTitle;

  @NonNull
  public final TextView infoBarItemValue;

  private InfoBarItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView infoBarItemTitle,
      @NonNull TextView infoBarItemValue) {
    this.rootView = rootView;
    this.infoBarItemTitle = infoBarItemTitle;
    this.infoBarItemValue = infoBarItemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout parameters while bind still
    // receives the item's own root.
    View root = inflater.inflate(R.layout.info_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoBarItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a failed lookup, id keeps that view's id. So if info_bar_item_title is missing, the
    // message names it even when info_bar_item_value is absent too.
    missingId: {
      id = R.id.info_bar_item_title;
      TextView infoBarItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoBarItemTitle == null) {
        break missingId;
      }

      id = R.id.info_bar_item_value;
      TextView infoBarItemValue = ViewBindings.findChildViewById(rootView, id);
      if (infoBarItemValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new InfoBarItemBinding((ConstraintLayout) rootView, infoBarItemTitle, infoBarItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
