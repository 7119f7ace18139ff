/*
 * Holds typed references to the views of one function selector row: a container, an icon, a
 * checked image, a disabled image and a text. Callers inflate it through one of the inflate
 * overloads, or bind a root that is already inflated; both paths end in bind. bind checks the four
 * child views in order and throws on the first that is missing.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * View binding for {@code R.layout.dynamic_function_selector}.
 */
public final class DynamicFunctionSelectorBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken from the root itself rather than by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageChecked;

  @NonNull
  public final ImageView imageDisabled;

  @NonNull
  public final TextView text;

  private DynamicFunctionSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView icon,
      @NonNull ImageView imageChecked, @NonNull ImageView imageDisabled, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.imageChecked = imageChecked;
    this.imageDisabled = imageDisabled;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root element are dropped and nothing
   * is attached.
   */
  @NonNull
  public static DynamicFunctionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DynamicFunctionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; attachToParent true
    // requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dynamic_function_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DynamicFunctionSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run icon, image_checked, image_disabled, text; if icon and image_checked exist but
    // image_disabled does not, id still holds image_disabled at the break.
    missingId: {
      // Runs before id is first assigned and never breaks, so no path reaches the throw with id
      // unset.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_checked;
      ImageView imageChecked = ViewBindings.findChildViewById(rootView, id);
      if (imageChecked == null) {
        break missingId;
      }

      id = R.id.image_disabled;
      ImageView imageDisabled = ViewBindings.findChildViewById(rootView, id);
      if (imageDisabled == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DynamicFunctionSelectorBinding((ConstraintLayout) rootView, container, icon,
          imageChecked, imageDisabled, text);
    }
    // Turns the int id into its package:type/entry name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
