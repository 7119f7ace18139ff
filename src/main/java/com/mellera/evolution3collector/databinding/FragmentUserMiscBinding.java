/*
 * Inflates fragment_user_misc and binds its two required children, a Button and a nested
 * FrameLayout, alongside the FrameLayout root. Both inflate overloads end in bind. bind looks the
 * children up by id in order and either returns a binding with every field set or throws naming
 * the missing id.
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

public final class FragmentUserMiscBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonLanguage;

  /**
   * Found inside the root by id and distinct from rootView, even though both have the same type.
   */
  @NonNull
  public final FrameLayout userPrefView;

  private FragmentUserMiscBinding(@NonNull FrameLayout rootView, @NonNull Button buttonLanguage,
      @NonNull FrameLayout userPrefView) {
    this.rootView = rootView;
    this.buttonLanguage = buttonLanguage;
    this.userPrefView = userPrefView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserMiscBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserMiscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually below keeps root as the layout's own top
    // view, which bind requires.
    View root = inflater.inflate(R.layout.fragment_user_misc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserMiscBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If button_language is missing, the lookup of user_pref_view is never attempted. The error
    // names button_language, since id still holds it when the block is left.
    missingId: {
      id = R.id.button_language;
      Button buttonLanguage = ViewBindings.findChildViewById(rootView, id);
      if (buttonLanguage == null) {
        break missingId;
      }

      id = R.id.user_pref_view;
      FrameLayout userPrefView = ViewBindings.findChildViewById(rootView, id);
      if (userPrefView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentUserMiscBinding((FrameLayout) rootView, buttonLanguage, userPrefView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
