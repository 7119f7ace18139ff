/*
 * Binds the fragment_custom_header layout, whose FrameLayout root carries an ImageButton
 * button_clear and a LinearLayout layout_columns. bind looks up those two ids and throws a
 * NullPointerException naming the first one missing. layoutParent is not looked up at all but
 * taken from the root itself. inflate builds the tree and passes its root to bind.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentCustomHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonClear;

  @NonNull
  public final LinearLayout layoutColumns;

  /**
   * Same object as rootView. It gives callers the root under its own field name as well as through
   * getRoot.
   */
  @NonNull
  public final FrameLayout layoutParent;

  private FragmentCustomHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonClear, @NonNull LinearLayout layoutColumns,
      @NonNull FrameLayout layoutParent) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.layoutColumns = layoutColumns;
    this.layoutParent = layoutParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params are left unset until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind always gets this layout's root. A true attachToParent with a null
    // parent throws NullPointerException at addView below.
    View root = inflater.inflate(R.layout.fragment_custom_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error message after the block names the missing view.
    int id;
    missingId: {
      id = R.id.button_clear;
      ImageButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.layout_columns;
      LinearLayout layoutColumns = ViewBindings.findChildViewById(rootView, id);
      if (layoutColumns == null) {
        break missingId;
      }

      // The root itself is cast directly here instead of being searched for among its descendants.
      // A root of another type throws ClassCastException.
      FrameLayout layoutParent = (FrameLayout) rootView;

      return new FragmentCustomHeaderBinding((FrameLayout) rootView, buttonClear, layoutColumns,
          layoutParent);
    }
    // Only button_clear or layout_columns can reach this path, since layoutParent never goes
    // through a lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
