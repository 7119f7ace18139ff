/*
 * Resolves the list and title views of the dialog_timer_list layout, whose root must be a
 * LinearLayout. inflate builds the tree and delegates to bind. bind checks both children in order
 * and either returns an instance holding them or throws, naming the first one absent.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogTimerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView twTitle;

  private DialogTimerListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.list = list;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if given, only supplies layout params unless attachToParent is true, in which case
    // it must be non-null.
    View root = inflater.inflate(R.layout.dialog_timer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Only reached once list and tw_title were both found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogTimerListBinding((LinearLayout) rootView, list, twTitle);
    }
    // If list is missing, tw_title is never looked up, so the message names list alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
