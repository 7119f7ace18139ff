/*
 * Wraps the add_info_bar_title layout, whose root is itself a TextView with no children to look
 * up, so bind only checks the view and casts it.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mellera.evolution3collector.R;

public final class AddInfoBarTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AddInfoBarTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddInfoBarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddInfoBarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_info_bar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Null input throws NullPointerException with the message rootView; a non-null view that is not
   * a TextView throws ClassCastException at the cast.
   */
  @NonNull
  public static AddInfoBarTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AddInfoBarTitleBinding((TextView) rootView);
  }
}
