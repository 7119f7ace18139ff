/*
 * Binds the views of the dialog_image_selection layout to typed final fields so callers reach them
 * without repeated lookups. Callers start with one of the inflate overloads, or call bind with a
 * view already inflated from this layout; both paths end in bind. bind looks up every required
 * child id in a fixed order and hands the views to the private constructor. A missing child aborts
 * with a NullPointerException naming that id, so a returned binding always has every field set.
 * The root must be a ConstraintLayout, and imageSelectionDialog holds that same root rather than a
 * child.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * Holds one reference per required view in the dialog. All fields are final and set once in the
 * constructor, so a binding never changes which views it points at.
 */
public final class DialogImageSelectionBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the passed view to ConstraintLayout, so a root
   * of another type fails with a ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonLoad;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayout imageGroup;

  /**
   * The same object as rootView. bind assigns the root itself here instead of searching for it,
   * because the child lookup does not examine the view it starts from.
   */
  @NonNull
  public final ConstraintLayout imageSelectionDialog;

  @NonNull
  public final ImageView loadCloudServiceOrderIcon;

  @NonNull
  public final ImageView loadLocalServiceOrderIcon;

  @NonNull
  public final TextView loadLocalServiceOrderText;

  @NonNull
  public final TextView loadManualServiceOrderText;

  @NonNull
  public final ImageView loadSettingServiceOrderIcon;

  @NonNull
  public final TextView loadSettingServiceOrderText;

  @NonNull
  public final LinearLayout localSaveServiceOrder;

  @NonNull
  public final LinearLayout localSaveServiceOrderContainer;

  @NonNull
  public final LinearLayout manualServiceOrder;

  @NonNull
  public final LinearLayout manualServiceOrderContainer;

  @NonNull
  public final LinearLayout settingServiceOrder;

  @NonNull
  public final LinearLayout settingServiceOrderContainer;

  @NonNull
  public final TextView twContent;

  @NonNull
  public final TextView twDialogTitle;

  /**
   * Private, so the only way to build a binding is through bind, which passes the views only after
   * each lookup has returned non-null.
   */
  private DialogImageSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonLoad,
      @NonNull View divider1, @NonNull View divider2, @NonNull LinearLayout imageGroup,
      @NonNull ConstraintLayout imageSelectionDialog, @NonNull ImageView loadCloudServiceOrderIcon,
      @NonNull ImageView loadLocalServiceOrderIcon, @NonNull TextView loadLocalServiceOrderText,
      @NonNull TextView loadManualServiceOrderText, @NonNull ImageView loadSettingServiceOrderIcon,
      @NonNull TextView loadSettingServiceOrderText, @NonNull LinearLayout localSaveServiceOrder,
      @NonNull LinearLayout localSaveServiceOrderContainer,
      @NonNull LinearLayout manualServiceOrder,
      @NonNull LinearLayout manualServiceOrderContainer,
      @NonNull LinearLayout settingServiceOrder,
      @NonNull LinearLayout settingServiceOrderContainer, @NonNull TextView twContent,
      @NonNull TextView twDialogTitle) {
    this.rootView = rootView;
    this.buttonLoad = buttonLoad;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.imageGroup = imageGroup;
    this.imageSelectionDialog = imageSelectionDialog;
    this.loadCloudServiceOrderIcon = loadCloudServiceOrderIcon;
    this.loadLocalServiceOrderIcon = loadLocalServiceOrderIcon;
    this.loadLocalServiceOrderText = loadLocalServiceOrderText;
    this.loadManualServiceOrderText = loadManualServiceOrderText;
    this.loadSettingServiceOrderIcon = loadSettingServiceOrderIcon;
    this.loadSettingServiceOrderText = loadSettingServiceOrderText;
    this.localSaveServiceOrder = localSaveServiceOrder;
    this.localSaveServiceOrderContainer = localSaveServiceOrderContainer;
    this.manualServiceOrder = manualServiceOrder;
    this.manualServiceOrderContainer = manualServiceOrderContainer;
    this.settingServiceOrder = settingServiceOrder;
    this.settingServiceOrderContainer = settingServiceOrderContainer;
    this.twContent = twContent;
    this.twDialogTitle = twDialogTitle;
  }

  /**
   * Returns the top view of the inflated layout, the same instance as imageSelectionDialog.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and stays
   * detached; same as inflate(inflater, null, false).
   */
  @NonNull
  public static DialogImageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates dialog_image_selection and binds it. Passing attachToParent as true requires a
   * non-null parent, because the root is then added to it with addView.
   */
  @NonNull
  public static DialogImageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root's layout parameters are generated for it.
    // Passing false keeps the inflater from attaching; attaching is done explicitly below, so bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_image_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. The order of the lookups below only
   * decides which id is reported when several are missing: with both divider2 and tw_content
   * absent, the divider2 check breaks out first and only divider2 is named.
   */
  @NonNull
  public static DialogImageSelectionBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the views below rootView and returns null when
      // none carries the id. A view found with the right id but of a different class fails with a
      // ClassCastException at the typed assignment.
      id = R.id.button_load;
      Button buttonLoad = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoad == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.imageGroup;
      LinearLayout imageGroup = ViewBindings.findChildViewById(rootView, id);
      if (imageGroup == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, since the child search would never find the
      // root's own id. This step cannot break out.
      ConstraintLayout imageSelectionDialog = (ConstraintLayout) rootView;

      id = R.id.load_cloud_service_order_icon;
      ImageView loadCloudServiceOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadCloudServiceOrderIcon == null) {
        break missingId;
      }

      id = R.id.load_local_service_order_icon;
      ImageView loadLocalServiceOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadLocalServiceOrderIcon == null) {
        break missingId;
      }

      id = R.id.load_local_service_order_text;
      TextView loadLocalServiceOrderText = ViewBindings.findChildViewById(rootView, id);
      if (loadLocalServiceOrderText == null) {
        break missingId;
      }

      id = R.id.load_manual_service_order_text;
      TextView loadManualServiceOrderText = ViewBindings.findChildViewById(rootView, id);
      if (loadManualServiceOrderText == null) {
        break missingId;
      }

      id = R.id.load_setting_service_order_icon;
      ImageView loadSettingServiceOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadSettingServiceOrderIcon == null) {
        break missingId;
      }

      id = R.id.load_setting_service_order_text;
      TextView loadSettingServiceOrderText = ViewBindings.findChildViewById(rootView, id);
      if (loadSettingServiceOrderText == null) {
        break missingId;
      }

      id = R.id.local_save_service_order;
      LinearLayout localSaveServiceOrder = ViewBindings.findChildViewById(rootView, id);
      if (localSaveServiceOrder == null) {
        break missingId;
      }

      id = R.id.local_save_service_order_container;
      LinearLayout localSaveServiceOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (localSaveServiceOrderContainer == null) {
        break missingId;
      }

      id = R.id.manual_service_order;
      LinearLayout manualServiceOrder = ViewBindings.findChildViewById(rootView, id);
      if (manualServiceOrder == null) {
        break missingId;
      }

      id = R.id.manual_service_order_container;
      LinearLayout manualServiceOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (manualServiceOrderContainer == null) {
        break missingId;
      }

      id = R.id.setting_service_order;
      LinearLayout settingServiceOrder = ViewBindings.findChildViewById(rootView, id);
      if (settingServiceOrder == null) {
        break missingId;
      }

      id = R.id.setting_service_order_container;
      LinearLayout settingServiceOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingServiceOrderContainer == null) {
        break missingId;
      }

      id = R.id.tw_content;
      TextView twContent = ViewBindings.findChildViewById(rootView, id);
      if (twContent == null) {
        break missingId;
      }

      id = R.id.tw_dialog_title;
      TextView twDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (twDialogTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The root is cast again for the rootView
      // field, so rootView and imageSelectionDialog are one instance.
      return new DialogImageSelectionBinding((ConstraintLayout) rootView, buttonLoad, divider1,
          divider2, imageGroup, imageSelectionDialog, loadCloudServiceOrderIcon,
          loadLocalServiceOrderIcon, loadLocalServiceOrderText, loadManualServiceOrderText,
          loadSettingServiceOrderIcon, loadSettingServiceOrderText, localSaveServiceOrder,
          localSaveServiceOrderContainer, manualServiceOrder, manualServiceOrderContainer,
          settingServiceOrder, settingServiceOrderContainer, twContent, twDialogTitle);
    }
    // id still holds the value set just before the failing check, so the name reported is that of
    // the first missing view, in the full package:type/entry form that getResourceName gives.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException with that name appended, never as null
    // fields, so callers need not null-check the views of a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
