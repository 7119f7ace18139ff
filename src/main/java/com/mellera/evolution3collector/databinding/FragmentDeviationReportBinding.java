/*
 * Holds typed references to the views of the fragment_deviation_report layout, so callers reach
 * them without their own id lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind resolves twenty child ids in a fixed order and builds the instance through the private
 * constructor only when every one is found. The first absent id ends the lookup with a
 * NullPointerException naming that id. All fields are final and set once, and getRoot hands back
 * the ConstraintLayout root.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentDeviationReportBinding implements ViewBinding {
  /**
   * The inflated layout root. bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button DeleteButton;

  @NonNull
  public final FrameLayout PopupFrame;

  @NonNull
  public final Button RegisterButton;

  @NonNull
  public final TextView ViewXPhotos;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final RecyclerView deviationCategoryList;

  @NonNull
  public final EditText deviationDoubleInput;

  @NonNull
  public final ConstraintLayout deviationInfoContainer;

  /**
   * Typed as a plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View deviationInfoShadow;

  @NonNull
  public final ImageButton deviationTakeImageButton;

  @NonNull
  public final EditText deviationTextInput;

  @NonNull
  public final ImageButton deviationViewImages;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout imageButtonActionsContainer;

  @NonNull
  public final LinearLayout imageButtonActionsTitleContainer;

  @NonNull
  public final ImageButton pickImageButton;

  @NonNull
  public final TextView pickPhotos;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final TextView twTitle;

  /**
   * Private, so instances come only from bind after every view has been checked as non-null. The
   * argument order must match the call in bind. Many neighbours share a type, such as DeleteButton
   * and RegisterButton, so swapping two of them would still compile and bind the wrong views.
   */
  private FragmentDeviationReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button DeleteButton, @NonNull FrameLayout PopupFrame,
      @NonNull Button RegisterButton, @NonNull TextView ViewXPhotos, @NonNull Button cancelButton,
      @NonNull ConstraintLayout constraintTitle, @NonNull RecyclerView deviationCategoryList,
      @NonNull EditText deviationDoubleInput, @NonNull ConstraintLayout deviationInfoContainer,
      @NonNull View deviationInfoShadow, @NonNull ImageButton deviationTakeImageButton,
      @NonNull EditText deviationTextInput, @NonNull ImageButton deviationViewImages,
      @NonNull LinearLayout footer, @NonNull LinearLayout imageButtonActionsContainer,
      @NonNull LinearLayout imageButtonActionsTitleContainer,
      @NonNull ImageButton pickImageButton, @NonNull TextView pickPhotos,
      @NonNull SearchView searchBar, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.DeleteButton = DeleteButton;
    this.PopupFrame = PopupFrame;
    this.RegisterButton = RegisterButton;
    this.ViewXPhotos = ViewXPhotos;
    this.cancelButton = cancelButton;
    this.constraintTitle = constraintTitle;
    this.deviationCategoryList = deviationCategoryList;
    this.deviationDoubleInput = deviationDoubleInput;
    this.deviationInfoContainer = deviationInfoContainer;
    this.deviationInfoShadow = deviationInfoShadow;
    this.deviationTakeImageButton = deviationTakeImageButton;
    this.deviationTextInput = deviationTextInput;
    this.deviationViewImages = deviationViewImages;
    this.footer = footer;
    this.imageButtonActionsContainer = imageButtonActionsContainer;
    this.imageButtonActionsTitleContainer = imageButtonActionsTitleContainer;
    this.pickImageButton = pickImageButton;
    this.pickPhotos = pickPhotos;
    this.searchBar = searchBar;
    this.twTitle = twTitle;
  }

  /**
   * Returns the same object bind received, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentDeviationReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviationReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that the returned view is the layout root, not
    // the parent; the parent, when given, still supplies the root's LayoutParams. Attaching by
    // hand afterwards keeps bind's search starting at the layout root.
    View root = inflater.inflate(R.layout.fragment_deviation_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere and does no inflation itself. Calling it twice on the same
   * root gives two instances over the same views.
   */
  @NonNull
  public static FragmentDeviationReportBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Every successful path returns inside this block. Control falls out of it only through a
    // break, with id holding the id that was not found.
    missingId: {
      // Ids are resolved in this order, and only the first absent one is reported. For example, if
      // both footer and search_bar are missing, the message names footer.
      id = R.id.DeleteButton;
      Button DeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (DeleteButton == null) {
        break missingId;
      }

      id = R.id.PopupFrame;
      FrameLayout PopupFrame = ViewBindings.findChildViewById(rootView, id);
      if (PopupFrame == null) {
        break missingId;
      }

      id = R.id.RegisterButton;
      Button RegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (RegisterButton == null) {
        break missingId;
      }

      id = R.id.ViewXPhotos;
      TextView ViewXPhotos = ViewBindings.findChildViewById(rootView, id);
      if (ViewXPhotos == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.deviation_category_list;
      RecyclerView deviationCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (deviationCategoryList == null) {
        break missingId;
      }

      id = R.id.deviation_double_input;
      EditText deviationDoubleInput = ViewBindings.findChildViewById(rootView, id);
      if (deviationDoubleInput == null) {
        break missingId;
      }

      id = R.id.deviation_info_container;
      ConstraintLayout deviationInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviationInfoContainer == null) {
        break missingId;
      }

      id = R.id.deviation_info_shadow;
      View deviationInfoShadow = ViewBindings.findChildViewById(rootView, id);
      if (deviationInfoShadow == null) {
        break missingId;
      }

      id = R.id.deviation_take_image_button;
      ImageButton deviationTakeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (deviationTakeImageButton == null) {
        break missingId;
      }

      id = R.id.deviation_text_input;
      EditText deviationTextInput = ViewBindings.findChildViewById(rootView, id);
      if (deviationTextInput == null) {
        break missingId;
      }

      id = R.id.deviation_view_images;
      ImageButton deviationViewImages = ViewBindings.findChildViewById(rootView, id);
      if (deviationViewImages == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.image_button_actions_container;
      LinearLayout imageButtonActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonActionsContainer == null) {
        break missingId;
      }

      id = R.id.image_button_actions_title_container;
      LinearLayout imageButtonActionsTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonActionsTitleContainer == null) {
        break missingId;
      }

      id = R.id.pick_image_button;
      ImageButton pickImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pickImageButton == null) {
        break missingId;
      }

      id = R.id.pick_photos;
      TextView pickPhotos = ViewBindings.findChildViewById(rootView, id);
      if (pickPhotos == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. The ConstraintLayout cast comes after the
      // child checks, so a root of the wrong type that is also missing children reports the
      // missing id, not a ClassCastException.
      return new FragmentDeviationReportBinding((ConstraintLayout) rootView, DeleteButton,
          PopupFrame, RegisterButton, ViewXPhotos, cancelButton, constraintTitle,
          deviationCategoryList, deviationDoubleInput, deviationInfoContainer, deviationInfoShadow,
          deviationTakeImageButton, deviationTextInput, deviationViewImages, footer,
          imageButtonActionsContainer, imageButtonActionsTitleContainer, pickImageButton,
          pickPhotos, searchBar, twTitle);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing footer yields a
    // message ending in id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
