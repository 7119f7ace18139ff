/*
 * Binds the input fragment layout, whose root is a FrameLayout, to a holder with typed references
 * to three descendant views. Both inflate overloads pass the inflated root to bind, which looks
 * the views up in declaration order and builds the holder only when every lookup succeeds.
 * Otherwise it throws NullPointerException naming the first absent id, so a returned instance
 * never holds a null field.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final EditText notAbleToCompleteComment;

  @NonNull
  public final ImageView notDone;

  private FragmentInputBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull EditText notAbleToCompleteComment,
      @NonNull ImageView notDone) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.notAbleToCompleteComment = notAbleToCompleteComment;
    this.notDone = notDone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root instead of the parent, which
    // is what bind expects to receive.
    View root = inflater.inflate(R.layout.fragment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      // The lookup is generic and its result is cast to the declared type, so a view with this id
      // but another class throws ClassCastException instead of breaking out.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.notAbleToCompleteComment;
      EditText notAbleToCompleteComment = ViewBindings.findChildViewById(rootView, id);
      if (notAbleToCompleteComment == null) {
        break missingId;
      }

      id = R.id.notDone;
      ImageView notDone = ViewBindings.findChildViewById(rootView, id);
      if (notDone == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded; the cast needs a FrameLayout root.
      return new FragmentInputBinding((FrameLayout) rootView, fragmentContainer,
          notAbleToCompleteComment, notDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
