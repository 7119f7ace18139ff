/*
 * Binds the fragment_comment layout: a ConstraintLayout root with a header and footer
 * LinearLayout, a title TextView, an EditText comment_input, and cancel and continue Buttons. Both
 * inflate overloads end in bind. bind resolves the six ids in a fixed order and either returns a
 * binding with every reference set or throws a NullPointerException naming the first id it could
 * not find. References are final and the binding holds no other state.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance passes through the null checks in bind.
   */
  private FragmentCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull EditText commentInput,
      @NonNull Button continueButton, @NonNull LinearLayout footer, @NonNull LinearLayout header,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.commentInput = commentInput;
    this.continueButton = continueButton;
    this.footer = footer;
    this.header = header;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes stay unapplied until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching layout params without
    // attaching it yet.
    View root = inflater.inflate(R.layout.fragment_comment, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its last value survives the break and reaches
    // getResourceName.
    int id;
    // Every failed lookup breaks here, skipping the remaining lookups and the return.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.comment_input;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // cancelButton and continueButton share a type, as do footer and header, so a swap in this
      // call compiles but misbinds. The cast also requires a ConstraintLayout root, or it throws
      // ClassCastException.
      return new FragmentCommentBinding((ConstraintLayout) rootView, cancelButton, commentInput,
          continueButton, footer, header, title);
    }
    // Example message: "Missing required view with ID:
    // com.mellera.evolution3collector:id/comment_input" when comment_input is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
