/*
 * Binds a layout whose root is itself a CheckedTextView. bind does no child lookup, and rootView
 * and textView end up as the same object.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mellera.evolution3collector.R;

public final class SimpleObjectSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView textView;

  private SimpleObjectSpinnerItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleObjectSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleObjectSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_object_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleObjectSpinnerItemBinding bind(@NonNull View rootView) {
    // Unlike the other bindings here, bind checks its argument explicitly and throws a
    // NullPointerException with the message "rootView" when it is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException here. No id is read, so the layout's
    // root needs no id for binding to succeed.
    CheckedTextView textView = (CheckedTextView) rootView;

    return new SimpleObjectSpinnerItemBinding((CheckedTextView) rootView, textView);
  }
}
