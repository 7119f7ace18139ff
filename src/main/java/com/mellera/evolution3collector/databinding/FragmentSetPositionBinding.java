/*
 * Binds the set-position fragment layout to a holder with a title block, title text, a button and
 * an osmdroid MapView. The inflate overloads inflate the set-position layout and pass the root to
 * bind, which finds the four views in order. bind returns the holder only when all four exist;
 * otherwise it throws NullPointerException with the missing resource name.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

import org.osmdroid.views.MapView;

public final class FragmentSetPositionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintTitle;

  /**
   * The binding only holds the osmdroid map reference and never calls it; any map lifecycle
   * handling is left to its users.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final Button setPositionButton;

  @NonNull
  public final TextView twTitle;

  private FragmentSetPositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintTitle, @NonNull MapView map,
      @NonNull Button setPositionButton, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.constraintTitle = constraintTitle;
    this.map = map;
    this.setPositionButton = setPositionButton;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which bind needs as its search
    // root; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_set_position, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPositionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.map;
      // The lookup casts to osmdroid's MapView, so a different map class declared under this id
      // throws ClassCastException.
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.set_position_button;
      Button setPositionButton = ViewBindings.findChildViewById(rootView, id);
      if (setPositionButton == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only once every lookup succeeded; the cast needs a ConstraintLayout root.
      return new FragmentSetPositionBinding((ConstraintLayout) rootView, constraintTitle, map,
          setPositionButton, twTitle);
    }
    // The id still holds the value of the lookup that failed, because each step assigns it just
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
