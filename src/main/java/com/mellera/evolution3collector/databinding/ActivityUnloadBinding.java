/*
 * Gives typed access to the views of the activity_unload layout, a ConstraintLayout root holding
 * text fields, buttons, labels and two of the project's own Spinner widgets. inflate builds the
 * layout and hands its root to bind, and bind can also be called on a tree that is already
 * inflated. bind looks up twenty-one children by id in a fixed order, with the root cast into
 * mainContent partway through, and constructs the object only when every step succeeds. Once an
 * instance exists, every public field is non-null and mainContent is the same object as the root.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.widget.Spinner;

public final class ActivityUnloadBinding implements ViewBinding {
  /**
   * Root of the whole tree, returned by getRoot; it and mainContent receive the same object from
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView commentTitle;

  @NonNull
  public final EditText commentValue;

  @NonNull
  public final TextView compartmentHeader;

  @NonNull
  public final Button connectToCompartmentButton;

  @NonNull
  public final ConstraintLayout header;

  /**
   * Declared as the appcompat LinearLayoutCompat, so the implicit cast on the lookup in bind fails
   * for a view of an unrelated class under this id.
   */
  @NonNull
  public final LinearLayoutCompat loadedWeightLayout;

  @NonNull
  public final TextView loadedWeightValue;

  /**
   * Not looked up by id: bind assigns it by casting the root, so it never triggers the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * Typed as the project's own Spinner class, not android.widget.Spinner; the generic lookup in
   * bind casts to it, so a view of another class under that id throws ClassCastException rather
   * than the missing-view message.
   */
  @NonNull
  public final Spinner miscLocationList;

  @NonNull
  public final TextView miscLocationText;

  /**
   * Same widget class as miscLocationList, and checked the same way in bind.
   */
  @NonNull
  public final Spinner primaryWasteTypeList;

  @NonNull
  public final TextView primaryWasteTypeText;

  @NonNull
  public final TextView receiptTitle;

  @NonNull
  public final EditText receiptValue;

  @NonNull
  public final LinearLayout scaleLayout;

  @NonNull
  public final TextView scaleTitle;

  @NonNull
  public final EditText scaleValue;

  @NonNull
  public final Button selectCompartments;

  @NonNull
  public final TextView selectedCompartments;

  @NonNull
  public final TextView twTitle;

  /**
   * Private, so instances come only from bind after all checks pass; each argument is stored as
   * given, with rootView and mainContent being one object.
   */
  private ActivityUnloadBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout body,
      @NonNull Button clearButton, @NonNull TextView commentTitle, @NonNull EditText commentValue,
      @NonNull TextView compartmentHeader, @NonNull Button connectToCompartmentButton,
      @NonNull ConstraintLayout header, @NonNull LinearLayoutCompat loadedWeightLayout,
      @NonNull TextView loadedWeightValue, @NonNull ConstraintLayout mainContent,
      @NonNull Spinner miscLocationList, @NonNull TextView miscLocationText,
      @NonNull Spinner primaryWasteTypeList, @NonNull TextView primaryWasteTypeText,
      @NonNull TextView receiptTitle, @NonNull EditText receiptValue,
      @NonNull LinearLayout scaleLayout, @NonNull TextView scaleTitle,
      @NonNull EditText scaleValue, @NonNull Button selectCompartments,
      @NonNull TextView selectedCompartments, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.body = body;
    this.clearButton = clearButton;
    this.commentTitle = commentTitle;
    this.commentValue = commentValue;
    this.compartmentHeader = compartmentHeader;
    this.connectToCompartmentButton = connectToCompartmentButton;
    this.header = header;
    this.loadedWeightLayout = loadedWeightLayout;
    this.loadedWeightValue = loadedWeightValue;
    this.mainContent = mainContent;
    this.miscLocationList = miscLocationList;
    this.miscLocationText = miscLocationText;
    this.primaryWasteTypeList = primaryWasteTypeList;
    this.primaryWasteTypeText = primaryWasteTypeText;
    this.receiptTitle = receiptTitle;
    this.receiptValue = receiptValue;
    this.scaleLayout = scaleLayout;
    this.scaleTitle = scaleTitle;
    this.scaleValue = scaleValue;
    this.selectCompartments = selectCompartments;
    this.selectedCompartments = selectedCompartments;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere; the
   * caller places getRoot, for example through setContentView.
   */
  @NonNull
  public static ActivityUnloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater with attach off, so it only shapes the root's layout params;
   * attaching happens here through addView, which requires a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static ActivityUnloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_unload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks twenty-one ids in the order below and stops at the first absent one, so when several
   * views are missing only the earliest is reported.
   */
  @NonNull
  public static ActivityUnloadBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.body;
      ConstraintLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.comment_title;
      TextView commentTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentTitle == null) {
        break missingId;
      }

      id = R.id.comment_value;
      EditText commentValue = ViewBindings.findChildViewById(rootView, id);
      if (commentValue == null) {
        break missingId;
      }

      id = R.id.compartment_header;
      TextView compartmentHeader = ViewBindings.findChildViewById(rootView, id);
      if (compartmentHeader == null) {
        break missingId;
      }

      id = R.id.connect_to_compartment_button;
      Button connectToCompartmentButton = ViewBindings.findChildViewById(rootView, id);
      if (connectToCompartmentButton == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.loaded_weight_layout;
      LinearLayoutCompat loadedWeightLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadedWeightLayout == null) {
        break missingId;
      }

      id = R.id.loaded_weight_value;
      TextView loadedWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (loadedWeightValue == null) {
        break missingId;
      }

      // This cast sits after the nine lookups above; with a root that is not a ConstraintLayout, a
      // missing view among those nine is still reported by id, but the twelve later lookups never
      // run because the cast throws ClassCastException first.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.misc_location_list;
      Spinner miscLocationList = ViewBindings.findChildViewById(rootView, id);
      if (miscLocationList == null) {
        break missingId;
      }

      id = R.id.misc_location_text;
      TextView miscLocationText = ViewBindings.findChildViewById(rootView, id);
      if (miscLocationText == null) {
        break missingId;
      }

      id = R.id.primary_waste_type_list;
      Spinner primaryWasteTypeList = ViewBindings.findChildViewById(rootView, id);
      if (primaryWasteTypeList == null) {
        break missingId;
      }

      id = R.id.primary_waste_type_text;
      TextView primaryWasteTypeText = ViewBindings.findChildViewById(rootView, id);
      if (primaryWasteTypeText == null) {
        break missingId;
      }

      id = R.id.receipt_title;
      TextView receiptTitle = ViewBindings.findChildViewById(rootView, id);
      if (receiptTitle == null) {
        break missingId;
      }

      id = R.id.receipt_value;
      EditText receiptValue = ViewBindings.findChildViewById(rootView, id);
      if (receiptValue == null) {
        break missingId;
      }

      id = R.id.scale_layout;
      LinearLayout scaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scaleLayout == null) {
        break missingId;
      }

      id = R.id.scale_title;
      TextView scaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (scaleTitle == null) {
        break missingId;
      }

      id = R.id.scale_value;
      EditText scaleValue = ViewBindings.findChildViewById(rootView, id);
      if (scaleValue == null) {
        break missingId;
      }

      id = R.id.select_compartments;
      Button selectCompartments = ViewBindings.findChildViewById(rootView, id);
      if (selectCompartments == null) {
        break missingId;
      }

      id = R.id.selected_compartments;
      TextView selectedCompartments = ViewBindings.findChildViewById(rootView, id);
      if (selectedCompartments == null) {
        break missingId;
      }

      // tw_title is an app-wide id also used by other layouts; the lookup searches only under this
      // rootView, so a view with that id in another tree does not satisfy it.
      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups and the mainContent cast succeed, so no field of
      // the new object is null.
      return new ActivityUnloadBinding((ConstraintLayout) rootView, body, clearButton, commentTitle,
          commentValue, compartmentHeader, connectToCompartmentButton, header, loadedWeightLayout,
          loadedWeightValue, mainContent, miscLocationList, miscLocationText, primaryWasteTypeList,
          primaryWasteTypeText, receiptTitle, receiptValue, scaleLayout, scaleTitle, scaleValue,
          selectCompartments, selectedCompartments, twTitle);
    }
    // id holds the lookup that failed, since every step assigns it before searching;
    // getResourceName turns it into a package:type/name string. Example: with only receiptValue
    // absent, the fourteen lookups before it pass and the message names receipt_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
