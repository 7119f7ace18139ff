/*
 * Keeps typed references to the views of the admin_setting_tab layout, so callers can reach its
 * buttons, guideline and settings frame without looking each one up again. Callers get an instance
 * from inflate, which builds the view tree and passes it to bind, or they call bind directly on a
 * tree they already have. bind looks up every required child by ID and either returns a binding
 * with every field set or throws, naming the first ID it could not find. Beyond these final
 * references the binding holds no state.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class AdminSettingTabBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; that is the view a caller places in a window or
   * parent container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backupDatabaseButton;

  @NonNull
  public final Button buttonReset;

  @NonNull
  public final Button deleteRegistrations;

  @NonNull
  public final Button downloadVehicleTypeSettingsButton;

  /**
   * The guideline is bound like any other child with an ID, so removing it from the layout makes
   * bind throw even though a Guideline only positions other views.
   */
  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Button pushSettingsButton;

  @NonNull
  public final Button pushVehicleTypeSettingsButton;

  @NonNull
  public final FrameLayout settings;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final Button updateSettingsButton;

  private AdminSettingTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backupDatabaseButton, @NonNull Button buttonReset,
      @NonNull Button deleteRegistrations, @NonNull Button downloadVehicleTypeSettingsButton,
      @NonNull Guideline guideline6, @NonNull Button pushSettingsButton,
      @NonNull Button pushVehicleTypeSettingsButton, @NonNull FrameLayout settings,
      @NonNull Button syncButton, @NonNull Button updateSettingsButton) {
    this.rootView = rootView;
    this.backupDatabaseButton = backupDatabaseButton;
    this.buttonReset = buttonReset;
    this.deleteRegistrations = deleteRegistrations;
    this.downloadVehicleTypeSettingsButton = downloadVehicleTypeSettingsButton;
    this.guideline6 = guideline6;
    this.pushSettingsButton = pushSettingsButton;
    this.pushVehicleTypeSettingsButton = pushVehicleTypeSettingsButton;
    this.settings = settings;
    this.syncButton = syncButton;
    this.updateSettingsButton = updateSettingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes get no container to produce layout params, so
   * use the three-argument form when those params matter.
   */
  @NonNull
  public static AdminSettingTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdminSettingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // happens separately below. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.admin_setting_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminSettingTabBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in this fixed order and id always holds the ID being tried, so if both
      // backup_database_button and button_reset are missing, only backup_database_button is
      // reported.
      id = R.id.backup_database_button;
      Button backupDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (backupDatabaseButton == null) {
        break missingId;
      }

      id = R.id.button_reset;
      Button buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.delete_registrations;
      Button deleteRegistrations = ViewBindings.findChildViewById(rootView, id);
      if (deleteRegistrations == null) {
        break missingId;
      }

      id = R.id.download_vehicle_type_settings_button;
      Button downloadVehicleTypeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadVehicleTypeSettingsButton == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.push_settings_button;
      Button pushSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (pushSettingsButton == null) {
        break missingId;
      }

      id = R.id.push_vehicle_type_settings_button;
      Button pushVehicleTypeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (pushVehicleTypeSettingsButton == null) {
        break missingId;
      }

      id = R.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.sync_button;
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.update_settings_button;
      Button updateSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (updateSettingsButton == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast requires the view passed to bind to
      // be a ConstraintLayout, else ClassCastException.
      return new AdminSettingTabBinding((ConstraintLayout) rootView, backupDatabaseButton,
          buttonReset, deleteRegistrations, downloadVehicleTypeSettingsButton, guideline6,
          pushSettingsButton, pushVehicleTypeSettingsButton, settings, syncButton,
          updateSettingsButton);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry, so the
    // message identifies the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
