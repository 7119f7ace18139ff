/*
 * Gives typed access to the views of the dialog_collection_activity_info layout: a header with a
 * title, an ok button, a guideline and a set of views held only as the base View type. inflate
 * builds the view tree from that layout and passes it to bind. bind finds every required child by
 * id in a fixed order and either returns a binding holding all of them or throws, naming the first
 * one not found. getRoot returns the FrameLayout the tree was bound from, and the final fields
 * stay tied to that one tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogCollectionActivityInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The color and icon fields are typed as plain View, so callers get only View methods without
   * casting, and the layout may declare any View subclass under these ids.
   */
  @NonNull
  public final View colorDeviation;

  @NonNull
  public final View colorDone;

  @NonNull
  public final View colorInQueue;

  @NonNull
  public final View colorOneTime;

  @NonNull
  public final View colorPartiallyDone;

  @NonNull
  public final View colorSelected;

  @NonNull
  public final View colorUnhandled;

  /**
   * Held as a Guideline, so the view with this id must be a Guideline or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final View holdMarkerIcon;

  @NonNull
  public final Button okButton;

  @NonNull
  public final View truckIcon;

  @NonNull
  public final TextView twTitle;

  private DialogCollectionActivityInfoBinding(@NonNull FrameLayout rootView,
      @NonNull View colorDeviation, @NonNull View colorDone, @NonNull View colorInQueue,
      @NonNull View colorOneTime, @NonNull View colorPartiallyDone, @NonNull View colorSelected,
      @NonNull View colorUnhandled, @NonNull Guideline guideline7,
      @NonNull ConstraintLayout header, @NonNull View holdMarkerIcon, @NonNull Button okButton,
      @NonNull View truckIcon, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.colorDeviation = colorDeviation;
    this.colorDone = colorDone;
    this.colorInQueue = colorInQueue;
    this.colorOneTime = colorOneTime;
    this.colorPartiallyDone = colorPartiallyDone;
    this.colorSelected = colorSelected;
    this.colorUnhandled = colorUnhandled;
    this.guideline7 = guideline7;
    this.header = header;
    this.holdMarkerIcon = holdMarkerIcon;
    this.okButton = okButton;
    this.truckIcon = truckIcon;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCollectionActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): there is no container, so the root gets no
    // parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCollectionActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater returns the layout's own root rather
    // than parent, and bind runs on that root. With attachToParent true, parent must not be null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_collection_activity_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCollectionActivityInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      // Lookups run in this order and the first null breaks out. For example, with color_done
      // absent, id stays R.id.color_done and the views after it are never searched.
      id = R.id.color_deviation;
      // findChildViewById searches below rootView, and its result type is inferred from the
      // assignment. A view of another class under this id therefore fails here with
      // ClassCastException rather than returning null.
      View colorDeviation = ViewBindings.findChildViewById(rootView, id);
      if (colorDeviation == null) {
        break missingId;
      }

      id = R.id.color_done;
      View colorDone = ViewBindings.findChildViewById(rootView, id);
      if (colorDone == null) {
        break missingId;
      }

      id = R.id.color_in_queue;
      View colorInQueue = ViewBindings.findChildViewById(rootView, id);
      if (colorInQueue == null) {
        break missingId;
      }

      id = R.id.color_one_time;
      View colorOneTime = ViewBindings.findChildViewById(rootView, id);
      if (colorOneTime == null) {
        break missingId;
      }

      id = R.id.color_partially_done;
      View colorPartiallyDone = ViewBindings.findChildViewById(rootView, id);
      if (colorPartiallyDone == null) {
        break missingId;
      }

      id = R.id.color_selected;
      View colorSelected = ViewBindings.findChildViewById(rootView, id);
      if (colorSelected == null) {
        break missingId;
      }

      id = R.id.color_unhandled;
      View colorUnhandled = ViewBindings.findChildViewById(rootView, id);
      if (colorUnhandled == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hold_marker_icon;
      View holdMarkerIcon = ViewBindings.findChildViewById(rootView, id);
      if (holdMarkerIcon == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.truck_icon;
      View truckIcon = ViewBindings.findChildViewById(rootView, id);
      if (truckIcon == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed, so a missing child is reported
      // before a root that is not a FrameLayout fails with ClassCastException.
      return new DialogCollectionActivityInfoBinding((FrameLayout) rootView, colorDeviation,
          colorDone, colorInQueue, colorOneTime, colorPartiallyDone, colorSelected, colorUnhandled,
          guideline7, header, holdMarkerIcon, okButton, truckIcon, twTitle);
    }
    // getResourceName turns the id into its full package:type/entry name for the message. Throwing
    // instead of returning null means callers never receive a partly bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
