/*
 * Keeps typed references to the two children of the deviation_category_item layout, a
 * FlexboxLayout container and a title text, under a ConstraintLayout root. inflate creates the
 * tree and passes it to bind, which throws with the missing ID's resource name if either child is
 * absent.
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
import com.google.android.flexbox.FlexboxLayout;

public final class DeviationCategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * FlexboxLayout comes from the flexbox library, so the layout must use that class under
   * deviation_container for the typed lookup in bind to succeed.
   */
  @NonNull
  public final FlexboxLayout deviationContainer;

  @NonNull
  public final TextView title;

  private DeviationCategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout deviationContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.deviationContainer = deviationContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviationCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviationCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still applies the parent's layout params; attaching
    // happens only in the check below, where a null parent would fail.
    View root = inflater.inflate(R.layout.deviation_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviationCategoryItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // deviation_container is looked up before title, so it is the one named when both are
      // missing.
      id = R.id.deviation_container;
      FlexboxLayout deviationContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviationContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only if both children were found; the root must be a ConstraintLayout for the
      // cast.
      return new DeviationCategoryItemBinding((ConstraintLayout) rootView, deviationContainer,
          title);
    }
    // The resource name of the last ID tried becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
