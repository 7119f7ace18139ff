/*
 * Binds the base input layout to typed fields: a title, an editable value field, a check image, a
 * warning image and a progress bar. Both inflate overloads end in bind, which resolves the five
 * children in a fixed order and throws on the first one missing. A binding is built only when all
 * five are present.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentBaseInputBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to FrameLayout, so the layout root must be
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText valueField;

  @NonNull
  public final ImageView warn;

  private FragmentBaseInputBinding(@NonNull FrameLayout rootView, @NonNull ImageView check,
      @NonNull ProgressBar loading, @NonNull TextView title, @NonNull EditText valueField,
      @NonNull ImageView warn) {
    this.rootView = rootView;
    this.check = check;
    this.loading = loading;
    this.title = title;
    this.valueField = valueField;
    this.warn = warn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout params declared on the root element are dropped and the view stays
   * detached.
   */
  @NonNull
  public static FragmentBaseInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes layout params; attachToParent true needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_base_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run check, loading, title, value_field, warn; if check and loading are found but
    // title is not, id holds title at the break and the last two are skipped.
    missingId: {
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_field;
      EditText valueField = ViewBindings.findChildViewById(rootView, id);
      if (valueField == null) {
        break missingId;
      }

      id = R.id.warn;
      ImageView warn = ViewBindings.findChildViewById(rootView, id);
      if (warn == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null.
      return new FragmentBaseInputBinding((FrameLayout) rootView, check, loading, title, valueField,
          warn);
    }
    // The message names the missing view by package:type/entry, taken from the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
