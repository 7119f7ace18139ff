/*
 * View binding for the activity_about layout. It inflates the layout or wraps an existing view,
 * looks up each required child by ID and keeps typed references to them. inflate defers to bind,
 * so both paths share the same checks, and bind either returns a fully populated binding or
 * throws. The root view itself must be a LinearLayout, since bind casts it without checking.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; every child field below was found beneath
   * it.
   */
  private final LinearLayout rootView;

  public final FrameLayout PopupFrame;

  public final TextView aboutDevelopedBy;

  public final TextView aboutHeader;

  public final TextView aboutMapTitle;

  public final LinearLayout aboutMapValue;

  public final TextView aboutMapValueLink;

  public final TextView aboutVersionTitle;

  public final TextView aboutVersionValue;

  private ActivityAboutBinding(LinearLayout rootView, FrameLayout PopupFrame,
      TextView aboutDevelopedBy, TextView aboutHeader,
      TextView aboutMapTitle, LinearLayout aboutMapValue,
      TextView aboutMapValueLink, TextView aboutVersionTitle,
      TextView aboutVersionValue) {
    this.rootView = rootView;
    this.PopupFrame = PopupFrame;
    this.aboutDevelopedBy = aboutDevelopedBy;
    this.aboutHeader = aboutHeader;
    this.aboutMapTitle = aboutMapTitle;
    this.aboutMapValue = aboutMapValue;
    this.aboutMapValueLink = aboutMapValueLink;
    this.aboutVersionTitle = aboutVersionTitle;
    this.aboutVersionValue = aboutVersionValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the layout parameters on the XML root
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the returned root is the
    // layout itself rather than the parent; parent must be non-null when attachToParent is true,
    // or addView fails.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutBinding bind(View rootView) {
    // id always holds the ID last looked up, so when a lookup fails and the labelled block is
    // left, it names the view that was missing.
    int id;
    missingId: {
      id = R.id.PopupFrame;
      FrameLayout PopupFrame = ViewBindings.findChildViewById(rootView, id);
      if (PopupFrame == null) {
        break missingId;
      }

      id = R.id.about_developed_by;
      TextView aboutDevelopedBy = ViewBindings.findChildViewById(rootView, id);
      if (aboutDevelopedBy == null) {
        break missingId;
      }

      id = R.id.about_header;
      TextView aboutHeader = ViewBindings.findChildViewById(rootView, id);
      if (aboutHeader == null) {
        break missingId;
      }

      id = R.id.about_map_title;
      TextView aboutMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutMapTitle == null) {
        break missingId;
      }

      id = R.id.about_map_value;
      LinearLayout aboutMapValue = ViewBindings.findChildViewById(rootView, id);
      if (aboutMapValue == null) {
        break missingId;
      }

      id = R.id.about_map_value_link;
      TextView aboutMapValueLink = ViewBindings.findChildViewById(rootView, id);
      if (aboutMapValueLink == null) {
        break missingId;
      }

      id = R.id.about_version_title;
      TextView aboutVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionTitle == null) {
        break missingId;
      }

      id = R.id.about_version_value;
      TextView aboutVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionValue == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, PopupFrame, aboutDevelopedBy,
          aboutHeader, aboutMapTitle, aboutMapValue, aboutMapValueLink, aboutVersionTitle,
          aboutVersionValue);
    }
    // Turns the numeric ID into its resource name for the message; for example, if about_header
    // were absent, checking stops there and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
