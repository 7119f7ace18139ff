/*
 * Gives typed access to the two children of the activity_user_settings layout, a ViewPager2 and a
 * Material TabLayout, under a LinearLayout root. inflate builds the layout and passes its root to
 * bind; bind finds pager and then tabHeader and builds the object only when both exist, so both
 * fields are non-null afterwards.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mellera.evolution3collector.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityUserSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabHeader;

  private ActivityUserSettingsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabHeader) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabHeader = tabHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; attachToParent true needs a non-null
   * parent, because addView is called on it.
   */
  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * pager is checked first, so with both children absent the error names pager; a root that is not
   * a LinearLayout fails with ClassCastException only after both lookups pass.
   */
  @NonNull
  public static ActivityUserSettingsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_header;
      TabLayout tabHeader = ViewBindings.findChildViewById(rootView, id);
      if (tabHeader == null) {
        break missingId;
      }

      return new ActivityUserSettingsBinding((LinearLayout) rootView, pager, tabHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
