/*
 * Gives typed access to the views of the activity_test_weighing layout, so callers reach each one
 * through a field instead of repeated id lookups. An instance comes either from inflate, which
 * builds the layout and passes its root to bind, or from bind on a tree that is already inflated.
 * bind looks up thirteen children by id in a fixed order and constructs the object only after
 * every one is found, so all public fields are non-null once it returns. The root must be a
 * ConstraintLayout, and mainContent refers to that root itself rather than to a child.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ActivityTestWeighingBinding implements ViewBinding {
  /**
   * Root of the whole tree, returned by getRoot; bind fills both this field and mainContent with
   * the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final LinearLayout headers;

  @NonNull
  public final ImageView imageNotOk;

  @NonNull
  public final ImageView imageOk;

  @NonNull
  public final LinearLayout infoBarLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final RecyclerView listView;

  /**
   * Not looked up by id: bind casts the root view into it, so this field and getRoot always return
   * one object.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final View shadow;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView twTitle;

  /**
   * Private, so instances come only from bind, which calls it after every view has been found;
   * each argument is stored as is.
   */
  private ActivityTestWeighingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancelButton,
      @NonNull ConstraintLayout constraintTitle, @NonNull LinearLayout headers,
      @NonNull ImageView imageNotOk, @NonNull ImageView imageOk,
      @NonNull LinearLayout infoBarLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull TextView infoText, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout mainContent, @NonNull View shadow, @NonNull Button startButton,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.constraintTitle = constraintTitle;
    this.headers = headers;
    this.imageNotOk = imageNotOk;
    this.imageOk = imageOk;
    this.infoBarLayout = infoBarLayout;
    this.infoLayout = infoLayout;
    this.infoText = infoText;
    this.listView = listView;
    this.mainContent = mainContent;
    this.shadow = shadow;
    this.startButton = startButton;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater gives the root no layout params from a container and attaches it
   * nowhere; the caller places getRoot itself, for example through setContentView.
   */
  @NonNull
  public static ActivityTestWeighingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater with attach set to false, so it only supplies layout params for
   * the root, and attaching is done here by addView; with attachToParent true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static ActivityTestWeighingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_weighing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, so when several views are absent only the first is reported; a
   * root that is not a ConstraintLayout passes the first ten lookups and then fails with
   * ClassCastException at the mainContent cast.
   */
  @NonNull
  public static ActivityTestWeighingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.headers;
      LinearLayout headers = ViewBindings.findChildViewById(rootView, id);
      if (headers == null) {
        break missingId;
      }

      id = R.id.imageNotOk;
      ImageView imageNotOk = ViewBindings.findChildViewById(rootView, id);
      if (imageNotOk == null) {
        break missingId;
      }

      id = R.id.imageOk;
      ImageView imageOk = ViewBindings.findChildViewById(rootView, id);
      if (imageOk == null) {
        break missingId;
      }

      id = R.id.infoBarLayout;
      LinearLayout infoBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoBarLayout == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups and the mainContent cast succeed; the root is cast
      // again for the private rootView field.
      return new ActivityTestWeighingBinding((ConstraintLayout) rootView, buttonLayout, cancelButton,
          constraintTitle, headers, imageNotOk, imageOk, infoBarLayout, infoLayout, infoText,
          listView, mainContent, shadow, startButton, twTitle);
    }
    // id still holds the lookup that failed, because each step assigns it before searching;
    // getResourceName turns it into a package:type/name string. Example: with only startButton
    // absent, the eleven lookups before it pass, id equals R.id.startButton, and the message ends
    // with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
