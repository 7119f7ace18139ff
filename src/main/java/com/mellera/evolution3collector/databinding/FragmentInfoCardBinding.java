/*
 * Declares the data-binding type for the fragment_info_card layout, exposing its title and value
 * text views, the equator view, a favourite button and a ListView of sub values. The static
 * inflate and bind methods all go through ViewDataBinding, which looks up the concrete binding
 * class registered for the layout. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() in its place.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellera.evolution3collector.R;

public abstract class FragmentInfoCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView cardTitle;

  @NonNull
  public final AppCompatTextView cardValue;

  @NonNull
  public final View equator;

  @NonNull
  public final ImageButton favouriteButton;

  @NonNull
  public final ListView subValues;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. Subclasses supply the view references
   * in the order of this parameter list.
   */
  protected FragmentInfoCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView cardTitle, AppCompatTextView cardValue, View equator,
      ImageButton favouriteButton, ListView subValues) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardTitle = cardTitle;
    this.cardValue = cardValue;
    this.equator = equator;
    this.favouriteButton = favouriteButton;
    this.subValues = subValues;
  }

  @NonNull
  public static FragmentInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike the view-binding classes beside it, this passes attachToRoot unchanged, so the
    // inflater itself attaches the root when it is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInfoCardBinding>inflateInternal(inflater, R.layout.fragment_info_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root gets no layout params from a container.
    return ViewDataBinding.<FragmentInfoCardBinding>inflateInternal(inflater, R.layout.fragment_info_card, null, false, component);
  }

  @NonNull
  public static FragmentInfoCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInfoCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(Object, View, int) finds the binding class by layout ID. The cast assumes
    // the view was inflated from fragment_info_card.
    return (FragmentInfoCardBinding)bind(component, view, R.layout.fragment_info_card);
  }
}
