/*
 * Keeps the two child views of the color_text_spinner_item layout, a colour swatch and a label,
 * under a LinearLayout root. inflate creates the row and bind checks that both children exist,
 * throwing with the missing ID's resource name if either is absent.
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

public final class ColorTextSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget class under item_color satisfies the lookup.
   */
  @NonNull
  public final View itemColor;

  @NonNull
  public final TextView itemText;

  private ColorTextSpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull View itemColor,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemColor = itemColor;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorTextSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorTextSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true would fail in addView, so pass a parent whenever
    // attaching.
    View root = inflater.inflate(R.layout.color_text_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorTextSpinnerItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // item_color is checked first, so when both children are missing the message names
      // item_color.
      id = R.id.item_color;
      View itemColor = ViewBindings.findChildViewById(rootView, id);
      if (itemColor == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ColorTextSpinnerItemBinding((LinearLayout) rootView, itemColor, itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
