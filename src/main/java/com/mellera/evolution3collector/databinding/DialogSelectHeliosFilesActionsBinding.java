/*
 * Binds the Helios files actions layout to typed fields: four action buttons, a file count text, a
 * title row, an icon and a divider view. Both inflate overloads end in bind, which checks the
 * required children in order and throws on the first that is missing. Unlike the other views,
 * heliosActions is not looked up. It is the root itself, so it and getRoot return the same
 * ConstraintLayout.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogSelectHeliosFilesActionsBinding implements ViewBinding {
  /**
   * The same object as heliosActions, because bind passes rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any kind of view with this id is accepted.
   */
  @NonNull
  public final View Equator;

  @NonNull
  public final Button addFilesToRoute;

  @NonNull
  public final Button emptyFiles;

  @NonNull
  public final Button goToRoutes;

  /**
   * Holds the root view itself, so changes to it change getRoot's view too.
   */
  @NonNull
  public final ConstraintLayout heliosActions;

  @NonNull
  public final TextView heliosFilesCount;

  @NonNull
  public final RelativeLayout heliosFilesTitle;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final Button saveFiles;

  /**
   * Private; bind calls it only after every lookup has succeeded.
   */
  private DialogSelectHeliosFilesActionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View Equator, @NonNull Button addFilesToRoute, @NonNull Button emptyFiles,
      @NonNull Button goToRoutes, @NonNull ConstraintLayout heliosActions,
      @NonNull TextView heliosFilesCount, @NonNull RelativeLayout heliosFilesTitle,
      @NonNull ImageView iconImageView, @NonNull Button saveFiles) {
    this.rootView = rootView;
    this.Equator = Equator;
    this.addFilesToRoute = addFilesToRoute;
    this.emptyFiles = emptyFiles;
    this.goToRoutes = goToRoutes;
    this.heliosActions = heliosActions;
    this.heliosFilesCount = heliosFilesCount;
    this.heliosFilesTitle = heliosFilesTitle;
    this.iconImageView = iconImageView;
    this.saveFiles = saveFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectHeliosFilesActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectHeliosFilesActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root. The parent is only used for layout params
    // unless the flag below adds the root to it.
    View root = inflater.inflate(R.layout.dialog_select_helios_files_actions, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectHeliosFilesActionsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each null lookup breaks out of this block and skips the constructor. The ids that come later
    // are never examined.
    missingId: {
      id = R.id.Equator;
      View Equator = ViewBindings.findChildViewById(rootView, id);
      if (Equator == null) {
        break missingId;
      }

      id = R.id.addFilesToRoute;
      Button addFilesToRoute = ViewBindings.findChildViewById(rootView, id);
      if (addFilesToRoute == null) {
        break missingId;
      }

      id = R.id.emptyFiles;
      Button emptyFiles = ViewBindings.findChildViewById(rootView, id);
      if (emptyFiles == null) {
        break missingId;
      }

      id = R.id.goToRoutes;
      Button goToRoutes = ViewBindings.findChildViewById(rootView, id);
      if (goToRoutes == null) {
        break missingId;
      }

      // The layout root is taken directly, with no id search, so no missing-id check is needed for
      // it. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout heliosActions = (ConstraintLayout) rootView;

      id = R.id.heliosFilesCount;
      // The declared type is checked on assignment, so a non-TextView with this id throws
      // ClassCastException.
      TextView heliosFilesCount = ViewBindings.findChildViewById(rootView, id);
      if (heliosFilesCount == null) {
        break missingId;
      }

      id = R.id.heliosFilesTitle;
      RelativeLayout heliosFilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (heliosFilesTitle == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.saveFiles;
      Button saveFiles = ViewBindings.findChildViewById(rootView, id);
      if (saveFiles == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views, so every field ends up non-null.
      return new DialogSelectHeliosFilesActionsBinding((ConstraintLayout) rootView, Equator,
          addFilesToRoute, emptyFiles, goToRoutes, heliosActions, heliosFilesCount, heliosFilesTitle,
          iconImageView, saveFiles);
    }
    // For example, if goToRoutes is absent, id still holds R.id.goToRoutes, and its resource name
    // in the form package:id/goToRoutes ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
