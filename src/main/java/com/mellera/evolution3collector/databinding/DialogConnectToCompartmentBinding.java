/*
 * Binds the dialog_connect_to_compartment layout so callers get typed references to its header and
 * title, an info text, a compartment header and list container, and three LinearLayout rows for
 * bin type, module number and waste type, along with text views named for the same three items.
 * inflate always inflates without attaching inside the inflater and then calls bind. bind looks up
 * all eleven child ids in order and either builds the binding or throws NullPointerException
 * naming the first missing one. Callers that already have the view tree can call bind directly.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogConnectToCompartmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout binType;

  @NonNull
  public final TextView binTypeText;

  @NonNull
  public final TextView compartmentHeader;

  /**
   * Held as a LinearLayout, so callers can use LinearLayout methods on it directly. A different
   * class under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout compartmentList;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout moduleNumber;

  @NonNull
  public final TextView moduleText;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final LinearLayout wasteType;

  @NonNull
  public final TextView wasteTypeText;

  private DialogConnectToCompartmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout binType, @NonNull TextView binTypeText,
      @NonNull TextView compartmentHeader, @NonNull LinearLayout compartmentList,
      @NonNull ConstraintLayout header, @NonNull TextView infoText,
      @NonNull LinearLayout moduleNumber, @NonNull TextView moduleText, @NonNull TextView twTitle,
      @NonNull LinearLayout wasteType, @NonNull TextView wasteTypeText) {
    this.rootView = rootView;
    this.binType = binType;
    this.binTypeText = binTypeText;
    this.compartmentHeader = compartmentHeader;
    this.compartmentList = compartmentList;
    this.header = header;
    this.infoText = infoText;
    this.moduleNumber = moduleNumber;
    this.moduleText = moduleText;
    this.twTitle = twTitle;
    this.wasteType = wasteType;
    this.wasteTypeText = wasteTypeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was passed to bind, not a new inflation.
    return rootView;
  }

  @NonNull
  public static DialogConnectToCompartmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectToCompartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. If attachToParent is true, a null parent causes
    // NullPointerException at addView, before bind runs.
    View root = inflater.inflate(R.layout.dialog_connect_to_compartment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectToCompartmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      // Ids are checked in this order and the first absent one stops the search, so only one
      // missing view is reported per call even if several are absent.
      id = R.id.bin_type;
      LinearLayout binType = ViewBindings.findChildViewById(rootView, id);
      if (binType == null) {
        break missingId;
      }

      id = R.id.bin_type_text;
      TextView binTypeText = ViewBindings.findChildViewById(rootView, id);
      if (binTypeText == null) {
        break missingId;
      }

      // The ids mix camelCase and snake_case. Field names turn snake_case ids such as
      // bin_type_text into camel case but keep camelCase ids as written.
      id = R.id.compartmentHeader;
      TextView compartmentHeader = ViewBindings.findChildViewById(rootView, id);
      if (compartmentHeader == null) {
        break missingId;
      }

      id = R.id.compartmentList;
      LinearLayout compartmentList = ViewBindings.findChildViewById(rootView, id);
      if (compartmentList == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.module_number;
      LinearLayout moduleNumber = ViewBindings.findChildViewById(rootView, id);
      if (moduleNumber == null) {
        break missingId;
      }

      id = R.id.module_text;
      TextView moduleText = ViewBindings.findChildViewById(rootView, id);
      if (moduleText == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.waste_type;
      LinearLayout wasteType = ViewBindings.findChildViewById(rootView, id);
      if (wasteType == null) {
        break missingId;
      }

      id = R.id.waste_type_text;
      TextView wasteTypeText = ViewBindings.findChildViewById(rootView, id);
      if (wasteTypeText == null) {
        break missingId;
      }

      // Only reached when all eleven lookups found a view. The root cast then throws
      // ClassCastException if the layout's root is not a FrameLayout.
      return new DialogConnectToCompartmentBinding((FrameLayout) rootView, binType, binTypeText,
          compartmentHeader, compartmentList, header, infoText, moduleNumber, moduleText, twTitle,
          wasteType, wasteTypeText);
    }
    // For example, with module_text absent, id equals R.id.module_text here, and the message ends
    // with its resource name id/module_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
