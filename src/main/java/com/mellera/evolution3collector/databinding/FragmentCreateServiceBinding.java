/*
 * Binds the fragment_create_service layout to typed references. These are a ConstraintLayout root,
 * a Button button_create, a nested ConstraintLayout constraint_title, a ListView list_inputs, two
 * Spinners for routes and template, and eight TextViews. The inflate overloads build the tree and
 * pass its root to bind, which resolves the thirteen ids one by one in a fixed order. The first
 * missing id aborts the whole bind with a NullPointerException carrying its resource name. A
 * returned binding therefore has all thirteen public fields set, and being final they keep
 * pointing at the same views.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * Implements ViewBinding, so generic binding code can reach the root through getRoot without
 * knowing the concrete fields.
 */
public final class FragmentCreateServiceBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCreate;

  /**
   * Bound separately from rootView: this is a nested ConstraintLayout found by id, not the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout constraintTitle;

  /**
   * The binding only locates the ListView. It sets no adapter, so any rows come from what the
   * caller attaches.
   */
  @NonNull
  public final ListView listInputs;

  /**
   * spinnerRoutes and spinnerTemplate share a type, as do the eight TextViews below. Any of them
   * can be swapped in the constructor call without a compile error.
   */
  @NonNull
  public final Spinner spinnerRoutes;

  @NonNull
  public final Spinner spinnerTemplate;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textDescriptionTitle;

  @NonNull
  public final TextView textRoute;

  @NonNull
  public final TextView textTarget;

  @NonNull
  public final TextView textTargetTitle;

  @NonNull
  public final TextView textTasks;

  @NonNull
  public final TextView textTemplateTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so construction goes through bind, which has checked all thirteen views for null.
   */
  private FragmentCreateServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCreate, @NonNull ConstraintLayout constraintTitle,
      @NonNull ListView listInputs, @NonNull Spinner spinnerRoutes, @NonNull Spinner spinnerTemplate,
      @NonNull TextView textDescription, @NonNull TextView textDescriptionTitle,
      @NonNull TextView textRoute, @NonNull TextView textTarget,
      @NonNull TextView textTargetTitle, @NonNull TextView textTasks,
      @NonNull TextView textTemplateTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonCreate = buttonCreate;
    this.constraintTitle = constraintTitle;
    this.listInputs = listInputs;
    this.spinnerRoutes = spinnerRoutes;
    this.spinnerTemplate = spinnerTemplate;
    this.textDescription = textDescription;
    this.textDescriptionTitle = textDescriptionTitle;
    this.textRoute = textRoute;
    this.textTarget = textTarget;
    this.textTargetTitle = textTargetTitle;
    this.textTasks = textTasks;
    this.textTemplateTitle = textTemplateTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params stay unset until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params that fit it. Attaching happens below,
    // so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_create_service, parent, false);
    // Requires a non-null parent when true; a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateServiceBinding bind(@NonNull View rootView) {
    // Updated before each of the thirteen lookups, so after a break it names the one that returned
    // null.
    int id;
    // All failures leave through this labeled block to the shared error path; success returns from
    // inside it.
    missingId: {
      id = R.id.button_create;
      Button buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.list_inputs;
      ListView listInputs = ViewBindings.findChildViewById(rootView, id);
      if (listInputs == null) {
        break missingId;
      }

      id = R.id.spinner_routes;
      Spinner spinnerRoutes = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRoutes == null) {
        break missingId;
      }

      id = R.id.spinner_template;
      Spinner spinnerTemplate = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTemplate == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_description_title;
      TextView textDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.text_route;
      TextView textRoute = ViewBindings.findChildViewById(rootView, id);
      if (textRoute == null) {
        break missingId;
      }

      id = R.id.text_target;
      TextView textTarget = ViewBindings.findChildViewById(rootView, id);
      if (textTarget == null) {
        break missingId;
      }

      id = R.id.text_target_title;
      TextView textTargetTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTargetTitle == null) {
        break missingId;
      }

      id = R.id.text_tasks;
      TextView textTasks = ViewBindings.findChildViewById(rootView, id);
      if (textTasks == null) {
        break missingId;
      }

      id = R.id.text_template_title;
      TextView textTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTemplateTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. For example, passing
      // textTarget where textRoute belongs compiles, since both are TextViews, but binds the wrong
      // view. The cast throws ClassCastException for a non-ConstraintLayout root.
      return new FragmentCreateServiceBinding((ConstraintLayout) rootView, buttonCreate,
          constraintTitle, listInputs, spinnerRoutes, spinnerTemplate, textDescription,
          textDescriptionTitle, textRoute, textTarget, textTargetTitle, textTasks,
          textTemplateTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If text_route and text_tasks were both missing, only text_route would be named, because
    // lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
