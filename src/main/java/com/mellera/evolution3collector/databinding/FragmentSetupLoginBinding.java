/*
 * Binds the fragment_setup_login layout to typed fields on one object: username and password
 * fields, a login button, a skip button, a loading bar and a title. inflate builds the tree and
 * passes it to bind, which checks each required id in a fixed order. bind throws
 * NullPointerException naming the first id that is absent. Unlike the other fields, container is
 * not searched for, because it is the root view itself.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSetupLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSkip;

  /**
   * Same object that getRoot() returns, so changes made through container act on the whole layout
   * root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText username;

  private FragmentSetupLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSkip, @NonNull ConstraintLayout container,
      @NonNull ProgressBar loading, @NonNull Button login, @NonNull EditText password,
      @NonNull TextView title, @NonNull EditText username) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.container = container;
    this.loading = loading;
    this.login = login;
    this.password = password;
    this.title = title;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by addView only when attachToParent is true, so a null parent is valid only
    // together with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_setup_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.button_skip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast and reused, so container can never be
      // the reported missing id. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new FragmentSetupLoginBinding((ConstraintLayout) rootView, buttonSkip, container, loading,
          login, password, title, username);
    }
    // id is the last one assigned before the break. For example, if password is the first view not
    // found, id is R.id.password, and the message names exactly that view even though title and
    // username were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
