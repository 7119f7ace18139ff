/*
 * Binds the inputs fragment layout to a holder with seven typed view references: buttons, text
 * views, a nested ConstraintLayout and a LinearLayout. Each inflate overload inflates the inputs
 * layout and hands the root to bind; bind can also take a view inflated elsewhere. bind resolves
 * the ids one at a time and constructs the holder only after all seven lookups succeed, so callers
 * never see a partly filled instance. Any missing view ends in a NullPointerException that carries
 * its resource name.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentInputsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final ImageButton couldNotComplete;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final LinearLayout inputList;

  @NonNull
  public final TextView twTitle;

  private FragmentInputsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button completeButton, @NonNull ConstraintLayout constraintTitle,
      @NonNull ImageButton couldNotComplete, @NonNull TextView descriptionTitle,
      @NonNull TextView descriptionValue, @NonNull LinearLayout inputList,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.constraintTitle = constraintTitle;
    this.couldNotComplete = couldNotComplete;
    this.descriptionTitle = descriptionTitle;
    this.descriptionValue = descriptionValue;
    this.inputList = inputList;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML have no container to apply to, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, not the parent;
    // attaching happens manually in the next step.
    View root = inflater.inflate(R.layout.fragment_inputs, parent, false);
    // With attachToParent true, parent must be non-null for the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.completeButton;
      // The lookup casts to the declared type, so a view with this id but a different class throws
      // ClassCastException rather than leaving the block.
      Button completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.could_not_complete;
      ImageButton couldNotComplete = ViewBindings.findChildViewById(rootView, id);
      if (couldNotComplete == null) {
        break missingId;
      }

      id = R.id.description_title;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.description_value;
      TextView descriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (descriptionValue == null) {
        break missingId;
      }

      id = R.id.input_list;
      LinearLayout inputList = ViewBindings.findChildViewById(rootView, id);
      if (inputList == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when none of the seven checks broke out; the cast requires the root to be a
      // ConstraintLayout.
      return new FragmentInputsBinding((ConstraintLayout) rootView, completeButton, constraintTitle,
          couldNotComplete, descriptionTitle, descriptionValue, inputList, twTitle);
    }
    // Yields e.g. com.mellera.evolution3collector:id/tw_title when the title view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id in lookup order is reported, so when several views are gone,
    // restoring that one can expose the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
