/*
 * Binds the background location request layout to typed fields: a header, title and text views, a
 * value container, and accept and deny buttons. Both inflate overloads inflate without attaching
 * and end in bind. bind looks up six children in order and throws on the first that is missing;
 * the seventh field, mainContent, is the root itself. The constructor sets every reference once.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentBackgroundLocationRequestBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutDevelopedBy;

  @NonNull
  public final TextView aboutHeader;

  @NonNull
  public final TextView aboutMapTitle;

  @NonNull
  public final LinearLayout aboutMapValue;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final Button buttonDeny;

  /**
   * Same object as rootView, assigned from the root rather than found by id, so changes made
   * through either field affect the same view.
   */
  @NonNull
  public final LinearLayout mainContent;

  private FragmentBackgroundLocationRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aboutDevelopedBy, @NonNull TextView aboutHeader,
      @NonNull TextView aboutMapTitle, @NonNull LinearLayout aboutMapValue,
      @NonNull Button buttonAccept, @NonNull Button buttonDeny, @NonNull LinearLayout mainContent) {
    this.rootView = rootView;
    this.aboutDevelopedBy = aboutDevelopedBy;
    this.aboutHeader = aboutHeader;
    this.aboutMapTitle = aboutMapTitle;
    this.aboutMapValue = aboutMapValue;
    this.buttonAccept = buttonAccept;
    this.buttonDeny = buttonDeny;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means layout params from the root element are ignored and the view is not
   * attached.
   */
  @NonNull
  public static FragmentBackgroundLocationRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundLocationRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_background_location_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundLocationRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is about_developed_by, about_header, about_map_title, about_map_value, button_accept,
    // button_deny; if the first four exist and button_accept does not, id holds button_accept at
    // the break and button_deny is not checked.
    missingId: {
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

      id = R.id.button_accept;
      Button buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.button_deny;
      Button buttonDeny = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeny == null) {
        break missingId;
      }

      // No lookup and no change to id, so this step never triggers the exception; the later cast
      // of rootView yields this same object.
      LinearLayout mainContent = (LinearLayout) rootView;

      return new FragmentBackgroundLocationRequestBinding((LinearLayout) rootView, aboutDevelopedBy,
          aboutHeader, aboutMapTitle, aboutMapValue, buttonAccept, buttonDeny, mainContent);
    }
    // getResourceName gives the package:type/entry name of the last id tried, which is the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
