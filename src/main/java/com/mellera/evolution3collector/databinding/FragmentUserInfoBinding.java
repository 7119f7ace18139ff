/*
 * Inflates the fragment_user_info layout and holds typed references to its eleven required
 * children (three TextViews, three RecyclerViews and five Buttons) beside the FrameLayout root.
 * Both inflate overloads expand the layout and hand the root to bind. bind can also be called
 * directly on a view that is already inflated. bind resolves each id in a fixed order and either
 * returns a fully populated binding or throws, so every public field of a returned instance is
 * non-null. Fields are final and set once in the private constructor.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentUserInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as FrameLayout so
   * callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addItemToInfoBarButton;

  @NonNull
  public final Button addItemToRouteInfoBarButton;

  @NonNull
  public final TextView dynamicFunctionLabel;

  @NonNull
  public final RecyclerView dynamicFunctionList;

  @NonNull
  public final Button dynamicFunctionListAdd;

  @NonNull
  public final RecyclerView infoBarList;

  @NonNull
  public final TextView infoBarSettingsLabel;

  @NonNull
  public final Button removeItemFromInfoBarButton;

  @NonNull
  public final Button removeItemFromRouteInfoBarButton;

  @NonNull
  public final RecyclerView routeInfoBarList;

  @NonNull
  public final TextView routeInfoBarSettingsLabel;

  private FragmentUserInfoBinding(@NonNull FrameLayout rootView,
      @NonNull Button addItemToInfoBarButton, @NonNull Button addItemToRouteInfoBarButton,
      @NonNull TextView dynamicFunctionLabel, @NonNull RecyclerView dynamicFunctionList,
      @NonNull Button dynamicFunctionListAdd, @NonNull RecyclerView infoBarList,
      @NonNull TextView infoBarSettingsLabel, @NonNull Button removeItemFromInfoBarButton,
      @NonNull Button removeItemFromRouteInfoBarButton, @NonNull RecyclerView routeInfoBarList,
      @NonNull TextView routeInfoBarSettingsLabel) {
    this.rootView = rootView;
    this.addItemToInfoBarButton = addItemToInfoBarButton;
    this.addItemToRouteInfoBarButton = addItemToRouteInfoBarButton;
    this.dynamicFunctionLabel = dynamicFunctionLabel;
    this.dynamicFunctionList = dynamicFunctionList;
    this.dynamicFunctionListAdd = dynamicFunctionListAdd;
    this.infoBarList = infoBarList;
    this.infoBarSettingsLabel = infoBarSettingsLabel;
    this.removeItemFromInfoBarButton = removeItemFromInfoBarButton;
    this.removeItemFromRouteInfoBarButton = removeItemFromRouteInfoBarButton;
    this.routeInfoBarList = routeInfoBarList;
    this.routeInfoBarSettingsLabel = routeInfoBarSettingsLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to produce layout parameters
    // from; use the three-argument overload when the view goes into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so the parent only supplies layout parameters. Attaching
    // is done below instead, so bind receives the layout's own root and not the parent that
    // inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout root of this layout; another root type makes the cast at the
   * constructor call throw ClassCastException.
   */
  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so breaking out of this labeled block leaves id
    // holding the first id not found. For example, if add_item_to_info_bar_button exists but
    // add_item_to_route_info_bar_button does not, the exception names the latter and no later ids
    // are checked.
    missingId: {
      id = R.id.add_item_to_info_bar_button;
      Button addItemToInfoBarButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemToInfoBarButton == null) {
        break missingId;
      }

      id = R.id.add_item_to_route_info_bar_button;
      Button addItemToRouteInfoBarButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemToRouteInfoBarButton == null) {
        break missingId;
      }

      id = R.id.dynamic_function_label;
      TextView dynamicFunctionLabel = ViewBindings.findChildViewById(rootView, id);
      if (dynamicFunctionLabel == null) {
        break missingId;
      }

      id = R.id.dynamic_function_list;
      RecyclerView dynamicFunctionList = ViewBindings.findChildViewById(rootView, id);
      if (dynamicFunctionList == null) {
        break missingId;
      }

      id = R.id.dynamic_function_list_add;
      Button dynamicFunctionListAdd = ViewBindings.findChildViewById(rootView, id);
      if (dynamicFunctionListAdd == null) {
        break missingId;
      }

      id = R.id.info_bar_list;
      RecyclerView infoBarList = ViewBindings.findChildViewById(rootView, id);
      if (infoBarList == null) {
        break missingId;
      }

      id = R.id.info_bar_settings_label;
      TextView infoBarSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoBarSettingsLabel == null) {
        break missingId;
      }

      id = R.id.remove_item_from_info_bar_button;
      Button removeItemFromInfoBarButton = ViewBindings.findChildViewById(rootView, id);
      if (removeItemFromInfoBarButton == null) {
        break missingId;
      }

      id = R.id.remove_item_from_route_info_bar_button;
      Button removeItemFromRouteInfoBarButton = ViewBindings.findChildViewById(rootView, id);
      if (removeItemFromRouteInfoBarButton == null) {
        break missingId;
      }

      id = R.id.route_info_bar_list;
      RecyclerView routeInfoBarList = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoBarList == null) {
        break missingId;
      }

      id = R.id.route_info_bar_settings_label;
      TextView routeInfoBarSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoBarSettingsLabel == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, which is what makes the @NonNull fields
      // hold.
      return new FragmentUserInfoBinding((FrameLayout) rootView, addItemToInfoBarButton,
          addItemToRouteInfoBarButton, dynamicFunctionLabel, dynamicFunctionList,
          dynamicFunctionListAdd, infoBarList, infoBarSettingsLabel, removeItemFromInfoBarButton,
          removeItemFromRouteInfoBarButton, routeInfoBarList, routeInfoBarSettingsLabel);
    }
    // getResourceName turns the numeric id into its full resource name for the message; it is
    // resolved only on failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
