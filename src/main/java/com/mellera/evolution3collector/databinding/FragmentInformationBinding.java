/*
 * Holds typed references to the seven child views of the fragment_information layout: a title
 * area, a tab strip with a ViewPager2, a guideline and two buttons inside a ConstraintLayout root.
 * inflate builds that layout and passes its root to bind. bind looks each view up by ID in a fixed
 * order and throws a NullPointerException naming the first missing ID; otherwise every field is
 * set to a non-null view. The root must be a ConstraintLayout, or the final cast fails.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mellera.evolution3collector.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final Button createTask;

  /**
   * guideline is required like the other views, so bind fails if the layout lacks it even though a
   * Guideline draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ViewPager2 informationPager;

  @NonNull
  public final Button printLabel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView twTitle;

  private FragmentInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintTitle, @NonNull Button createTask,
      @NonNull Guideline guideline, @NonNull ViewPager2 informationPager,
      @NonNull Button printLabel, @NonNull TabLayout tabLayout, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.constraintTitle = constraintTitle;
    this.createTask = createTask;
    this.guideline = guideline;
    this.informationPager = informationPager;
    this.printLabel = printLabel;
    this.tabLayout = tabLayout;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the inflater returns the layout's own ConstraintLayout,
    // which bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_information, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so after a break id names the absent view. For
    // example, with printLabel missing, the message uses R.id.printLabel's resource name, and
    // tabLayout and twTitle are never looked up.
    missingId: {
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.createTask;
      Button createTask = ViewBindings.findChildViewById(rootView, id);
      if (createTask == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.information_pager;
      ViewPager2 informationPager = ViewBindings.findChildViewById(rootView, id);
      if (informationPager == null) {
        break missingId;
      }

      id = R.id.printLabel;
      Button printLabel = ViewBindings.findChildViewById(rootView, id);
      if (printLabel == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. Casting the root here throws
      // ClassCastException if it is not a ConstraintLayout.
      return new FragmentInformationBinding((ConstraintLayout) rootView, constraintTitle,
          createTask, guideline, informationPager, printLabel, tabLayout, twTitle);
    }
    // Resource name of the missing ID, so the error names the view instead of showing a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
