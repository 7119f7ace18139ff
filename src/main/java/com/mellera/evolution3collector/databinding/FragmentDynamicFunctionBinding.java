/*
 * Binds the fragment_dynamic_function layout, whose only bound view is its FrameLayout root,
 * exposed both through getRoot and through the DynamicFunctionPopupFrame field. No child ids are
 * looked up, so bind never reports a missing view. It fails only on a null root or one that is not
 * a FrameLayout.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mellera.evolution3collector.R;

public final class FragmentDynamicFunctionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout DynamicFunctionPopupFrame;

  private FragmentDynamicFunctionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout DynamicFunctionPopupFrame) {
    this.rootView = rootView;
    this.DynamicFunctionPopupFrame = DynamicFunctionPopupFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDynamicFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDynamicFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the FrameLayout root, not the parent, is returned and passed to
    // bind.
    View root = inflater.inflate(R.layout.fragment_dynamic_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDynamicFunctionBinding bind(@NonNull View rootView) {
    // This explicit check is needed because nothing else touches rootView before the cast, and
    // casting null succeeds in Java. Without it, a null root would produce a binding whose fields
    // are all null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout DynamicFunctionPopupFrame = (FrameLayout) rootView;

    return new FragmentDynamicFunctionBinding((FrameLayout) rootView, DynamicFunctionPopupFrame);
  }
}
