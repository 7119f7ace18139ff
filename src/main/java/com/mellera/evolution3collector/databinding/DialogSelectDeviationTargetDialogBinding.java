/*
 * Binds the deviation target selection dialog layout to typed fields: a select-all checkbox, three
 * buttons, three lists with their titles, an inner dialog container and its header. Either inflate
 * overload ends in bind, and bind can also wrap a view tree built elsewhere. bind fetches the
 * thirteen required views one by one, and any absent view stops the process with an exception that
 * names it. The layout root here is a FrameLayout, while the inner dialog body is a separate
 * ConstraintLayout looked up by id.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogSelectDeviationTargetDialogBinding implements ViewBinding {
  /**
   * The outer FrameLayout returned by getRoot. It is not the same view as deviationTargetDialog,
   * which bind must find among its descendants.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox allCheckbox;

  @NonNull
  public final Button cancelButton;

  /**
   * The inner dialog container found by id under the FrameLayout root. A layout without this id
   * makes bind throw, even if all the other views are present.
   */
  @NonNull
  public final ConstraintLayout deviationTargetDialog;

  @NonNull
  public final ConstraintLayout header;

  /**
   * One of three RecyclerView fields. Each is a separate view with its own id, and none is
   * optional.
   */
  @NonNull
  public final RecyclerView productGroupsList;

  @NonNull
  public final TextView productGroupsTitle;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final TextView productsTitle;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final TextView servicesTitle;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final Button unhandledProductsButton;

  /**
   * Private and reached only from bind, which supplies all thirteen views in declaration order
   * after checking each for null.
   */
  private DialogSelectDeviationTargetDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox allCheckbox, @NonNull Button cancelButton,
      @NonNull ConstraintLayout deviationTargetDialog, @NonNull ConstraintLayout header,
      @NonNull RecyclerView productGroupsList, @NonNull TextView productGroupsTitle,
      @NonNull RecyclerView productList, @NonNull TextView productsTitle,
      @NonNull Button selectButton, @NonNull RecyclerView serviceList,
      @NonNull TextView servicesTitle, @NonNull TextView twTitle,
      @NonNull Button unhandledProductsButton) {
    this.rootView = rootView;
    this.allCheckbox = allCheckbox;
    this.cancelButton = cancelButton;
    this.deviationTargetDialog = deviationTargetDialog;
    this.header = header;
    this.productGroupsList = productGroupsList;
    this.productGroupsTitle = productGroupsTitle;
    this.productList = productList;
    this.productsTitle = productsTitle;
    this.selectButton = selectButton;
    this.serviceList = serviceList;
    this.servicesTitle = servicesTitle;
    this.twTitle = twTitle;
    this.unhandledProductsButton = unhandledProductsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDeviationTargetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDeviationTargetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so that the returned view is the FrameLayout root. Passing
    // parent still lets the inflater size that root from the parent.
    View root = inflater.inflate(R.layout.dialog_select_deviation_target_dialog, parent, false);
    // The caller must pass a non-null parent when asking to attach, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDeviationTargetDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Within this labeled block, each null result breaks to the throw after it. Lookups therefore
    // stop at the first gap, and only that id appears in the error.
    missingId: {
      id = R.id.all_checkbox;
      CheckBox allCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (allCheckbox == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deviationTargetDialog;
      // The declared type is enforced on assignment, so a view with this id that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout deviationTargetDialog = ViewBindings.findChildViewById(rootView, id);
      if (deviationTargetDialog == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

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

      id = R.id.service_list;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.services_title;
      TextView servicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (servicesTitle == null) {
        break missingId;
      }

      // The id is tw_title, while the field is twTitle. A layout that names the view differently
      // fails here.
      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.unhandled_products_button;
      Button unhandledProductsButton = ViewBindings.findChildViewById(rootView, id);
      if (unhandledProductsButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast needs the root to be a
      // FrameLayout.
      return new DialogSelectDeviationTargetDialogBinding((FrameLayout) rootView, allCheckbox,
          cancelButton, deviationTargetDialog, header, productGroupsList, productGroupsTitle,
          productList, productsTitle, selectButton, serviceList, servicesTitle, twTitle,
          unhandledProductsButton);
    }
    // Example: if all_checkbox and cancel_button exist but deviationTargetDialog does not, id
    // holds R.id.deviationTargetDialog, and that full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
