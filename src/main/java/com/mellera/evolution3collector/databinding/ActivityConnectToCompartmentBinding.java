/*
 * View binding for the activity_connect_to_compartment layout. It gives typed access to the
 * compartment list, the preset spinner, the ok, delete, save and update preset buttons, two
 * guidelines, a header and two text views. bind walks eleven child IDs in a fixed order, fails on
 * the first one absent, and uses the root itself as mainContent. inflate creates the layout and
 * delegates to bind.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ActivityConnectToCompartmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView compartmentList;

  public final Button deleteButton;

  /**
   * Guidelines are required like any other view, so a missing one still makes bind throw.
   */
  public final Guideline guideline;

  public final Guideline guideline2;

  public final ConstraintLayout header;

  /**
   * Alias of the root view rather than a found child.
   */
  public final ConstraintLayout mainContent;

  public final Button okButton;

  public final Spinner presetSpinner;

  public final Button savePresetButton;

  public final TextView textView3;

  public final TextView twTitle;

  public final Button updatePresetButton;

  private ActivityConnectToCompartmentBinding(ConstraintLayout rootView,
      RecyclerView compartmentList, Button deleteButton,
      Guideline guideline, Guideline guideline2,
      ConstraintLayout header, ConstraintLayout mainContent,
      Button okButton, Spinner presetSpinner, Button savePresetButton,
      TextView textView3, TextView twTitle, Button updatePresetButton) {
    this.rootView = rootView;
    this.compartmentList = compartmentList;
    this.deleteButton = deleteButton;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.header = header;
    this.mainContent = mainContent;
    this.okButton = okButton;
    this.presetSpinner = presetSpinner;
    this.savePresetButton = savePresetButton;
    this.textView3 = textView3;
    this.twTitle = twTitle;
    this.updatePresetButton = updatePresetButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityConnectToCompartmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityConnectToCompartmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters for the root during inflation;
    // attachment happens separately below.
    View root = inflater.inflate(R.layout.activity_connect_to_compartment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityConnectToCompartmentBinding bind(View rootView) {
    int id;
    // Lookups run in the constructor's argument order, and each break leaves id pointing at the
    // view that was not found; with both guidelines absent, the message names guideline, the first
    // of them checked.
    missingId: {
      id = R.id.compartmentList;
      RecyclerView compartmentList = ViewBindings.findChildViewById(rootView, id);
      if (compartmentList == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.header;
      // findChildViewById searches the descendants of the root's children, so the header container
      // need not be a direct child of the root.
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Cast without a null check, since the root is always present; a root of another type throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.presetSpinner;
      Spinner presetSpinner = ViewBindings.findChildViewById(rootView, id);
      if (presetSpinner == null) {
        break missingId;
      }

      id = R.id.savePresetButton;
      Button savePresetButton = ViewBindings.findChildViewById(rootView, id);
      if (savePresetButton == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.updatePresetButton;
      Button updatePresetButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePresetButton == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null views.
      return new ActivityConnectToCompartmentBinding((ConstraintLayout) rootView, compartmentList,
          deleteButton, guideline, guideline2, header, mainContent, okButton, presetSpinner,
          savePresetButton, textView3, twTitle, updatePresetButton);
    }
    // Converts the failing ID to its resource name and throws NullPointerException, so binding
    // never returns a partly filled object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
