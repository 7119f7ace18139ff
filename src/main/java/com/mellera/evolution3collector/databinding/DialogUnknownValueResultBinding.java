/*
 * Resolves all nineteen views of the dialog_unknown_value_result layout, so callers can read and
 * fill them as fields: three buttons, nine text views, an image, a Material TabLayout, a guideline
 * and several nested layouts. inflate turns the layout into a view tree and hands it to bind. bind
 * looks each view up in a fixed order and either builds an instance with every field set or
 * throws, naming the first missing one. The root itself must be a ConstraintLayout. Several ids,
 * such as IgnoreButton, constraint_title and tw_title, are also looked up by the
 * dialog_unknown_value binding, but each binding searches only its own tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.google.android.material.tabs.TabLayout;

public final class DialogUnknownValueResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button CreateTaskButton;

  @NonNull
  public final Button IgnoreButton;

  @NonNull
  public final TextView address;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final TextView customer;

  /**
   * Guideline is a ConstraintLayout helper view with no visible content, yet it is bound like the
   * others, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageView info;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final Button printLabel;

  @NonNull
  public final TextView productGroupAddress;

  @NonNull
  public final TextView productGroupNumber;

  @NonNull
  public final LinearLayout productGroupTab;

  @NonNull
  public final TextView productNumber;

  @NonNull
  public final LinearLayout productTab;

  @NonNull
  public final TextView rfidResult;

  /**
   * Comes from the Material components library rather than the platform widgets, so the layout
   * must use that class for the typed lookup to succeed.
   */
  @NonNull
  public final TabLayout tabHeader;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final TextView typeTitle;

  @NonNull
  public final TextView typeValue;

  /**
   * Nine parameters are TextViews, so the compiler cannot catch two of them being swapped; the
   * call in bind passes them in exactly the order declared here.
   */
  private DialogUnknownValueResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button CreateTaskButton, @NonNull Button IgnoreButton, @NonNull TextView address,
      @NonNull ConstraintLayout constraintTitle, @NonNull TextView customer,
      @NonNull Guideline guideline4, @NonNull ImageView info, @NonNull LinearLayout linearLayout5,
      @NonNull Button printLabel, @NonNull TextView productGroupAddress,
      @NonNull TextView productGroupNumber, @NonNull LinearLayout productGroupTab,
      @NonNull TextView productNumber, @NonNull LinearLayout productTab,
      @NonNull TextView rfidResult, @NonNull TabLayout tabHeader, @NonNull TextView twTitle,
      @NonNull TextView typeTitle, @NonNull TextView typeValue) {
    this.rootView = rootView;
    this.CreateTaskButton = CreateTaskButton;
    this.IgnoreButton = IgnoreButton;
    this.address = address;
    this.constraintTitle = constraintTitle;
    this.customer = customer;
    this.guideline4 = guideline4;
    this.info = info;
    this.linearLayout5 = linearLayout5;
    this.printLabel = printLabel;
    this.productGroupAddress = productGroupAddress;
    this.productGroupNumber = productGroupNumber;
    this.productGroupTab = productGroupTab;
    this.productNumber = productNumber;
    this.productTab = productTab;
    this.rfidResult = rfidResult;
    this.tabHeader = tabHeader;
    this.twTitle = twTitle;
    this.typeTitle = typeTitle;
    this.typeValue = typeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received; the binding keeps references to it and to all nineteen
    // children for as long as it lives.
    return rootView;
  }

  @NonNull
  public static DialogUnknownValueResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnknownValueResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind can run on the root. When attachToParent is true the root
    // is added afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_unknown_value_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnknownValueResultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.CreateTaskButton;
      Button CreateTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (CreateTaskButton == null) {
        break missingId;
      }

      id = R.id.IgnoreButton;
      Button IgnoreButton = ViewBindings.findChildViewById(rootView, id);
      if (IgnoreButton == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.customer;
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.printLabel;
      Button printLabel = ViewBindings.findChildViewById(rootView, id);
      if (printLabel == null) {
        break missingId;
      }

      id = R.id.product_group_address;
      TextView productGroupAddress = ViewBindings.findChildViewById(rootView, id);
      if (productGroupAddress == null) {
        break missingId;
      }

      id = R.id.product_group_number;
      TextView productGroupNumber = ViewBindings.findChildViewById(rootView, id);
      if (productGroupNumber == null) {
        break missingId;
      }

      id = R.id.product_group_tab;
      LinearLayout productGroupTab = ViewBindings.findChildViewById(rootView, id);
      if (productGroupTab == null) {
        break missingId;
      }

      id = R.id.product_number;
      TextView productNumber = ViewBindings.findChildViewById(rootView, id);
      if (productNumber == null) {
        break missingId;
      }

      id = R.id.product_tab;
      LinearLayout productTab = ViewBindings.findChildViewById(rootView, id);
      if (productTab == null) {
        break missingId;
      }

      id = R.id.rfid_result;
      TextView rfidResult = ViewBindings.findChildViewById(rootView, id);
      if (rfidResult == null) {
        break missingId;
      }

      // The typed lookup assumes the view under tab_header is a TabLayout; a view of another type
      // with that id fails with ClassCastException on assignment.
      id = R.id.tab_header;
      TabLayout tabHeader = ViewBindings.findChildViewById(rootView, id);
      if (tabHeader == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.type_title;
      TextView typeTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeTitle == null) {
        break missingId;
      }

      id = R.id.type_value;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      // Every local here is non-null, since each failed lookup left the block before this point.
      // The cast of rootView throws if the root is not a ConstraintLayout.
      return new DialogUnknownValueResultBinding((ConstraintLayout) rootView, CreateTaskButton,
          IgnoreButton, address, constraintTitle, customer, guideline4, info, linearLayout5,
          printLabel, productGroupAddress, productGroupNumber, productGroupTab, productNumber,
          productTab, rfidResult, tabHeader, twTitle, typeTitle, typeValue);
    }
    // For example, a root lacking rfid_result but holding all earlier ids fails on the fifteenth
    // lookup and the message carries the resource name of rfid_result. The remaining four ids,
    // tab_header through type_value, are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
