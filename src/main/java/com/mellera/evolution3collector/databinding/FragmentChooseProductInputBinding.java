/*
 * Binds the fragment_choose_product_input layout, whose FrameLayout root holds an ImageView check
 * and two TextViews, title and value_field. Both inflate overloads funnel into bind, which looks
 * up check, title and value_field in that order. It throws a NullPointerException naming the first
 * one that is absent. value_field is bound here as a TextView, whereas
 * FragmentCollectionInputBinding binds the same id as an EditText.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentChooseProductInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueField;

  private FragmentChooseProductInputBinding(@NonNull FrameLayout rootView, @NonNull ImageView check,
      @NonNull TextView title, @NonNull TextView valueField) {
    this.rootView = rootView;
    this.check = check;
    this.title = title;
    this.valueField = valueField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseProductInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout params unset until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseProductInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_choose_product_input, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseProductInputBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path below can name the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_field;
      TextView valueField = ViewBindings.findChildViewById(rootView, id);
      if (valueField == null) {
        break missingId;
      }

      // Assumes the layout root is a FrameLayout; any other root type throws ClassCastException
      // here.
      return new FragmentChooseProductInputBinding((FrameLayout) rootView, check, title,
          valueField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
