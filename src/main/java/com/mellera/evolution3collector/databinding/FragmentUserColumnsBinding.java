/*
 * Binds the fragment_user_columns layout to typed fields. Under a FrameLayout root it holds three
 * pairs, each a FrameLayout for column settings and a TextView title: the list, the product search
 * and the product group search. inflate builds the tree and hands it to bind. bind requires all
 * six children by id, pair by pair, and throws NullPointerException naming the first id it cannot
 * find.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentUserColumnsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Settings container of the list pair, matched with listColumnTitle; unlike the other two
   * containers, its id carries no prefix.
   */
  @NonNull
  public final FrameLayout columnSettings;

  @NonNull
  public final TextView listColumnTitle;

  /**
   * Container of the product group search pair; bind checks it before the plain product search
   * pair.
   */
  @NonNull
  public final FrameLayout productGroupSearchColumnSettings;

  @NonNull
  public final TextView productGroupSearchColumnTitle;

  @NonNull
  public final FrameLayout productSearchColumnSettings;

  @NonNull
  public final TextView productSearchColumnTitle;

  private FragmentUserColumnsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout columnSettings, @NonNull TextView listColumnTitle,
      @NonNull FrameLayout productGroupSearchColumnSettings,
      @NonNull TextView productGroupSearchColumnTitle,
      @NonNull FrameLayout productSearchColumnSettings,
      @NonNull TextView productSearchColumnTitle) {
    this.rootView = rootView;
    this.columnSettings = columnSettings;
    this.listColumnTitle = listColumnTitle;
    this.productGroupSearchColumnSettings = productGroupSearchColumnSettings;
    this.productGroupSearchColumnTitle = productGroupSearchColumnTitle;
    this.productSearchColumnSettings = productSearchColumnSettings;
    this.productSearchColumnTitle = productSearchColumnTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserColumnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_columns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserColumnsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Checks run settings then title for each pair, and list, product group search, product
      // search across pairs. For example, if product_search_column_title is the only missing id,
      // all five earlier lookups succeed before the break.
      id = R.id.column_settings;
      FrameLayout columnSettings = ViewBindings.findChildViewById(rootView, id);
      if (columnSettings == null) {
        break missingId;
      }

      id = R.id.list_column_title;
      TextView listColumnTitle = ViewBindings.findChildViewById(rootView, id);
      if (listColumnTitle == null) {
        break missingId;
      }

      id = R.id.product_group_search_column_settings;
      FrameLayout productGroupSearchColumnSettings = ViewBindings.findChildViewById(rootView, id);
      if (productGroupSearchColumnSettings == null) {
        break missingId;
      }

      id = R.id.product_group_search_column_title;
      TextView productGroupSearchColumnTitle = ViewBindings.findChildViewById(rootView, id);
      if (productGroupSearchColumnTitle == null) {
        break missingId;
      }

      id = R.id.product_search_column_settings;
      FrameLayout productSearchColumnSettings = ViewBindings.findChildViewById(rootView, id);
      if (productSearchColumnSettings == null) {
        break missingId;
      }

      id = R.id.product_search_column_title;
      TextView productSearchColumnTitle = ViewBindings.findChildViewById(rootView, id);
      if (productSearchColumnTitle == null) {
        break missingId;
      }

      // The argument order matches the constructor, settings before title within each pair;
      // swapping two same-typed arguments would still compile but bind views to the wrong fields.
      return new FragmentUserColumnsBinding((FrameLayout) rootView, columnSettings, listColumnTitle,
          productGroupSearchColumnSettings, productGroupSearchColumnTitle,
          productSearchColumnSettings, productSearchColumnTitle);
    }
    // id is the value of the lookup that triggered the break; getResourceName turns it into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
