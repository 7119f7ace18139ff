/*
 * Binds the label fragment layout to a holder with seven typed views, including a print-all
 * button, a spinner, a RecyclerView and header text views. The inflate overloads inflate the label
 * layout and pass the root to bind, which resolves every id in turn. The holder is built only once
 * all lookups succeed; the first missing view aborts with a NullPointerException naming it.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonPrintAll;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final RecyclerView recycleList;

  @NonNull
  public final Spinner spinnerLabel;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textLabelHeader;

  @NonNull
  public final TextView twTitle;

  private FragmentLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonPrintAll, @NonNull ConstraintLayout header,
      @NonNull RecyclerView recycleList, @NonNull Spinner spinnerLabel,
      @NonNull TextView textHeader, @NonNull TextView textLabelHeader, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.buttonPrintAll = buttonPrintAll;
    this.header = header;
    this.recycleList = recycleList;
    this.spinnerLabel = spinnerLabel;
    this.textHeader = textHeader;
    this.textLabelHeader = textLabelHeader;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root; a supplied parent
    // still determines its layout parameters.
    View root = inflater.inflate(R.layout.fragment_label, parent, false);
    // Manual attach after inflation; a null parent here would fail when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_print_all;
      // The generic lookup casts its result to Button, so a view of another class under this id
      // throws ClassCastException.
      Button buttonPrintAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrintAll == null) {
        break missingId;
      }

      // Resource ids are app-wide, so the header id shared with other layouts has a single value;
      // the search is limited to rootView's descendants and cannot return another layout's view.
      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycle_list;
      RecyclerView recycleList = ViewBindings.findChildViewById(rootView, id);
      if (recycleList == null) {
        break missingId;
      }

      id = R.id.spinner_label;
      Spinner spinnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLabel == null) {
        break missingId;
      }

      id = R.id.text_header;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      id = R.id.text_label_header;
      TextView textLabelHeader = ViewBindings.findChildViewById(rootView, id);
      if (textLabelHeader == null) {
        break missingId;
      }

      // tw_title also appears in other layouts; only the copy under this root is returned.
      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Runs only after all seven views were found; the cast needs a ConstraintLayout root.
      return new FragmentLabelBinding((ConstraintLayout) rootView, buttonPrintAll, header,
          recycleList, spinnerLabel, textHeader, textLabelHeader, twTitle);
    }
    // The id holds the last value assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
