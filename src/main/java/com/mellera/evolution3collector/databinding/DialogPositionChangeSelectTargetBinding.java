/*
 * Binds the dialog_position_change_select_target layout to typed final fields: two RecyclerView
 * lists with their titles, a RadioGroup and two RadioButtons, select and cancel buttons, and a
 * title. Its root is a NestedScrollView, and dialogScrollView is that same view. The inflate
 * overloads and bind work as in the other dialog bindings: bind checks ten child ids in order and
 * throws a NullPointerException naming the first one missing. Filling the lists with adapters and
 * reading the checked radio button are left to the code using the fields.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogPositionChangeSelectTargetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * The root itself, cast in bind rather than found by lookup; the same instance as rootView and
   * getRoot.
   */
  @NonNull
  public final NestedScrollView dialogScrollView;

  @NonNull
  public final RecyclerView productGroupsList;

  @NonNull
  public final TextView productGroupsTitle;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final RadioButton productPosition;

  @NonNull
  public final TextView productsTitle;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final RadioButton stopPosition;

  /**
   * Looked up by the id target. productPosition and stopPosition are fetched separately by their
   * own ids, so bind does not check that they sit inside this group.
   */
  @NonNull
  public final RadioGroup target;

  @NonNull
  public final TextView twTitle;

  private DialogPositionChangeSelectTargetBinding(@NonNull NestedScrollView rootView,
      @NonNull Button cancelButton, @NonNull NestedScrollView dialogScrollView,
      @NonNull RecyclerView productGroupsList, @NonNull TextView productGroupsTitle,
      @NonNull RecyclerView productList, @NonNull RadioButton productPosition,
      @NonNull TextView productsTitle, @NonNull Button selectButton,
      @NonNull RadioButton stopPosition, @NonNull RadioGroup target, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dialogScrollView = dialogScrollView;
    this.productGroupsList = productGroupsList;
    this.productGroupsTitle = productGroupsTitle;
    this.productList = productList;
    this.productPosition = productPosition;
    this.productsTitle = productsTitle;
    this.selectButton = selectButton;
    this.stopPosition = stopPosition;
    this.target = target;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPositionChangeSelectTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater and attaches afterwards, so bind gets the NestedScrollView root
   * even when a parent is given. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static DialogPositionChangeSelectTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_position_change_select_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPositionChangeSelectTargetBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // No lookup for the root, because the child search does not include the view it starts from.
      // This cast cannot break out, but a root that is not a NestedScrollView throws
      // ClassCastException here.
      NestedScrollView dialogScrollView = (NestedScrollView) rootView;

      id = R.id.product_groups_list;
      RecyclerView productGroupsList = ViewBindings.findChildViewById(rootView, id);
      if (productGroupsList == null) {
        break missingId;
      }

      id = R.id.product_groups_title;
      TextView productGroupsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productGroupsTitle == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.product_position;
      RadioButton productPosition = ViewBindings.findChildViewById(rootView, id);
      if (productPosition == null) {
        break missingId;
      }

      id = R.id.products_title;
      TextView productsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productsTitle == null) {
        break missingId;
      }

      id = R.id.select_button;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.stop_position;
      RadioButton stopPosition = ViewBindings.findChildViewById(rootView, id);
      if (stopPosition == null) {
        break missingId;
      }

      // A view found with id target but of a class other than RadioGroup fails with
      // ClassCastException at this assignment, not with the missing-view error.
      id = R.id.target;
      RadioGroup target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      return new DialogPositionChangeSelectTargetBinding((NestedScrollView) rootView, cancelButton,
          dialogScrollView, productGroupsList, productGroupsTitle, productList, productPosition,
          productsTitle, selectButton, stopPosition, target, twTitle);
    }
    // For example, if product_list and tw_title are both missing, product_list is checked earlier,
    // so only it is named in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
