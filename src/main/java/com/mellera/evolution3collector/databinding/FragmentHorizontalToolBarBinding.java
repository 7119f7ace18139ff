/*
 * Gives typed access to the four child views of the fragment_horizontal_tool_bar layout, whose
 * root is a FrameLayout. inflate builds the tree from that layout and passes the root to bind.
 * bind finds bottomToolBar, bottomToolBarList and the two scroll images by ID. It throws a
 * NullPointerException naming the first one it cannot find, so a returned instance has none of
 * them null.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentHorizontalToolBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout bottomToolBar;

  @NonNull
  public final RecyclerView bottomToolBarList;

  @NonNull
  public final AppCompatImageView toolBarScrollLeft;

  @NonNull
  public final AppCompatImageView toolBarScrollRight;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private FragmentHorizontalToolBarBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bottomToolBar, @NonNull RecyclerView bottomToolBarList,
      @NonNull AppCompatImageView toolBarScrollLeft,
      @NonNull AppCompatImageView toolBarScrollRight) {
    this.rootView = rootView;
    this.bottomToolBar = bottomToolBar;
    this.bottomToolBarList = bottomToolBarList;
    this.toolBarScrollLeft = toolBarScrollLeft;
    this.toolBarScrollRight = toolBarScrollRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHorizontalToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHorizontalToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout's own FrameLayout, which bind
    // then casts, rather than the parent. The parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_horizontal_tool_bar, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHorizontalToolBarBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the break leaves id holding that view's ID. Lookups run in declaration
    // order, so if both scroll images were missing, only tool_bar_scroll_left would be reported.
    missingId: {
      id = R.id.bottomToolBar;
      ConstraintLayout bottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolBar == null) {
        break missingId;
      }

      id = R.id.bottom_tool_bar_list;
      RecyclerView bottomToolBarList = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolBarList == null) {
        break missingId;
      }

      id = R.id.tool_bar_scroll_left;
      AppCompatImageView toolBarScrollLeft = ViewBindings.findChildViewById(rootView, id);
      if (toolBarScrollLeft == null) {
        break missingId;
      }

      id = R.id.tool_bar_scroll_right;
      AppCompatImageView toolBarScrollRight = ViewBindings.findChildViewById(rootView, id);
      if (toolBarScrollRight == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind was given a view that is not a
      // FrameLayout.
      return new FragmentHorizontalToolBarBinding((FrameLayout) rootView, bottomToolBar,
          bottomToolBarList, toolBarScrollLeft, toolBarScrollRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
