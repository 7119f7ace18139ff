/*
 * Gives typed, final references to the views of the activity_collection layout so callers need no
 * id lookups or casts. inflate builds the view tree from the layout resource, optionally adds it
 * to a parent, and hands the root to bind. bind fetches each required child by id and passes them
 * all, plus the root cast to DrawerLayout, to the private constructor. If any lookup comes back
 * null, bind throws instead of returning. A binding object therefore exists only with every field
 * filled, and those fields never change afterwards.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.osmdroid.views.MapView;

/**
 * Holds one public final field per required child view, plus the private root. As a ViewBinding,
 * it exposes that root through getRoot. Instances come only from inflate or bind, because the
 * constructor is private.
 */
public final class ActivityCollectionBinding implements ViewBinding {
  /**
   * Same object as activityDrawer: bind casts the one root view to DrawerLayout for both fields.
   * It is kept private and reached through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Equator1 to Equator4 are typed as plain View, so only View methods are available on them
   * without a cast. bind looks them up in numeric order, so if several are missing, the
   * lowest-numbered one is reported.
   */
  @NonNull
  public final View Equator1;

  @NonNull
  public final View Equator2;

  @NonNull
  public final View Equator3;

  @NonNull
  public final View Equator4;

  @NonNull
  public final ConstraintLayout Header;

  /**
   * A CameraX PreviewView. The binding only locates it; starting a camera and connecting it to
   * this view happens elsewhere.
   */
  @NonNull
  public final PreviewView PhotoFrame;

  @NonNull
  public final FrameLayout PopupFrame;

  @NonNull
  public final ConstraintLayout actionMenu;

  /**
   * Unlike the other fields, this is not found by an id lookup. It is the root view itself, cast
   * in bind.
   */
  @NonNull
  public final DrawerLayout activityDrawer;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final LinearLayout changeServiceOrder;

  @NonNull
  public final ImageView changeServiceOrderIcon;

  @NonNull
  public final TextView changeServiceOrderText;

  @NonNull
  public final LinearLayout checkpointContainer;

  /**
   * A framework Chronometer. Holding the reference does not start or stop it; callers manage its
   * base time and running state.
   */
  @NonNull
  public final Chronometer chronometerTimer;

  @NonNull
  public final ImageButton closeQuickMenu;

  @NonNull
  public final TextView distanceUntillArrival;

  @NonNull
  public final FrameLayout drawerButton;

  /**
   * Material FloatingActionButton. fabTimer below has the same type, so a mix-up between the two
   * would still compile.
   */
  @NonNull
  public final FloatingActionButton fabBarcode;

  @NonNull
  public final FloatingActionButton fabTimer;

  @NonNull
  public final ImageButton followTruck;

  @NonNull
  public final TextView friendlyOnlineCounterText;

  @NonNull
  public final LinearLayout friendlyOnlineIndicator;

  @NonNull
  public final ImageButton groupBy;

  @NonNull
  public final LinearLayout handleButton;

  @NonNull
  public final View handleShadow;

  @NonNull
  public final HorizontalScrollView headerButtons;

  @NonNull
  public final View headerPadding;

  @NonNull
  public final View headerPaddingEnd;

  @NonNull
  public final ProgressBar heliosAddExtraLoadingBar;

  @NonNull
  public final TextView heliosAddExtraText;

  @NonNull
  public final ImageButton hideMarkers;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageButton info;

  @NonNull
  public final LinearLayout infoBarLayout;

  /**
   * infoBarList, list and listActionsParent are RecyclerViews. The binding attaches no adapter or
   * layout manager, so callers must set those before the lists show items.
   */
  @NonNull
  public final RecyclerView infoBarList;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView listActionsParent;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final View listShadow;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final LinearLayout maneuverPopup;

  @NonNull
  public final ImageView maneuverPopupIcon;

  @NonNull
  public final TextView manuverAddress;

  @NonNull
  public final TextView manuverTitle;

  /**
   * An osmdroid MapView, located here like any other child. Its map-specific setup and lifecycle
   * calls are left to the code using this binding.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final TextView menuAddress;

  @NonNull
  public final ImageButton menuArrow;

  @NonNull
  public final TextView menuTitle;

  /**
   * Typed as the Material ExtendedFloatingActionButton, so the layout element with this id must be
   * that class or a subclass. Otherwise the typed assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ExtendedFloatingActionButton multiSelectIndicator;

  @NonNull
  public final ConstraintLayout multiSelectInfo;

  @NonNull
  public final View multiSelectShadow;

  @NonNull
  public final View popupInactiveScreen;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout quickMenu;

  @NonNull
  public final LinearLayout quickMenuActions;

  @NonNull
  public final LinearLayout quickMenuActionsList;

  @NonNull
  public final ProgressBar quickMenuProgressBar;

  @NonNull
  public final TextView quickMenuProgressText;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final ImageView splitter;

  @NonNull
  public final LinearLayout splitterLayout;

  @NonNull
  public final ImageView switchMapList;

  @NonNull
  public final TextView text;

  @NonNull
  public final FrameLayout timerNotification;

  @NonNull
  public final FrameLayout titleRow;

  @NonNull
  public final ImageButton toggleViewButton;

  /**
   * Private, so outside code cannot build a binding with null or unchecked views. The parameter
   * order must match the argument order in bind's return statement exactly. Many parameters share
   * a type (View, LinearLayout, TextView, ImageButton), so swapping two of them would still
   * compile but silently wire fields to the wrong views.
   */
  private ActivityCollectionBinding(@NonNull DrawerLayout rootView, @NonNull View Equator1,
      @NonNull View Equator2, @NonNull View Equator3, @NonNull View Equator4,
      @NonNull ConstraintLayout Header, @NonNull PreviewView PhotoFrame,
      @NonNull FrameLayout PopupFrame, @NonNull ConstraintLayout actionMenu,
      @NonNull DrawerLayout activityDrawer, @NonNull ConstraintLayout bottomMenu,
      @NonNull LinearLayout changeServiceOrder, @NonNull ImageView changeServiceOrderIcon,
      @NonNull TextView changeServiceOrderText, @NonNull LinearLayout checkpointContainer,
      @NonNull Chronometer chronometerTimer, @NonNull ImageButton closeQuickMenu,
      @NonNull TextView distanceUntillArrival, @NonNull FrameLayout drawerButton,
      @NonNull FloatingActionButton fabBarcode, @NonNull FloatingActionButton fabTimer,
      @NonNull ImageButton followTruck, @NonNull TextView friendlyOnlineCounterText,
      @NonNull LinearLayout friendlyOnlineIndicator, @NonNull ImageButton groupBy,
      @NonNull LinearLayout handleButton, @NonNull View handleShadow,
      @NonNull HorizontalScrollView headerButtons, @NonNull View headerPadding,
      @NonNull View headerPaddingEnd, @NonNull ProgressBar heliosAddExtraLoadingBar,
      @NonNull TextView heliosAddExtraText, @NonNull ImageButton hideMarkers, @NonNull ImageView icon,
      @NonNull ImageButton info, @NonNull LinearLayout infoBarLayout,
      @NonNull RecyclerView infoBarList, @NonNull LinearLayout linearLayout,
      @NonNull RecyclerView list, @NonNull RecyclerView listActionsParent,
      @NonNull LinearLayout listLayout, @NonNull View listShadow,
      @NonNull ConstraintLayout mainContent, @NonNull LinearLayout maneuverPopup,
      @NonNull ImageView maneuverPopupIcon, @NonNull TextView manuverAddress,
      @NonNull TextView manuverTitle, @NonNull MapView map, @NonNull TextView menuAddress,
      @NonNull ImageButton menuArrow, @NonNull TextView menuTitle,
      @NonNull ExtendedFloatingActionButton multiSelectIndicator,
      @NonNull ConstraintLayout multiSelectInfo, @NonNull View multiSelectShadow,
      @NonNull View popupInactiveScreen, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout quickMenu, @NonNull LinearLayout quickMenuActions,
      @NonNull LinearLayout quickMenuActionsList, @NonNull ProgressBar quickMenuProgressBar,
      @NonNull TextView quickMenuProgressText, @NonNull ImageButton search,
      @NonNull ImageView splitter, @NonNull LinearLayout splitterLayout,
      @NonNull ImageView switchMapList, @NonNull TextView text,
      @NonNull FrameLayout timerNotification, @NonNull FrameLayout titleRow,
      @NonNull ImageButton toggleViewButton) {
    // Plain assignments with no null checks. bind has already rejected any missing view before
    // this constructor can run.
    this.rootView = rootView;
    this.Equator1 = Equator1;
    this.Equator2 = Equator2;
    this.Equator3 = Equator3;
    this.Equator4 = Equator4;
    this.Header = Header;
    this.PhotoFrame = PhotoFrame;
    this.PopupFrame = PopupFrame;
    this.actionMenu = actionMenu;
    // Receives the same instance as rootView above, so activityDrawer and getRoot() are
    // interchangeable.
    this.activityDrawer = activityDrawer;
    this.bottomMenu = bottomMenu;
    this.changeServiceOrder = changeServiceOrder;
    this.changeServiceOrderIcon = changeServiceOrderIcon;
    this.changeServiceOrderText = changeServiceOrderText;
    this.checkpointContainer = checkpointContainer;
    this.chronometerTimer = chronometerTimer;
    this.closeQuickMenu = closeQuickMenu;
    this.distanceUntillArrival = distanceUntillArrival;
    this.drawerButton = drawerButton;
    this.fabBarcode = fabBarcode;
    this.fabTimer = fabTimer;
    this.followTruck = followTruck;
    this.friendlyOnlineCounterText = friendlyOnlineCounterText;
    this.friendlyOnlineIndicator = friendlyOnlineIndicator;
    this.groupBy = groupBy;
    this.handleButton = handleButton;
    this.handleShadow = handleShadow;
    this.headerButtons = headerButtons;
    this.headerPadding = headerPadding;
    this.headerPaddingEnd = headerPaddingEnd;
    this.heliosAddExtraLoadingBar = heliosAddExtraLoadingBar;
    this.heliosAddExtraText = heliosAddExtraText;
    this.hideMarkers = hideMarkers;
    this.icon = icon;
    this.info = info;
    this.infoBarLayout = infoBarLayout;
    this.infoBarList = infoBarList;
    this.linearLayout = linearLayout;
    this.list = list;
    this.listActionsParent = listActionsParent;
    this.listLayout = listLayout;
    this.listShadow = listShadow;
    this.mainContent = mainContent;
    this.maneuverPopup = maneuverPopup;
    this.maneuverPopupIcon = maneuverPopupIcon;
    this.manuverAddress = manuverAddress;
    this.manuverTitle = manuverTitle;
    this.map = map;
    this.menuAddress = menuAddress;
    this.menuArrow = menuArrow;
    this.menuTitle = menuTitle;
    this.multiSelectIndicator = multiSelectIndicator;
    this.multiSelectInfo = multiSelectInfo;
    this.multiSelectShadow = multiSelectShadow;
    this.popupInactiveScreen = popupInactiveScreen;
    this.progressBar = progressBar;
    this.quickMenu = quickMenu;
    this.quickMenuActions = quickMenuActions;
    this.quickMenuActionsList = quickMenuActionsList;
    this.quickMenuProgressBar = quickMenuProgressBar;
    this.quickMenuProgressText = quickMenuProgressText;
    this.search = search;
    this.splitter = splitter;
    this.splitterLayout = splitterLayout;
    this.switchMapList = switchMapList;
    this.text = text;
    this.timerNotification = timerNotification;
    this.titleRow = titleRow;
    this.toggleViewButton = toggleViewButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the outermost view of the layout, for example to pass to an Activity's
    // setContentView or to return from a fragment's view creation.
    return rootView;
  }

  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. The inflater then has no parent to generate
    // LayoutParams for the root, so the root's layout_ attributes are not applied until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false deliberately, so the inflater returns the layout's own root rather than the
    // parent; bind needs that root. A non-null parent still lets the inflater build LayoutParams
    // for the root from its layout_ attributes.
    View root = inflater.inflate(R.layout.activity_collection, parent, false);
    // Attaching is done here, after inflating, and only when requested. The root goes in as the
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every binding made by inflate passes through the same checks as one made by bind directly.
    return bind(root);
  }

  /**
   * Accepts a tree that was already inflated elsewhere, as long as it comes from this layout. Its
   * root must be a DrawerLayout: the cast in bind throws a ClassCastException otherwise. Each
   * lookup reads the tree as it is now, so views removed earlier count as missing.
   */
  @NonNull
  public static ActivityCollectionBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one ends up in the exception.
    int id;
    // Labeled block. Each `break missingId` skips the return and falls through to the throw after
    // the block. Because id is reassigned just before every lookup, it still holds the failed
    // lookup's id at that point. For example, if the five views up to Header are found but
    // PhotoFrame is not, id equals R.id.PhotoFrame when the block is left.
    missingId: {
      id = R.id.Equator1;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself. The generic result takes the type of the local, so for typed locals,
      // a view of the wrong class under this id fails with a ClassCastException rather than a
      // null.
      View Equator1 = ViewBindings.findChildViewById(rootView, id);
      if (Equator1 == null) {
        break missingId;
      }

      id = R.id.Equator2;
      View Equator2 = ViewBindings.findChildViewById(rootView, id);
      if (Equator2 == null) {
        break missingId;
      }

      id = R.id.Equator3;
      View Equator3 = ViewBindings.findChildViewById(rootView, id);
      if (Equator3 == null) {
        break missingId;
      }

      id = R.id.Equator4;
      View Equator4 = ViewBindings.findChildViewById(rootView, id);
      if (Equator4 == null) {
        break missingId;
      }

      // Header is a ConstraintLayout. If the layout ever changes its class, this typed lookup and
      // the field type must change together.
      id = R.id.Header;
      ConstraintLayout Header = ViewBindings.findChildViewById(rootView, id);
      if (Header == null) {
        break missingId;
      }

      id = R.id.PhotoFrame;
      PreviewView PhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (PhotoFrame == null) {
        break missingId;
      }

      id = R.id.PopupFrame;
      FrameLayout PopupFrame = ViewBindings.findChildViewById(rootView, id);
      if (PopupFrame == null) {
        break missingId;
      }

      // Lookups use the resource names from the layout, such as action_menu. These can differ in
      // style from the camelCase field names, so renaming an id in the layout means changing this
      // constant.
      id = R.id.action_menu;
      ConstraintLayout actionMenu = ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      // Taken by casting the root, not by a lookup, so it can never trigger the missing-view path.
      // This cast runs only after the eight lookups before it succeed. A non-DrawerLayout root
      // that is also missing Equator1 is therefore reported as a missing view rather than a
      // ClassCastException.
      DrawerLayout activityDrawer = (DrawerLayout) rootView;

      id = R.id.bottom_menu;
      ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.changeServiceOrder;
      LinearLayout changeServiceOrder = ViewBindings.findChildViewById(rootView, id);
      if (changeServiceOrder == null) {
        break missingId;
      }

      id = R.id.changeServiceOrderIcon;
      ImageView changeServiceOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeServiceOrderIcon == null) {
        break missingId;
      }

      id = R.id.changeServiceOrderText;
      TextView changeServiceOrderText = ViewBindings.findChildViewById(rootView, id);
      if (changeServiceOrderText == null) {
        break missingId;
      }

      id = R.id.checkpointContainer;
      LinearLayout checkpointContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkpointContainer == null) {
        break missingId;
      }

      id = R.id.chronometer_timer;
      Chronometer chronometerTimer = ViewBindings.findChildViewById(rootView, id);
      if (chronometerTimer == null) {
        break missingId;
      }

      id = R.id.close_quick_menu;
      ImageButton closeQuickMenu = ViewBindings.findChildViewById(rootView, id);
      if (closeQuickMenu == null) {
        break missingId;
      }

      // The constant must match the id in the layout character for character, spelling included. A
      // mismatch stops compiling rather than failing at runtime.
      id = R.id.distance_untill_arrival;
      TextView distanceUntillArrival = ViewBindings.findChildViewById(rootView, id);
      if (distanceUntillArrival == null) {
        break missingId;
      }

      id = R.id.drawer_button;
      FrameLayout drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.fab_barcode;
      FloatingActionButton fabBarcode = ViewBindings.findChildViewById(rootView, id);
      if (fabBarcode == null) {
        break missingId;
      }

      id = R.id.fab_timer;
      FloatingActionButton fabTimer = ViewBindings.findChildViewById(rootView, id);
      if (fabTimer == null) {
        break missingId;
      }

      id = R.id.follow_truck;
      ImageButton followTruck = ViewBindings.findChildViewById(rootView, id);
      if (followTruck == null) {
        break missingId;
      }

      id = R.id.friendly_online_counter_text;
      TextView friendlyOnlineCounterText = ViewBindings.findChildViewById(rootView, id);
      if (friendlyOnlineCounterText == null) {
        break missingId;
      }

      id = R.id.friendly_online_indicator;
      LinearLayout friendlyOnlineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (friendlyOnlineIndicator == null) {
        break missingId;
      }

      id = R.id.group_by;
      ImageButton groupBy = ViewBindings.findChildViewById(rootView, id);
      if (groupBy == null) {
        break missingId;
      }

      id = R.id.handleButton;
      LinearLayout handleButton = ViewBindings.findChildViewById(rootView, id);
      if (handleButton == null) {
        break missingId;
      }

      id = R.id.handle_shadow;
      View handleShadow = ViewBindings.findChildViewById(rootView, id);
      if (handleShadow == null) {
        break missingId;
      }

      id = R.id.header_buttons;
      HorizontalScrollView headerButtons = ViewBindings.findChildViewById(rootView, id);
      if (headerButtons == null) {
        break missingId;
      }

      id = R.id.header_padding;
      View headerPadding = ViewBindings.findChildViewById(rootView, id);
      if (headerPadding == null) {
        break missingId;
      }

      id = R.id.header_padding_end;
      View headerPaddingEnd = ViewBindings.findChildViewById(rootView, id);
      if (headerPaddingEnd == null) {
        break missingId;
      }

      id = R.id.helios_add_extra_loading_bar;
      ProgressBar heliosAddExtraLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (heliosAddExtraLoadingBar == null) {
        break missingId;
      }

      id = R.id.helios_add_extra_text;
      TextView heliosAddExtraText = ViewBindings.findChildViewById(rootView, id);
      if (heliosAddExtraText == null) {
        break missingId;
      }

      id = R.id.hide_markers;
      ImageButton hideMarkers = ViewBindings.findChildViewById(rootView, id);
      if (hideMarkers == null) {
        break missingId;
      }

      // The short ids icon, info, list and text also appear as constants in the shared R.id class.
      // findChildViewById returns the first descendant carrying the id, so a nested view reusing
      // one of them could be the one found.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      ImageButton info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_bar_layout;
      LinearLayout infoBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoBarLayout == null) {
        break missingId;
      }

      id = R.id.info_bar_list;
      RecyclerView infoBarList = ViewBindings.findChildViewById(rootView, id);
      if (infoBarList == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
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

      id = R.id.listLayout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.list_shadow;
      View listShadow = ViewBindings.findChildViewById(rootView, id);
      if (listShadow == null) {
        break missingId;
      }

      id = R.id.main_content;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.maneuver_popup;
      LinearLayout maneuverPopup = ViewBindings.findChildViewById(rootView, id);
      if (maneuverPopup == null) {
        break missingId;
      }

      id = R.id.maneuver_popup_icon;
      ImageView maneuverPopupIcon = ViewBindings.findChildViewById(rootView, id);
      if (maneuverPopupIcon == null) {
        break missingId;
      }

      id = R.id.manuver_address;
      TextView manuverAddress = ViewBindings.findChildViewById(rootView, id);
      if (manuverAddress == null) {
        break missingId;
      }

      id = R.id.manuver_title;
      TextView manuverTitle = ViewBindings.findChildViewById(rootView, id);
      if (manuverTitle == null) {
        break missingId;
      }

      // The map is looked up like any other child. A layout variant without it would make bind
      // throw, naming this id.
      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.menu_address;
      TextView menuAddress = ViewBindings.findChildViewById(rootView, id);
      if (menuAddress == null) {
        break missingId;
      }

      id = R.id.menuArrow;
      ImageButton menuArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuArrow == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // Looked up with an ExtendedFloatingActionButton local, so the typed-assignment check
      // described above applies to this id too.
      id = R.id.multi_select_indicator;
      ExtendedFloatingActionButton multiSelectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectIndicator == null) {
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

      id = R.id.popupInactiveScreen;
      View popupInactiveScreen = ViewBindings.findChildViewById(rootView, id);
      if (popupInactiveScreen == null) {
        break missingId;
      }

      // progressBar and quickMenuProgressBar are separate ids. Both must exist for bind to
      // succeed, even when only one is shown at a time.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quick_menu;
      LinearLayout quickMenu = ViewBindings.findChildViewById(rootView, id);
      if (quickMenu == null) {
        break missingId;
      }

      id = R.id.quick_menu_actions;
      LinearLayout quickMenuActions = ViewBindings.findChildViewById(rootView, id);
      if (quickMenuActions == null) {
        break missingId;
      }

      id = R.id.quick_menu_actions_list;
      LinearLayout quickMenuActionsList = ViewBindings.findChildViewById(rootView, id);
      if (quickMenuActionsList == null) {
        break missingId;
      }

      id = R.id.quick_menu_progress_bar;
      ProgressBar quickMenuProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (quickMenuProgressBar == null) {
        break missingId;
      }

      id = R.id.quick_menu_progress_text;
      TextView quickMenuProgressText = ViewBindings.findChildViewById(rootView, id);
      if (quickMenuProgressText == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.splitter;
      ImageView splitter = ViewBindings.findChildViewById(rootView, id);
      if (splitter == null) {
        break missingId;
      }

      id = R.id.splitter_layout;
      LinearLayout splitterLayout = ViewBindings.findChildViewById(rootView, id);
      if (splitterLayout == null) {
        break missingId;
      }

      // switchMapList is an ImageView rather than an ImageButton. Click handling therefore depends
      // on the layout marking it clickable or on a listener being set.
      id = R.id.switch_map_list;
      ImageView switchMapList = ViewBindings.findChildViewById(rootView, id);
      if (switchMapList == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.timer_notification;
      FrameLayout timerNotification = ViewBindings.findChildViewById(rootView, id);
      if (timerNotification == null) {
        break missingId;
      }

      id = R.id.title_row;
      FrameLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      // This is the last required lookup. Once it succeeds, every local passed to the constructor
      // below is known to be non-null.
      id = R.id.toggle_view_button;
      ImageButton toggleViewButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleViewButton == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout a second time, for the private rootView parameter. This
      // cast succeeds whenever the one for activityDrawer did, since it is the same object. The
      // argument list is positional and must stay in step with the constructor's parameter list
      // whenever a view is added, removed or reordered.
      return new ActivityCollectionBinding((DrawerLayout) rootView, Equator1, Equator2, Equator3,
          Equator4, Header, PhotoFrame, PopupFrame, actionMenu, activityDrawer, bottomMenu,
          changeServiceOrder, changeServiceOrderIcon, changeServiceOrderText, checkpointContainer,
          chronometerTimer, closeQuickMenu, distanceUntillArrival, drawerButton, fabBarcode,
          fabTimer, followTruck, friendlyOnlineCounterText, friendlyOnlineIndicator, groupBy,
          handleButton, handleShadow, headerButtons, headerPadding, headerPaddingEnd,
          heliosAddExtraLoadingBar, heliosAddExtraText, hideMarkers,
          icon, info, infoBarLayout, infoBarList, linearLayout, list, listActionsParent, listLayout,
          listShadow, mainContent, maneuverPopup, maneuverPopupIcon, manuverAddress, manuverTitle,
          map, menuAddress, menuArrow, menuTitle, multiSelectIndicator, multiSelectInfo,
          multiSelectShadow, popupInactiveScreen, progressBar, quickMenu, quickMenuActions,
          quickMenuActionsList, quickMenuProgressBar, quickMenuProgressText, search, splitter,
          splitterLayout, switchMapList, text, timerNotification, titleRow, toggleViewButton);
    }
    // Converts the numeric id into its readable resource name for the message. For the map view,
    // getResourceName gives "com.mellera.evolution3collector:id/map", the package, type and entry
    // joined as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A tree without a required view is rejected outright rather than returning a binding with
    // null fields. For example, a missing map view gives the message "Missing required view with
    // ID: com.mellera.evolution3collector:id/map".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
