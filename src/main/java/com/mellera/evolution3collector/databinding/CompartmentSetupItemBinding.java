/*
 * Keeps typed references to the views of the compartment_setup_item layout: name and number fields
 * with their titles, a spinner, a guideline and two NestedScrollableRecyclerView lists. inflate
 * builds the tree and passes it to bind, which looks up the ten children in declaration order. Any
 * missing child stops bind with a NullPointerException that carries the resource name of the first
 * absent ID, so a returned binding never holds a null field.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.views.NestedScrollableRecyclerView;

public final class CompartmentSetupItemBinding implements ViewBinding {
  /**
   * Returned by getRoot and filled by casting the view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView CompartmentName;

  @NonNull
  public final Spinner InfinityFunction;

  @NonNull
  public final TextView InfinityFunctionTitle;

  /**
   * compartmentNumber is an EditText, so this binding gives access to the field the user types
   * into; its title is a separate TextView.
   */
  @NonNull
  public final EditText compartmentNumber;

  @NonNull
  public final TextView compartmentNumberTitle;

  @NonNull
  public final TextView fractionText;

  /**
   * Bound even though a Guideline only positions other views, so removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Both lists are typed as the project's NestedScrollableRecyclerView; the layout must use that
   * class under moduleList and wasteTypeList, or the assignment throws ClassCastException.
   */
  @NonNull
  public final NestedScrollableRecyclerView moduleList;

  @NonNull
  public final TextView moduleText;

  @NonNull
  public final NestedScrollableRecyclerView wasteTypeList;

  private CompartmentSetupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView CompartmentName, @NonNull Spinner InfinityFunction,
      @NonNull TextView InfinityFunctionTitle, @NonNull EditText compartmentNumber,
      @NonNull TextView compartmentNumberTitle, @NonNull TextView fractionText,
      @NonNull Guideline guideline, @NonNull NestedScrollableRecyclerView moduleList,
      @NonNull TextView moduleText, @NonNull NestedScrollableRecyclerView wasteTypeList) {
    this.rootView = rootView;
    this.CompartmentName = CompartmentName;
    this.InfinityFunction = InfinityFunction;
    this.InfinityFunctionTitle = InfinityFunctionTitle;
    this.compartmentNumber = compartmentNumber;
    this.compartmentNumberTitle = compartmentNumberTitle;
    this.fractionText = fractionText;
    this.guideline = guideline;
    this.moduleList = moduleList;
    this.moduleText = moduleText;
    this.wasteTypeList = wasteTypeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompartmentSetupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompartmentSetupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching; the check below attaches
    // only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.compartment_setup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompartmentSetupItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // IDs here mix capitalised and camel-case names exactly as in the layout; each is stored in
      // id first so a failed lookup can be named afterwards, with CompartmentName checked first.
      id = R.id.CompartmentName;
      TextView CompartmentName = ViewBindings.findChildViewById(rootView, id);
      if (CompartmentName == null) {
        break missingId;
      }

      id = R.id.InfinityFunction;
      Spinner InfinityFunction = ViewBindings.findChildViewById(rootView, id);
      if (InfinityFunction == null) {
        break missingId;
      }

      id = R.id.InfinityFunctionTitle;
      TextView InfinityFunctionTitle = ViewBindings.findChildViewById(rootView, id);
      if (InfinityFunctionTitle == null) {
        break missingId;
      }

      id = R.id.compartmentNumber;
      EditText compartmentNumber = ViewBindings.findChildViewById(rootView, id);
      if (compartmentNumber == null) {
        break missingId;
      }

      id = R.id.compartmentNumberTitle;
      TextView compartmentNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (compartmentNumberTitle == null) {
        break missingId;
      }

      id = R.id.fractionText;
      TextView fractionText = ViewBindings.findChildViewById(rootView, id);
      if (fractionText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.moduleList;
      NestedScrollableRecyclerView moduleList = ViewBindings.findChildViewById(rootView, id);
      if (moduleList == null) {
        break missingId;
      }

      id = R.id.moduleText;
      TextView moduleText = ViewBindings.findChildViewById(rootView, id);
      if (moduleText == null) {
        break missingId;
      }

      id = R.id.wasteTypeList;
      NestedScrollableRecyclerView wasteTypeList = ViewBindings.findChildViewById(rootView, id);
      if (wasteTypeList == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeeded; a root that is not a ConstraintLayout makes the
      // cast throw.
      return new CompartmentSetupItemBinding((ConstraintLayout) rootView, CompartmentName,
          InfinityFunction, InfinityFunctionTitle, compartmentNumber, compartmentNumberTitle,
          fractionText, guideline, moduleList, moduleText, wasteTypeList);
    }
    // Builds the message from the resource name of whichever ID was being tried when the block was
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
