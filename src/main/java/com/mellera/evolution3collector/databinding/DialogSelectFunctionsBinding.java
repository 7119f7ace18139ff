/*
 * Binds the function selection dialog layout to a done button, a list and a title. Either inflate
 * overload creates the tree and passes it to bind, which checks all three views and throws with
 * the first missing id.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogSelectFunctionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final RecyclerView recyclerFunctions;

  @NonNull
  public final TextView twTitle;

  /**
   * Private; instances come only from bind once all three lookups are non-null.
   */
  private DialogSelectFunctionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDone, @NonNull RecyclerView recyclerFunctions,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.recyclerFunctions = recyclerFunctions;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog root. Attaching, if requested,
    // is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectFunctionsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A null from any lookup breaks out of this block and skips the return, so the throw below
    // runs only on a missing view.
    missingId: {
      id = R.id.button_done;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.recycler_functions;
      RecyclerView recyclerFunctions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFunctions == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogSelectFunctionsBinding((ConstraintLayout) rootView, buttonDone,
          recyclerFunctions, twTitle);
    }
    // If button_done is missing, for example, the message names it and the other two ids are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
