/*
 * Gives typed access to the views of the activity_handle_order layout, so callers reach each one
 * through a field instead of repeated lookups. Both inflate overloads inflate that layout and pass
 * its root to bind. bind resolves each required child by id in a fixed order, builds the instance
 * through the private constructor and throws with the resource name of the first view it cannot
 * find. Because bind returns only after every lookup succeeds, no field of a returned binding is
 * null, and all of them belong to the one tree that was bound.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * Every field is final and set once in the constructor, so a binding always describes the tree it
 * was bound to; a new tree needs a new call to bind.
 */
public final class ActivityHandleOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionMenu;

  /**
   * Not found by a child lookup: bind fills it with the root view itself, so it is identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout activityHandleOrder;

  /**
   * column1 to column9 are nine separate TextViews, each looked up and null-checked on its own;
   * none of them is optional.
   */
  @NonNull
  public final TextView column1;

  @NonNull
  public final TextView column2;

  @NonNull
  public final TextView column3;

  @NonNull
  public final TextView column4;

  @NonNull
  public final TextView column5;

  @NonNull
  public final TextView column6;

  @NonNull
  public final TextView column7;

  @NonNull
  public final TextView column8;

  @NonNull
  public final TextView column9;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView contentMessage;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView listActionsParent;

  @NonNull
  public final View listShadow;

  @NonNull
  public final View popupInactiveScreen;

  @NonNull
  public final View priorityIndicator;

  @NonNull
  public final FrameLayout titleRow;

  @NonNull
  public final TextView twTitle;

  private ActivityHandleOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionMenu, @NonNull ConstraintLayout activityHandleOrder,
      @NonNull TextView column1, @NonNull TextView column2, @NonNull TextView column3,
      @NonNull TextView column4, @NonNull TextView column5, @NonNull TextView column6,
      @NonNull TextView column7, @NonNull TextView column8, @NonNull TextView column9,
      @NonNull ConstraintLayout constraintTitle, @NonNull ConstraintLayout content,
      @NonNull TextView contentMessage, @NonNull ConstraintLayout header,
      @NonNull LinearLayout headerRow, @NonNull RecyclerView list,
      @NonNull RecyclerView listActionsParent, @NonNull View listShadow,
      @NonNull View popupInactiveScreen, @NonNull View priorityIndicator,
      @NonNull FrameLayout titleRow, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.actionMenu = actionMenu;
    this.activityHandleOrder = activityHandleOrder;
    this.column1 = column1;
    this.column2 = column2;
    this.column3 = column3;
    this.column4 = column4;
    this.column5 = column5;
    this.column6 = column6;
    this.column7 = column7;
    this.column8 = column8;
    this.column9 = column9;
    this.constraintTitle = constraintTitle;
    this.content = content;
    this.contentMessage = contentMessage;
    this.header = header;
    this.headerRow = headerRow;
    this.list = list;
    this.listActionsParent = listActionsParent;
    this.listShadow = listShadow;
    this.popupInactiveScreen = popupInactiveScreen;
    this.priorityIndicator = priorityIndicator;
    this.titleRow = titleRow;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHandleOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes get no parent to resolve
    // against and the view is left unattached; the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHandleOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because with true LayoutInflater returns the parent instead of
    // the new view, and bind would then search the wrong tree; passing parent still lets its
    // layout params apply to the root.
    View root = inflater.inflate(R.layout.activity_handle_order, parent, false);
    // parent is dereferenced on this path, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHandleOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id is set just before each lookup, so after any break it names the view that failed; for
    // example, if column4 is absent, id holds R.id.column4 and every view after it is never
    // searched.
    missingId: {
      id = R.id.action_menu;
      ConstraintLayout actionMenu = ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      // The root itself fills this field; the cast throws ClassCastException, not the missing-view
      // exception, when the layout's root is not a ConstraintLayout, and only after action_menu
      // was found.
      ConstraintLayout activityHandleOrder = (ConstraintLayout) rootView;

      id = R.id.column1;
      TextView column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column2;
      TextView column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.column3;
      TextView column3 = ViewBindings.findChildViewById(rootView, id);
      if (column3 == null) {
        break missingId;
      }

      id = R.id.column4;
      TextView column4 = ViewBindings.findChildViewById(rootView, id);
      if (column4 == null) {
        break missingId;
      }

      id = R.id.column5;
      TextView column5 = ViewBindings.findChildViewById(rootView, id);
      if (column5 == null) {
        break missingId;
      }

      id = R.id.column6;
      TextView column6 = ViewBindings.findChildViewById(rootView, id);
      if (column6 == null) {
        break missingId;
      }

      id = R.id.column7;
      TextView column7 = ViewBindings.findChildViewById(rootView, id);
      if (column7 == null) {
        break missingId;
      }

      id = R.id.column8;
      TextView column8 = ViewBindings.findChildViewById(rootView, id);
      if (column8 == null) {
        break missingId;
      }

      id = R.id.column9;
      TextView column9 = ViewBindings.findChildViewById(rootView, id);
      if (column9 == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_message;
      TextView contentMessage = ViewBindings.findChildViewById(rootView, id);
      if (contentMessage == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_row;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_actions_parent;
      RecyclerView listActionsParent = ViewBindings.findChildViewById(rootView, id);
      if (listActionsParent == null) {
        break missingId;
      }

      id = R.id.list_shadow;
      View listShadow = ViewBindings.findChildViewById(rootView, id);
      if (listShadow == null) {
        break missingId;
      }

      id = R.id.popupInactiveScreen;
      View popupInactiveScreen = ViewBindings.findChildViewById(rootView, id);
      if (popupInactiveScreen == null) {
        break missingId;
      }

      id = R.id.priority_indicator;
      View priorityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (priorityIndicator == null) {
        break missingId;
      }

      id = R.id.title_row;
      FrameLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all 22 child lookups succeeded; rootView is cast again and passed both
      // as the root and as activityHandleOrder, so those two references are the same object.
      return new ActivityHandleOrderBinding((ConstraintLayout) rootView, actionMenu,
          activityHandleOrder, column1, column2, column3, column4, column5, column6, column7,
          column8, column9, constraintTitle, content, contentMessage, header, headerRow, list,
          listActionsParent, listShadow, popupInactiveScreen, priorityIndicator, titleRow, twTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported only by this exception and nothing partial is returned; if column1 and
    // twTitle are both missing, only column1 appears in the message because the search stops at
    // the first gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
