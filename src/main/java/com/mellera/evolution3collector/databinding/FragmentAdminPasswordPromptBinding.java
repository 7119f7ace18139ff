/*
 * Binds the admin password prompt layout to typed fields: a title row, a warning text, a password
 * input, and continue and cancel buttons. Both inflate overloads inflate without attaching and end
 * in bind, which is also callable on a root that is already inflated. bind looks up all seven
 * children in a fixed order, throws on the first one missing, and otherwise builds the binding
 * with every reference set once.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentAdminPasswordPromptBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the incoming view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names follow their layout ids, so ids that start with a capital keep it here.
   */
  @NonNull
  public final TextView AdminPasswordInputTextTitle;

  @NonNull
  public final TextView AdminPasswordPromptWarning;

  @NonNull
  public final Button CancelButton;

  /**
   * Taken from id Title_layout; the underscore is dropped and the next letter capitalized, giving
   * TitleLayout.
   */
  @NonNull
  public final LinearLayout TitleLayout;

  @NonNull
  public final EditText adminPasswordInput;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView twTitle;

  private FragmentAdminPasswordPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView AdminPasswordInputTextTitle, @NonNull TextView AdminPasswordPromptWarning,
      @NonNull Button CancelButton, @NonNull LinearLayout TitleLayout,
      @NonNull EditText adminPasswordInput, @NonNull Button continueButton,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.AdminPasswordInputTextTitle = AdminPasswordInputTextTitle;
    this.AdminPasswordPromptWarning = AdminPasswordPromptWarning;
    this.CancelButton = CancelButton;
    this.TitleLayout = TitleLayout;
    this.adminPasswordInput = adminPasswordInput;
    this.continueButton = continueButton;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout params from the root element are ignored and the view is left detached.
   */
  @NonNull
  public static FragmentAdminPasswordPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminPasswordPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; the explicit addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_admin_password_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminPasswordPromptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step first sets id, then looks it up; e.g. if the first three views are present and
    // Title_layout is absent, the exception names Title_layout, and admin_password_input,
    // continue_button and tw_title are never checked.
    missingId: {
      id = R.id.AdminPasswordInputTextTitle;
      TextView AdminPasswordInputTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (AdminPasswordInputTextTitle == null) {
        break missingId;
      }

      id = R.id.AdminPasswordPromptWarning;
      TextView AdminPasswordPromptWarning = ViewBindings.findChildViewById(rootView, id);
      if (AdminPasswordPromptWarning == null) {
        break missingId;
      }

      id = R.id.CancelButton;
      Button CancelButton = ViewBindings.findChildViewById(rootView, id);
      if (CancelButton == null) {
        break missingId;
      }

      id = R.id.Title_layout;
      LinearLayout TitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (TitleLayout == null) {
        break missingId;
      }

      id = R.id.admin_password_input;
      EditText adminPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (adminPasswordInput == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so every field is non-null.
      return new FragmentAdminPasswordPromptBinding((ConstraintLayout) rootView,
          AdminPasswordInputTextTitle, AdminPasswordPromptWarning, CancelButton, TitleLayout,
          adminPasswordInput, continueButton, twTitle);
    }
    // getResourceName maps the int id to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
