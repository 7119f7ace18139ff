/*
 * Holds typed references to the views of the activity_search layout so callers can reach them
 * without repeated lookups. An instance is built only through bind, either directly on an existing
 * view tree or through inflate, which inflates the layout and then calls bind. bind resolves each
 * required view under the root in a fixed order. It stops at the first one that is absent and
 * throws with that id's resource name; otherwise it passes all of them to the private constructor.
 * The root must be a DrawerLayout and is exposed both through getRoot and as the searchDrawer
 * field.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.widget.Spinner;
import com.google.android.material.navigation.NavigationView;

/**
 * All view fields are public final and set once by the constructor, so callers read them directly
 * and the set of views cannot change after bind.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and read through getRoot; it is the same object as
   * searchDrawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout PopupFrame;

  @NonNull
  public final ConstraintLayout actionMenu;

  @NonNull
  public final ImageButton closeMultiselect;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView contentMessage;

  /**
   * Typed as the app's own Spinner from its widget package, not android.widget.Spinner; the
   * location field uses the same type, so both ids must resolve to that class.
   */
  @NonNull
  public final Spinner definedInputs;

  @NonNull
  public final ExpandableListView expandableFieldList;

  @NonNull
  public final TextView fieldTitle;

  /**
   * A Guideline is a ConstraintLayout positioning helper, but it is still a required lookup, so
   * bind fails if the layout lacks this id.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final LinearLayout handleButton;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout headerSpinners;

  @NonNull
  public final CheckBox hideHandled;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView infoIcon;

  /**
   * This is android.widget.SearchView, not the AndroidX one, so the view carrying this id must be
   * that class or a subclass or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SearchView input;

  /**
   * Typed as AppCompatTextView, while the other titles are plain TextView, so the view found for
   * this id must be an AppCompatTextView or a subclass.
   */
  @NonNull
  public final AppCompatTextView inputTitle;

  @NonNull
  public final LinearLayout inputView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView listActionsParent;

  /**
   * Declared as plain View, so any view class carrying this id satisfies the lookup;
   * multiSelectShadow and popupInactiveScreen work the same way.
   */
  @NonNull
  public final View listShadow;

  @NonNull
  public final Spinner location;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ConstraintLayout multiSelectInfo;

  @NonNull
  public final View multiSelectShadow;

  @NonNull
  public final TextView multiselectText;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final View popupInactiveScreen;

  @NonNull
  public final ImageButton searchButton;

  /**
   * Not looked up by id: bind sets it to the root itself, so it always refers to the same object
   * that getRoot returns.
   */
  @NonNull
  public final DrawerLayout searchDrawer;

  @NonNull
  public final ImageButton searchOptionsButton;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final CheckBox sortByDistance;

  @NonNull
  public final TextView text;

  @NonNull
  public final FrameLayout titleRow;

  @NonNull
  public final TextView twTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivitySearchBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout PopupFrame,
      @NonNull ConstraintLayout actionMenu, @NonNull ImageButton closeMultiselect,
      @NonNull ConstraintLayout constraintTitle, @NonNull ConstraintLayout content,
      @NonNull TextView contentMessage, @NonNull Spinner definedInputs,
      @NonNull ExpandableListView expandableFieldList, @NonNull TextView fieldTitle,
      @NonNull Guideline guideline2, @NonNull LinearLayout handleButton,
      @NonNull ConstraintLayout header, @NonNull ConstraintLayout headerSpinners,
      @NonNull CheckBox hideHandled, @NonNull ImageView icon, @NonNull ImageView infoIcon,
      @NonNull SearchView input, @NonNull AppCompatTextView inputTitle,
      @NonNull LinearLayout inputView, @NonNull RecyclerView list,
      @NonNull RecyclerView listActionsParent, @NonNull View listShadow, @NonNull Spinner location,
      @NonNull TextView locationTitle, @NonNull ConstraintLayout mainContent,
      @NonNull ConstraintLayout multiSelectInfo, @NonNull View multiSelectShadow,
      @NonNull TextView multiselectText, @NonNull NavigationView navView,
      @NonNull View popupInactiveScreen, @NonNull ImageButton searchButton,
      @NonNull DrawerLayout searchDrawer, @NonNull ImageButton searchOptionsButton,
      @NonNull TextView settingsTitle, @NonNull CheckBox sortByDistance, @NonNull TextView text,
      @NonNull FrameLayout titleRow, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.PopupFrame = PopupFrame;
    this.actionMenu = actionMenu;
    this.closeMultiselect = closeMultiselect;
    this.constraintTitle = constraintTitle;
    this.content = content;
    this.contentMessage = contentMessage;
    this.definedInputs = definedInputs;
    this.expandableFieldList = expandableFieldList;
    this.fieldTitle = fieldTitle;
    this.guideline2 = guideline2;
    this.handleButton = handleButton;
    this.header = header;
    this.headerSpinners = headerSpinners;
    this.hideHandled = hideHandled;
    this.icon = icon;
    this.infoIcon = infoIcon;
    this.input = input;
    this.inputTitle = inputTitle;
    this.inputView = inputView;
    this.list = list;
    this.listActionsParent = listActionsParent;
    this.listShadow = listShadow;
    this.location = location;
    this.locationTitle = locationTitle;
    this.mainContent = mainContent;
    this.multiSelectInfo = multiSelectInfo;
    this.multiSelectShadow = multiSelectShadow;
    this.multiselectText = multiselectText;
    this.navView = navView;
    this.popupInactiveScreen = popupInactiveScreen;
    this.searchButton = searchButton;
    this.searchDrawer = searchDrawer;
    this.searchOptionsButton = searchOptionsButton;
    this.settingsTitle = settingsTitle;
    this.sortByDistance = sortByDistance;
    this.text = text;
    this.titleRow = titleRow;
    this.twTitle = twTitle;
  }

  /**
   * Returns the root DrawerLayout, narrowing the View return type declared by the ViewBinding
   * interface.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the inflated root gets no layout params from a parent and
   * is not attached anywhere.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout root rather than
    // the parent; the parent is used only to build layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required view under rootView and builds the binding. It throws
   * NullPointerException naming the first missing id, and ClassCastException if rootView is not a
   * DrawerLayout or if a found view has an incompatible class.
   */
  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed; the order of these checks decides which missing view is reported when several are
      // absent.
      id = R.id.PopupFrame;
      // findChildViewById searches the root's descendants and returns null when none has the id;
      // its generic result is cast to the declared type here, so a view of another class throws
      // ClassCastException at this assignment.
      FrameLayout PopupFrame = ViewBindings.findChildViewById(rootView, id);
      if (PopupFrame == null) {
        // The break skips the remaining lookups and the return, jumping straight to the exception
        // code after the labelled block.
        break missingId;
      }

      id = R.id.action_menu;
      ConstraintLayout actionMenu = ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      id = R.id.close_multiselect;
      ImageButton closeMultiselect = ViewBindings.findChildViewById(rootView, id);
      if (closeMultiselect == null) {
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

      id = R.id.defined_inputs;
      Spinner definedInputs = ViewBindings.findChildViewById(rootView, id);
      if (definedInputs == null) {
        break missingId;
      }

      id = R.id.expandable_field_list;
      ExpandableListView expandableFieldList = ViewBindings.findChildViewById(rootView, id);
      if (expandableFieldList == null) {
        break missingId;
      }

      id = R.id.field_title;
      TextView fieldTitle = ViewBindings.findChildViewById(rootView, id);
      if (fieldTitle == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.handleButton;
      LinearLayout handleButton = ViewBindings.findChildViewById(rootView, id);
      if (handleButton == null) {
        break missingId;
      }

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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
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

      id = R.id.main_content;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.multi_select_info;
      ConstraintLayout multiSelectInfo = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectInfo == null) {
        break missingId;
      }

      id = R.id.multi_select_shadow;
      View multiSelectShadow = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectShadow == null) {
        break missingId;
      }

      id = R.id.multiselect_text;
      TextView multiselectText = ViewBindings.findChildViewById(rootView, id);
      if (multiselectText == null) {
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

      id = R.id.search_button;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup because findChildViewById searches only
      // the root's children; if rootView is not a DrawerLayout, this throws ClassCastException
      // after the earlier lookups have already passed.
      DrawerLayout searchDrawer = (DrawerLayout) rootView;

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

      id = R.id.sort_by_distance;
      CheckBox sortByDistance = ViewBindings.findChildViewById(rootView, id);
      if (sortByDistance == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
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

      // Reached only when all lookups succeeded; the root is passed twice, once as rootView and
      // once as searchDrawer.
      return new ActivitySearchBinding((DrawerLayout) rootView, PopupFrame, actionMenu,
          closeMultiselect, constraintTitle, content, contentMessage, definedInputs,
          expandableFieldList, fieldTitle, guideline2, handleButton, header, headerSpinners,
          hideHandled, icon, infoIcon, input, inputTitle, inputView, list, listActionsParent,
          listShadow, location, locationTitle, mainContent, multiSelectInfo, multiSelectShadow,
          multiselectText, navView, popupInactiveScreen, searchButton, searchDrawer,
          searchOptionsButton, settingsTitle, sortByDistance, text, titleRow, twTitle);
    }
    // Reached only through a break, so id is the first missing view. For example, if content and
    // every view before it exist but content_message does not, id is R.id.content_message and the
    // message ends with its resource name in package:id/content_message form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
