/*
 * Gives typed access to the views of the activity_messages layout. inflate builds that layout and
 * passes its root to bind, which resolves each required child by id in a fixed order, builds the
 * instance through the private constructor, and throws with the resource name of the first view it
 * cannot find. The root is cast to ConstraintLayout and stored both as the value of getRoot and as
 * mainContent, so the two are one object. Because bind returns only after every lookup succeeds,
 * no field of a returned binding is null.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

/**
 * All fields are final and assigned once in the private constructor, so a binding stays tied to
 * the single tree passed to bind.
 */
public final class ActivityMessagesBinding implements ViewBinding {
  /**
   * Exposed through getRoot and holding the same object as mainContent, since bind passes the one
   * cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bodyScrollEdit;

  @NonNull
  public final LinearLayout bodyScrollRead;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageButton closeMultiselect;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final Button deleteMessage;

  @NonNull
  public final LinearLayout headers;

  /**
   * inboxTab and outboxTab are looked up like any other child, so bind fails if a view with either
   * id is not present in the inflated tree.
   */
  @NonNull
  public final TabItem inboxTab;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final RecyclerView listView;

  /**
   * Not a child lookup: bind assigns the root view here, so this and getRoot() return the same
   * view.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * messageBodyEditText and messageBodyTextView are separate views and both are required; bind
   * demands every one of them rather than picking between an edit and a read form.
   */
  @NonNull
  public final EditText messageBodyEditText;

  @NonNull
  public final TextView messageBodyTextView;

  @NonNull
  public final EditText messageEditTitle;

  @NonNull
  public final ImageView messageHeaderColumnIcon;

  @NonNull
  public final TextView messageHeaderColumnTime;

  @NonNull
  public final TextView messageHeaderColumnTitle;

  @NonNull
  public final TextView messageViewTitle;

  @NonNull
  public final TextView messagesTitle;

  @NonNull
  public final ConstraintLayout multiSelectInfoBar;

  @NonNull
  public final View multiSelectShadow;

  @NonNull
  public final TextView multiselectText;

  @NonNull
  public final Button newMessageButton;

  @NonNull
  public final Button openMessage;

  @NonNull
  public final TabItem outboxTab;

  @NonNull
  public final View shadow;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout titleLabel;

  private ActivityMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bodyScrollEdit, @NonNull LinearLayout bodyScrollRead,
      @NonNull LinearLayout buttonLayout, @NonNull ImageButton closeMultiselect,
      @NonNull ConstraintLayout constraintTitle, @NonNull Button deleteMessage,
      @NonNull LinearLayout headers, @NonNull TabItem inboxTab, @NonNull ImageView infoIcon,
      @NonNull RecyclerView listView, @NonNull ConstraintLayout mainContent,
      @NonNull EditText messageBodyEditText, @NonNull TextView messageBodyTextView,
      @NonNull EditText messageEditTitle, @NonNull ImageView messageHeaderColumnIcon,
      @NonNull TextView messageHeaderColumnTime, @NonNull TextView messageHeaderColumnTitle,
      @NonNull TextView messageViewTitle, @NonNull TextView messagesTitle,
      @NonNull ConstraintLayout multiSelectInfoBar, @NonNull View multiSelectShadow,
      @NonNull TextView multiselectText, @NonNull Button newMessageButton,
      @NonNull Button openMessage, @NonNull TabItem outboxTab, @NonNull View shadow,
      @NonNull TabLayout tabLayout, @NonNull LinearLayout titleLabel) {
    this.rootView = rootView;
    this.bodyScrollEdit = bodyScrollEdit;
    this.bodyScrollRead = bodyScrollRead;
    this.buttonLayout = buttonLayout;
    this.closeMultiselect = closeMultiselect;
    this.constraintTitle = constraintTitle;
    this.deleteMessage = deleteMessage;
    this.headers = headers;
    this.inboxTab = inboxTab;
    this.infoIcon = infoIcon;
    this.listView = listView;
    this.mainContent = mainContent;
    this.messageBodyEditText = messageBodyEditText;
    this.messageBodyTextView = messageBodyTextView;
    this.messageEditTitle = messageEditTitle;
    this.messageHeaderColumnIcon = messageHeaderColumnIcon;
    this.messageHeaderColumnTime = messageHeaderColumnTime;
    this.messageHeaderColumnTitle = messageHeaderColumnTitle;
    this.messageViewTitle = messageViewTitle;
    this.messagesTitle = messagesTitle;
    this.multiSelectInfoBar = multiSelectInfoBar;
    this.multiSelectShadow = multiSelectShadow;
    this.multiselectText = multiselectText;
    this.newMessageButton = newMessageButton;
    this.openMessage = openMessage;
    this.outboxTab = outboxTab;
    this.shadow = shadow;
    this.tabLayout = tabLayout;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root unattached and its layout_ attributes without a parent
    // to resolve against; the caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root; with true,
    // LayoutInflater would return parent and bind would search the wrong tree, while passing
    // parent still lets its layout params apply.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before every lookup, so after a break it names the view that failed; if
    // messageViewTitle is missing, id holds R.id.messageViewTitle and messages_title and every
    // later id are never searched.
    missingId: {
      id = R.id.bodyScrollEdit;
      // Each result goes into a typed local, so a view that has the right id but a different class
      // fails with ClassCastException at this assignment instead of the missing-view exception.
      LinearLayout bodyScrollEdit = ViewBindings.findChildViewById(rootView, id);
      if (bodyScrollEdit == null) {
        break missingId;
      }

      id = R.id.bodyScrollRead;
      LinearLayout bodyScrollRead = ViewBindings.findChildViewById(rootView, id);
      if (bodyScrollRead == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.close_multiselect;
      ImageButton closeMultiselect = ViewBindings.findChildViewById(rootView, id);
      if (closeMultiselect == null) {
        break missingId;
      }

      // The same id name is looked up in ActivityHandleOrderBinding, but each bind searches only
      // under the root passed to it, so the two layouts do not interfere.
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.delete_message;
      Button deleteMessage = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessage == null) {
        break missingId;
      }

      id = R.id.headers;
      LinearLayout headers = ViewBindings.findChildViewById(rootView, id);
      if (headers == null) {
        break missingId;
      }

      id = R.id.inbox_tab;
      TabItem inboxTab = ViewBindings.findChildViewById(rootView, id);
      if (inboxTab == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root cast sits in the middle of the sequence, so a root that is not a ConstraintLayout
      // throws ClassCastException only after the ten lookups above it succeeded, and before
      // messageBodyEditText is searched.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.messageBodyEditText;
      EditText messageBodyEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyEditText == null) {
        break missingId;
      }

      id = R.id.messageBodyTextView;
      TextView messageBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyTextView == null) {
        break missingId;
      }

      id = R.id.messageEditTitle;
      EditText messageEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageEditTitle == null) {
        break missingId;
      }

      id = R.id.messageHeaderColumnIcon;
      ImageView messageHeaderColumnIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageHeaderColumnIcon == null) {
        break missingId;
      }

      id = R.id.messageHeaderColumnTime;
      TextView messageHeaderColumnTime = ViewBindings.findChildViewById(rootView, id);
      if (messageHeaderColumnTime == null) {
        break missingId;
      }

      id = R.id.messageHeaderColumnTitle;
      TextView messageHeaderColumnTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageHeaderColumnTitle == null) {
        break missingId;
      }

      id = R.id.messageViewTitle;
      TextView messageViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageViewTitle == null) {
        break missingId;
      }

      id = R.id.messages_title;
      TextView messagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesTitle == null) {
        break missingId;
      }

      id = R.id.multi_select_info_bar;
      ConstraintLayout multiSelectInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectInfoBar == null) {
        break missingId;
      }

      // multiSelectShadow and shadow are plain View references, so for them bind checks only that
      // a view with each id exists, whatever its subclass.
      id = R.id.multi_select_shadow;
      View multiSelectShadow = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectShadow == null) {
        break missingId;
      }

      id = R.id.multiselect_text;
      TextView multiselectText = ViewBindings.findChildViewById(rootView, id);
      if (multiselectText == null) {
        break missingId;
      }

      id = R.id.new_message_button;
      Button newMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (newMessageButton == null) {
        break missingId;
      }

      id = R.id.open_message;
      Button openMessage = ViewBindings.findChildViewById(rootView, id);
      if (openMessage == null) {
        break missingId;
      }

      id = R.id.outbox_tab;
      TabItem outboxTab = ViewBindings.findChildViewById(rootView, id);
      if (outboxTab == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      LinearLayout titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all 27 child lookups succeeded; rootView is cast again and passed both
      // as the root and as mainContent.
      return new ActivityMessagesBinding((ConstraintLayout) rootView, bodyScrollEdit,
          bodyScrollRead, buttonLayout, closeMultiselect, constraintTitle, deleteMessage, headers,
          inboxTab, infoIcon, listView, mainContent, messageBodyEditText, messageBodyTextView,
          messageEditTitle, messageHeaderColumnIcon, messageHeaderColumnTime,
          messageHeaderColumnTitle, messageViewTitle, messagesTitle, multiSelectInfoBar,
          multiSelectShadow, multiselectText, newMessageButton, openMessage, outboxTab, shadow,
          tabLayout, titleLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces only as this exception and no partial binding is returned; if headers and
    // titleLabel are both absent, only headers is named, because the search stops at the first
    // gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
