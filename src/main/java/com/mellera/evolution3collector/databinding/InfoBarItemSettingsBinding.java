/*
 * Inflates info_bar_item_settings and binds one required TextView under a LinearLayout root. The
 * root is exposed twice, through getRoot and through the container field, which hold the same
 * object. bind casts the root first, then looks up info_bar_item_text and throws naming it if
 * absent.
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

public final class InfoBarItemSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same instance as rootView, taken from the cast of the root in bind rather than from an id
   * lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView infoBarItemText;

  private InfoBarItemSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView infoBarItemText) {
    this.rootView = rootView;
    this.container = container;
    this.infoBarItemText = infoBarItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBarItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoBarItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_bar_item_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoBarItemSettingsBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before the missing-view check.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.info_bar_item_text;
      TextView infoBarItemText = ViewBindings.findChildViewById(rootView, id);
      if (infoBarItemText == null) {
        break missingId;
      }

      // rootView is cast again here and yields the same object already held in container.
      return new InfoBarItemSettingsBinding((LinearLayout) rootView, container, infoBarItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
