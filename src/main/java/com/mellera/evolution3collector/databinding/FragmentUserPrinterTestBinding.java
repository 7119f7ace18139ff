/*
 * Inflates fragment_user_printer_test and binds its two required Buttons to typed fields next to
 * the FrameLayout root. inflate expands the layout and passes the root to bind. bind resolves both
 * ids in order and builds an instance only once both are found; otherwise it throws with the
 * resource name of the missing id.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentUserPrinterTestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button printerTestSettingsButton5;

  @NonNull
  public final Button printerTestSettingsButton9;

  private FragmentUserPrinterTestBinding(@NonNull FrameLayout rootView,
      @NonNull Button printerTestSettingsButton5, @NonNull Button printerTestSettingsButton9) {
    this.rootView = rootView;
    this.printerTestSettingsButton5 = printerTestSettingsButton5;
    this.printerTestSettingsButton9 = printerTestSettingsButton9;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserPrinterTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserPrinterTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_printer_test, parent, false);
    // When attachToParent is true, parent must not be null. The view is then added with the layout
    // parameters that parent produced during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserPrinterTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block is left on the first null lookup, and id still holds that view's id, so the
    // message after the block names exactly that view.
    missingId: {
      id = R.id.printer_test_settings_button5;
      Button printerTestSettingsButton5 = ViewBindings.findChildViewById(rootView, id);
      if (printerTestSettingsButton5 == null) {
        break missingId;
      }

      id = R.id.printer_test_settings_button9;
      Button printerTestSettingsButton9 = ViewBindings.findChildViewById(rootView, id);
      if (printerTestSettingsButton9 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentUserPrinterTestBinding((FrameLayout) rootView, printerTestSettingsButton5,
          printerTestSettingsButton9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
