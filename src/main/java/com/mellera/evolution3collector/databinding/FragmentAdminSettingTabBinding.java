/*
 * Binds the admin settings tab layout, holding eleven buttons and one guideline, to final fields
 * so the tab's code can reach them directly. Callers inflate it through one of the inflate
 * overloads or pass a root that is already inflated to bind. bind looks up all twelve children in
 * a fixed order and stops with an exception on the first that is missing, so a binding is only
 * built when the whole layout is present.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentAdminSettingTabBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to ConstraintLayout, so any other root
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backupDatabaseButton;

  @NonNull
  public final Button buttonReset;

  @NonNull
  public final Button clearHelios;

  @NonNull
  public final Button clearHeliosCollection;

  @NonNull
  public final Button deleteRegistrations;

  @NonNull
  public final Button downloadVehicleTypeSettingsButton;

  @NonNull
  public final Button gpsTestSettingsButton;

  /**
   * A guideline is looked up like the buttons, so the binding fails if this constraint guide is
   * absent from the layout.
   */
  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Button pushSettingsButton;

  @NonNull
  public final Button pushVehicleTypeSettingsButton;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final Button updateSettingsButton;

  /**
   * Private so that, within this class, instances only come from bind after all twelve lookups
   * have succeeded.
   */
  private FragmentAdminSettingTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backupDatabaseButton, @NonNull Button buttonReset, @NonNull Button clearHelios,
      @NonNull Button clearHeliosCollection, @NonNull Button deleteRegistrations,
      @NonNull Button downloadVehicleTypeSettingsButton, @NonNull Button gpsTestSettingsButton,
      @NonNull Guideline guideline6, @NonNull Button pushSettingsButton,
      @NonNull Button pushVehicleTypeSettingsButton, @NonNull Button syncButton,
      @NonNull Button updateSettingsButton) {
    this.rootView = rootView;
    this.backupDatabaseButton = backupDatabaseButton;
    this.buttonReset = buttonReset;
    this.clearHelios = clearHelios;
    this.clearHeliosCollection = clearHeliosCollection;
    this.deleteRegistrations = deleteRegistrations;
    this.downloadVehicleTypeSettingsButton = downloadVehicleTypeSettingsButton;
    this.gpsTestSettingsButton = gpsTestSettingsButton;
    this.guideline6 = guideline6;
    this.pushSettingsButton = pushSettingsButton;
    this.pushVehicleTypeSettingsButton = pushVehicleTypeSettingsButton;
    this.syncButton = syncButton;
    this.updateSettingsButton = updateSettingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout params from the root element are not applied and the view
   * stays detached.
   */
  @NonNull
  public static FragmentAdminSettingTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminSettingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only shapes layout params, and attaching is
    // done by the explicit addView, which throws NullPointerException if parent is null while
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_admin_setting_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminSettingTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the last id looked up; e.g. if the first seven buttons are found but
    // guideline6 is missing, id holds guideline6 at the break, and the five ids after it are never
    // checked.
    missingId: {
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

      id = R.id.clear_helios;
      Button clearHelios = ViewBindings.findChildViewById(rootView, id);
      if (clearHelios == null) {
        break missingId;
      }

      id = R.id.clear_helios_collection;
      Button clearHeliosCollection = ViewBindings.findChildViewById(rootView, id);
      if (clearHeliosCollection == null) {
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

      id = R.id.gps_test_settings_button;
      Button gpsTestSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gpsTestSettingsButton == null) {
        break missingId;
      }

      // Guideline is a View subclass, so findChildViewById resolves it the same way as the
      // buttons.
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

      // Reached only after twelve non-null lookups; the argument order must match the
      // constructor's parameter order, since several consecutive parameters share the Button type
      // and swapping two would not fail to compile.
      return new FragmentAdminSettingTabBinding((ConstraintLayout) rootView, backupDatabaseButton,
          buttonReset, clearHelios, clearHeliosCollection, deleteRegistrations,
          downloadVehicleTypeSettingsButton, gpsTestSettingsButton, guideline6, pushSettingsButton,
          pushVehicleTypeSettingsButton, syncButton, updateSettingsButton);
    }
    // The message ends with the package:type/entry name of the missing view rather than its int
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
