/*
 * Holds typed references to the views of the fragment_helios_manual_collection_select layout, so
 * callers can reach them without repeated lookups. Callers get an instance from inflate, which
 * builds the view tree from that layout and passes its root to bind, or by calling bind directly
 * on a tree they already have. bind looks up each required child by ID in a fixed order and throws
 * a NullPointerException naming the first ID it cannot find. A returned binding therefore has
 * every view field set to a non-null view. The root must be a DrawerLayout, and that same object
 * is exposed both through getRoot and through the drawer field.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.widget.Spinner;
import com.google.android.material.navigation.NavigationView;

public final class FragmentHeliosManualCollectionSelectBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it is given to
   * DrawerLayout, so this is the same object as drawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout actionMenu;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView contentMessage;

  /**
   * drawer is not looked up by ID: bind assigns the root view itself here, so drawer and getRoot()
   * are the same object.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout headerSpinners;

  @NonNull
  public final CheckBox hideHandled;

  @NonNull
  public final SearchView input;

  @NonNull
  public final AppCompatTextView inputTitle;

  @NonNull
  public final LinearLayout inputView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView listActionsParent;

  @NonNull
  public final View listShadow;

  /**
   * location and sortBy are typed as the app's own com.mellera.evolution3collector.widget.Spinner,
   * not the platform Spinner, so code using these fields goes through that class's API.
   */
  @NonNull
  public final Spinner location;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final TextView moduleName;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final View popupInactiveScreen;

  @NonNull
  public final TextView rfid;

  @NonNull
  public final ImageButton searchOptionsButton;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final Spinner sortBy;

  @NonNull
  public final CheckBox sortByDistance;

  @NonNull
  public final TextView sortByTitle;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final FrameLayout titleRow;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final TextView weight;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which passes
   * only views it has already checked for null. The arguments arrive in the same order as the
   * field declarations.
   */
  private FragmentHeliosManualCollectionSelectBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout actionMenu, @NonNull ConstraintLayout constraintTitle,
      @NonNull ConstraintLayout content, @NonNull TextView contentMessage,
      @NonNull DrawerLayout drawer, @NonNull ConstraintLayout header,
      @NonNull ConstraintLayout headerSpinners, @NonNull CheckBox hideHandled,
      @NonNull SearchView input, @NonNull AppCompatTextView inputTitle,
      @NonNull LinearLayout inputView, @NonNull RecyclerView list,
      @NonNull RecyclerView listActionsParent, @NonNull View listShadow, @NonNull Spinner location,
      @NonNull TextView locationTitle, @NonNull TextView moduleName, @NonNull NavigationView navView,
      @NonNull View popupInactiveScreen, @NonNull TextView rfid,
      @NonNull ImageButton searchOptionsButton, @NonNull TextView settingsTitle,
      @NonNull Spinner sortBy, @NonNull CheckBox sortByDistance, @NonNull TextView sortByTitle,
      @NonNull TextView timestamp, @NonNull FrameLayout titleRow, @NonNull TextView twTitle,
      @NonNull TextView weight) {
    this.rootView = rootView;
    this.actionMenu = actionMenu;
    this.constraintTitle = constraintTitle;
    this.content = content;
    this.contentMessage = contentMessage;
    this.drawer = drawer;
    this.header = header;
    this.headerSpinners = headerSpinners;
    this.hideHandled = hideHandled;
    this.input = input;
    this.inputTitle = inputTitle;
    this.inputView = inputView;
    this.list = list;
    this.listActionsParent = listActionsParent;
    this.listShadow = listShadow;
    this.location = location;
    this.locationTitle = locationTitle;
    this.moduleName = moduleName;
    this.navView = navView;
    this.popupInactiveScreen = popupInactiveScreen;
    this.rfid = rfid;
    this.searchOptionsButton = searchOptionsButton;
    this.settingsTitle = settingsTitle;
    this.sortBy = sortBy;
    this.sortByDistance = sortByDistance;
    this.sortByTitle = sortByTitle;
    this.timestamp = timestamp;
    this.titleRow = titleRow;
    this.twTitle = twTitle;
    this.weight = weight;
  }

  /**
   * Returns the DrawerLayout at the top of the tree. Every other field was found beneath it, so
   * this is the view to place in the fragment or window.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout params from a
   * container. The caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static FragmentHeliosManualCollectionSelectBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeliosManualCollectionSelectBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than the parent, and bind's DrawerLayout cast still holds. The parent, if given, only
    // supplies layout params, and the root is added to it by hand below.
    View root = inflater.inflate(R.layout.fragment_helios_manual_collection_select, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeliosManualCollectionSelectBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block, so after a break it still holds the ID of the
    // view that was not found, for the error message.
    int id;
    // Each lookup sets id first and breaks out of this block on a null result; only falling
    // through every check reaches the return. For example, if header is absent, id is R.id.header
    // when the break happens, and the later views are never searched for.
    missingId: {
      id = R.id.action_menu;
      // findChildViewById searches the views below rootView. The generic result is cast to the
      // declared type at this assignment, so a view with the right ID but the wrong class throws
      // ClassCastException rather than yielding null.
      ConstraintLayout actionMenu = ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_message;
      TextView contentMessage = ViewBindings.findChildViewById(rootView, id);
      if (contentMessage == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view passed to bind is not a DrawerLayout. That
      // can happen after the first four lookups have already succeeded.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_spinners;
      ConstraintLayout headerSpinners = ViewBindings.findChildViewById(rootView, id);
      if (headerSpinners == null) {
        break missingId;
      }

      id = R.id.hide_handled;
      CheckBox hideHandled = ViewBindings.findChildViewById(rootView, id);
      if (hideHandled == null) {
        break missingId;
      }

      id = R.id.input;
      SearchView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_title;
      AppCompatTextView inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.input_view;
      LinearLayout inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_actions_parent;
      RecyclerView listActionsParent = ViewBindings.findChildViewById(rootView, id);
      if (listActionsParent == null) {
        break missingId;
      }

      id = R.id.list_shadow;
      View listShadow = ViewBindings.findChildViewById(rootView, id);
      if (listShadow == null) {
        break missingId;
      }

      id = R.id.location;
      Spinner location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location_title;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      id = R.id.module_name;
      TextView moduleName = ViewBindings.findChildViewById(rootView, id);
      if (moduleName == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.popupInactiveScreen;
      View popupInactiveScreen = ViewBindings.findChildViewById(rootView, id);
      if (popupInactiveScreen == null) {
        break missingId;
      }

      id = R.id.rfid;
      TextView rfid = ViewBindings.findChildViewById(rootView, id);
      if (rfid == null) {
        break missingId;
      }

      id = R.id.search_options_button;
      ImageButton searchOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (searchOptionsButton == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.sort_by;
      Spinner sortBy = ViewBindings.findChildViewById(rootView, id);
      if (sortBy == null) {
        break missingId;
      }

      id = R.id.sort_by_distance;
      CheckBox sortByDistance = ViewBindings.findChildViewById(rootView, id);
      if (sortByDistance == null) {
        break missingId;
      }

      id = R.id.sort_by_title;
      TextView sortByTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortByTitle == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.title_row;
      FrameLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // Reached only when every lookup has found its view. The root cast here repeats the one made
      // for drawer.
      return new FragmentHeliosManualCollectionSelectBinding((DrawerLayout) rootView, actionMenu,
          constraintTitle, content, contentMessage, drawer, header, headerSpinners, hideHandled,
          input, inputTitle, inputView, list, listActionsParent, listShadow, location,
          locationTitle, moduleName, navView, popupInactiveScreen, rfid, searchOptionsButton,
          settingsTitle, sortBy, sortByDistance, sortByTitle, timestamp, titleRow, twTitle, weight);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name, so the message
    // shows the name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view means the tree given to bind does not match what this class expects.
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to catch
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
