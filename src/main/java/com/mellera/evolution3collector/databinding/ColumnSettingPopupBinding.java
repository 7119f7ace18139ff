/*
 * Keeps typed references to the views of the column_setting_popup layout: left and right action
 * groups, add, move and remove buttons, a column spinner and a selection container. inflate builds
 * the tree and hands it to bind; bind can also be called on an existing tree. bind resolves all
 * nine children in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first missing ID. Field types follow the layout's widget
 * classes, so changing a tag in the layout changes what these lookups expect.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ColumnSettingPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * actionLeft is a LinearLayoutCompat while actionRight is a plain LinearLayout; each field must
   * match the widget class used under its ID.
   */
  @NonNull
  public final LinearLayoutCompat actionLeft;

  @NonNull
  public final LinearLayout actionRight;

  @NonNull
  public final AppCompatImageButton addLeft;

  @NonNull
  public final AppCompatImageButton addRight;

  /**
   * AppCompat widget types are bound here, so the layout must declare AppCompat widget classes for
   * these IDs, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner columnSpinner;

  @NonNull
  public final AppCompatButton moveLeft;

  @NonNull
  public final AppCompatButton moveRight;

  @NonNull
  public final AppCompatImageButton remove;

  @NonNull
  public final LinearLayoutCompat selection;

  private ColumnSettingPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat actionLeft, @NonNull LinearLayout actionRight,
      @NonNull AppCompatImageButton addLeft, @NonNull AppCompatImageButton addRight,
      @NonNull AppCompatSpinner columnSpinner, @NonNull AppCompatButton moveLeft,
      @NonNull AppCompatButton moveRight, @NonNull AppCompatImageButton remove,
      @NonNull LinearLayoutCompat selection) {
    this.rootView = rootView;
    this.actionLeft = actionLeft;
    this.actionRight = actionRight;
    this.addLeft = addLeft;
    this.addRight = addRight;
    this.columnSpinner = columnSpinner;
    this.moveLeft = moveLeft;
    this.moveRight = moveRight;
    this.remove = remove;
    this.selection = selection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColumnSettingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColumnSettingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; adding the root to it happens in
    // the explicit step below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.column_setting_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColumnSettingPopupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // id is set before each lookup so the exception code after the block knows which ID failed;
      // with action_left missing, the message names action_left even if later views are missing
      // too.
      id = R.id.action_left;
      LinearLayoutCompat actionLeft = ViewBindings.findChildViewById(rootView, id);
      if (actionLeft == null) {
        break missingId;
      }

      id = R.id.action_right;
      LinearLayout actionRight = ViewBindings.findChildViewById(rootView, id);
      if (actionRight == null) {
        break missingId;
      }

      id = R.id.addLeft;
      AppCompatImageButton addLeft = ViewBindings.findChildViewById(rootView, id);
      if (addLeft == null) {
        break missingId;
      }

      id = R.id.addRight;
      AppCompatImageButton addRight = ViewBindings.findChildViewById(rootView, id);
      if (addRight == null) {
        break missingId;
      }

      id = R.id.columnSpinner;
      AppCompatSpinner columnSpinner = ViewBindings.findChildViewById(rootView, id);
      if (columnSpinner == null) {
        break missingId;
      }

      id = R.id.moveLeft;
      AppCompatButton moveLeft = ViewBindings.findChildViewById(rootView, id);
      if (moveLeft == null) {
        break missingId;
      }

      id = R.id.moveRight;
      AppCompatButton moveRight = ViewBindings.findChildViewById(rootView, id);
      if (moveRight == null) {
        break missingId;
      }

      id = R.id.remove;
      AppCompatImageButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.selection;
      LinearLayoutCompat selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      // Reached only after every lookup found its view; the root must be a ConstraintLayout for
      // the cast.
      return new ColumnSettingPopupBinding((ConstraintLayout) rootView, actionLeft, actionRight,
          addLeft, addRight, columnSpinner, moveLeft, moveRight, remove, selection);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
