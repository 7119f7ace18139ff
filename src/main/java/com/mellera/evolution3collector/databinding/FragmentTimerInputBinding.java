/*
 * Binds the fragment_timer_input layout to typed fields: a check image, a title text and a
 * Chronometer value field under a FrameLayout root. inflate builds the tree and passes it to bind,
 * which requires all three ids. bind throws NullPointerException naming the first id that is
 * absent.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentTimerInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView title;

  /**
   * A Chronometer, not a text input, and the only timing widget bound here. The layout's
   * value_field must be that type, or the assignment from the lookup throws ClassCastException.
   */
  @NonNull
  public final Chronometer valueField;

  private FragmentTimerInputBinding(@NonNull FrameLayout rootView, @NonNull ImageView check,
      @NonNull TextView title, @NonNull Chronometer valueField) {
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
  public static FragmentTimerInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent gets the root through addView only when attachToParent is
    // true, and must then be non-null.
    View root = inflater.inflate(R.layout.fragment_timer_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerInputBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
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
      Chronometer valueField = ViewBindings.findChildViewById(rootView, id);
      if (valueField == null) {
        break missingId;
      }

      // Reached only when check, title and valueField were all found; the root is cast to
      // FrameLayout to match the declared root type.
      return new FragmentTimerInputBinding((FrameLayout) rootView, check, title, valueField);
    }
    // For example, if check is present but title is not, id is R.id.title here and value_field was
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
