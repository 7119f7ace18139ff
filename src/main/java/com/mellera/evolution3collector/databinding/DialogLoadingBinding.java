/*
 * Binds the dialog_loading layout's text view and progress bar to final fields, with the
 * ConstraintLayout root available through getRoot. Both inflate overloads end in bind, which looks
 * up LoadingText and then progressBar. It throws a NullPointerException naming the first id it
 * cannot find, so a returned binding has both views set.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name keeps the capital L of the layout id LoadingText, the id bind looks it up by.
   */
  @NonNull
  public final TextView LoadingText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private; only bind calls it, and only after both lookups returned non-null.
   */
  private DialogLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView LoadingText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.LoadingText = LoadingText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.LoadingText;
      TextView LoadingText = ViewBindings.findChildViewById(rootView, id);
      if (LoadingText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new DialogLoadingBinding((ConstraintLayout) rootView, LoadingText, progressBar);
    }
    // If both views are missing, id still holds the id of LoadingText, because the first failed
    // check breaks out before progressBar is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
