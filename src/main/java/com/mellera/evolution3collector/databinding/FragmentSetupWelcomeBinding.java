/*
 * Binds the fragment_setup_welcome layout: a next button and a header text under a
 * ConstraintLayout root that is also exposed as mainContent. inflate builds the tree and passes it
 * to bind. bind requires both children by id and throws NullPointerException naming the first one
 * absent.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSetupWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView header;

  /**
   * Same object as getRoot(); bind assigns the root to it rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  private FragmentSetupWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull TextView header,
      @NonNull ConstraintLayout mainContent) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.header = header;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setup_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupWelcomeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // No lookup here, so only button_next or header can ever appear in the missing-view message.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      return new FragmentSetupWelcomeBinding((ConstraintLayout) rootView, buttonNext, header,
          mainContent);
    }
    // For example, with button_next present and header absent, id is R.id.header when the break
    // happens, and that name is what the exception carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
