/*
 * Binds the print-label fragment layout to a holder with nine typed views. These include a
 * label-type spinner and its text, a header, and two picker LinearLayouts, each paired with its
 * own RecyclerView, plus a print-all button and a title. inflate inflates the print-label layout
 * and forwards the root to bind, which checks the ids in a fixed order and builds the holder only
 * when all nine are found. Otherwise it throws NullPointerException with the first missing
 * resource name.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentPrintLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names follow the view ids, so this id's leading capital letter is kept in the field.
   */
  @NonNull
  public final Spinner LabelTypeSpinner;

  @NonNull
  public final TextView LabelTypeText;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final LinearLayout multipleProductGroupPicker;

  @NonNull
  public final RecyclerView multipleProductGroupRecyclerView;

  @NonNull
  public final LinearLayout multipleProductPicker;

  @NonNull
  public final RecyclerView multipleProductRecyclerView;

  @NonNull
  public final Button printAllButton;

  @NonNull
  public final TextView twTitle;

  private FragmentPrintLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner LabelTypeSpinner, @NonNull TextView LabelTypeText,
      @NonNull ConstraintLayout header, @NonNull LinearLayout multipleProductGroupPicker,
      @NonNull RecyclerView multipleProductGroupRecyclerView,
      @NonNull LinearLayout multipleProductPicker,
      @NonNull RecyclerView multipleProductRecyclerView, @NonNull Button printAllButton,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.LabelTypeSpinner = LabelTypeSpinner;
    this.LabelTypeText = LabelTypeText;
    this.header = header;
    this.multipleProductGroupPicker = multipleProductGroupPicker;
    this.multipleProductGroupRecyclerView = multipleProductGroupRecyclerView;
    this.multipleProductPicker = multipleProductPicker;
    this.multipleProductRecyclerView = multipleProductRecyclerView;
    this.printAllButton = printAllButton;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root instead of the parent, which
    // bind needs as its search root.
    View root = inflater.inflate(R.layout.fragment_print_label, parent, false);
    // When attachToParent is true, the parent must be non-null for the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.LabelTypeSpinner;
      // The result is cast to Spinner; a different widget class under this id throws
      // ClassCastException rather than breaking out.
      Spinner LabelTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (LabelTypeSpinner == null) {
        break missingId;
      }

      id = R.id.LabelTypeText;
      TextView LabelTypeText = ViewBindings.findChildViewById(rootView, id);
      if (LabelTypeText == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // findViewById also finds views set to GONE, so hiding a picker at runtime does not affect
      // binding; only removing it from the layout does.
      id = R.id.multiple_product_group_picker;
      LinearLayout multipleProductGroupPicker = ViewBindings.findChildViewById(rootView, id);
      if (multipleProductGroupPicker == null) {
        break missingId;
      }

      // The group picker and its RecyclerView are checked separately, so each must be present even
      // when the other is.
      id = R.id.multiple_product_group_recycler_view;
      RecyclerView multipleProductGroupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (multipleProductGroupRecyclerView == null) {
        break missingId;
      }

      id = R.id.multiple_product_picker;
      LinearLayout multipleProductPicker = ViewBindings.findChildViewById(rootView, id);
      if (multipleProductPicker == null) {
        break missingId;
      }

      id = R.id.multiple_product_recycler_view;
      RecyclerView multipleProductRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (multipleProductRecyclerView == null) {
        break missingId;
      }

      id = R.id.print_all_button;
      Button printAllButton = ViewBindings.findChildViewById(rootView, id);
      if (printAllButton == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root must be a ConstraintLayout for this
      // cast.
      return new FragmentPrintLabelBinding((ConstraintLayout) rootView, LabelTypeSpinner,
          LabelTypeText, header, multipleProductGroupPicker, multipleProductGroupRecyclerView,
          multipleProductPicker, multipleProductRecyclerView, printAllButton, twTitle);
    }
    // E.g. com.mellera.evolution3collector:id/print_all_button when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first id that failed is named; several absent views are reported one at a time
    // across runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
