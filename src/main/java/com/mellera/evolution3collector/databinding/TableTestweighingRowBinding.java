/*
 * Holds typed references to the views of the table_testweighing_row layout: a CardView root, four
 * column text views, a columns container, an extraInfo container with six detail text views, and
 * the imageOk and imageNotOk containers. Callers either go through an inflate overload, which
 * inflates the layout and hands its root to bind, or pass an already inflated row straight to
 * bind. bind looks up each child by ID in a fixed order and stops at the first one it cannot find,
 * so an instance that is returned has every public field set.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * A view binding for the table_testweighing_row.xml layout file.
 */
public final class TableTestweighingRowBinding implements ViewBinding {

    /**
     * The root view of the layout file.
     */
    @NonNull
    private final CardView rootView;

    /**
     * The view of the "columnError" element.
     */
    @NonNull
    public final TextView columnError;

    /**
     * The view of the "columnModule" element.
     */
    @NonNull
    public final TextView columnModule;

    /**
     * The view of the "columnRFID" element.
     */
    @NonNull
    public final TextView columnRFID;

    /**
     * The view of the "columnWeight" element.
     */
    @NonNull
    public final TextView columnWeight;

    /**
     * The view of the "columns" element.
     */
    @NonNull
    public final LinearLayout columns;

    /**
     * The view of the "extraInfo" element.
     */
    @NonNull
    public final LinearLayout extraInfo;

    /**
     * The view of the "extraInfoDateTime" element.
     */
    @NonNull
    public final TextView extraInfoDateTime;

    /**
     * The view of the "extraInfoError" element.
     */
    @NonNull
    public final TextView extraInfoError;

    /**
     * The view of the "extraInfoFailedDescription" element.
     */
    @NonNull
    public final TextView extraInfoFailedDescription;

    /**
     * The view of the "extraInfoModule" element.
     */
    @NonNull
    public final TextView extraInfoModule;

    /**
     * The view of the "extraInfoRFID" element.
     */
    @NonNull
    public final TextView extraInfoRFID;

    /**
     * The view of the "extraInfoWeight" element.
     */
    @NonNull
    public final TextView extraInfoWeight;

    /**
     * The view of the "imageNotOk" element.
     */
    @NonNull
    public final LinearLayout imageNotOk;

    /**
     * The view of the "imageOk" element.
     */
    @NonNull
    public final LinearLayout imageOk;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no argument is checked
     * here.
     */
    private TableTestweighingRowBinding(@NonNull CardView rootView,
            @NonNull TextView columnError, @NonNull TextView columnModule,
            @NonNull TextView columnRFID, @NonNull TextView columnWeight,
            @NonNull LinearLayout columns, @NonNull LinearLayout extraInfo,
            @NonNull TextView extraInfoDateTime, @NonNull TextView extraInfoError,
            @NonNull TextView extraInfoFailedDescription, @NonNull TextView extraInfoModule,
            @NonNull TextView extraInfoRFID, @NonNull TextView extraInfoWeight,
            @NonNull LinearLayout imageNotOk, @NonNull LinearLayout imageOk) {
        this.rootView = rootView;
        this.columnError = columnError;
        this.columnModule = columnModule;
        this.columnRFID = columnRFID;
        this.columnWeight = columnWeight;
        this.columns = columns;
        this.extraInfo = extraInfo;
        this.extraInfoDateTime = extraInfoDateTime;
        this.extraInfoError = extraInfoError;
        this.extraInfoFailedDescription = extraInfoFailedDescription;
        this.extraInfoModule = extraInfoModule;
        this.extraInfoRFID = extraInfoRFID;
        this.extraInfoWeight = extraInfoWeight;
        this.imageNotOk = imageNotOk;
        this.imageOk = imageOk;
    }

    /**
     * Returns the CardView that bind cast from the view it was given; this is the view a caller
     * adds to a hierarchy or hands to a list adapter.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout parameters are not resolved against any container, and the
     * row is not attached anywhere.
     */
    @NonNull
    public static TableTestweighingRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TableTestweighingRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the row's own root rather than the
        // parent, and bind gets the view it expects; attaching is done separately below.
        View root = inflater.inflate(R.layout.table_testweighing_row, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TableTestweighingRowBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up at each step, so after a break it still names the view that
        // was missing.
        int id;
        // Any failed lookup breaks out of this labelled block to the error path after it, instead
        // of reaching the return.
        missingId: {
            id = R.id.columnError;
            // findChildViewById searches the descendants of rootView and gives null when none has
            // this ID, which is the case each check below handles.
            TextView columnError = ViewBindings.findChildViewById(rootView, id);
            if (columnError == null) {
                break missingId;
            }

            id = R.id.columnModule;
            TextView columnModule = ViewBindings.findChildViewById(rootView, id);
            if (columnModule == null) {
                break missingId;
            }

            id = R.id.columnRFID;
            TextView columnRFID = ViewBindings.findChildViewById(rootView, id);
            if (columnRFID == null) {
                break missingId;
            }

            id = R.id.columnWeight;
            TextView columnWeight = ViewBindings.findChildViewById(rootView, id);
            if (columnWeight == null) {
                break missingId;
            }

            id = R.id.columns;
            LinearLayout columns = ViewBindings.findChildViewById(rootView, id);
            if (columns == null) {
                break missingId;
            }

            id = R.id.extraInfo;
            LinearLayout extraInfo = ViewBindings.findChildViewById(rootView, id);
            if (extraInfo == null) {
                break missingId;
            }

            id = R.id.extraInfoDateTime;
            TextView extraInfoDateTime = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoDateTime == null) {
                break missingId;
            }

            id = R.id.extraInfoError;
            TextView extraInfoError = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoError == null) {
                break missingId;
            }

            id = R.id.extraInfoFailedDescription;
            TextView extraInfoFailedDescription = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoFailedDescription == null) {
                break missingId;
            }

            id = R.id.extraInfoModule;
            TextView extraInfoModule = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoModule == null) {
                break missingId;
            }

            id = R.id.extraInfoRFID;
            TextView extraInfoRFID = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoRFID == null) {
                break missingId;
            }

            id = R.id.extraInfoWeight;
            TextView extraInfoWeight = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoWeight == null) {
                break missingId;
            }

            id = R.id.imageNotOk;
            LinearLayout imageNotOk = ViewBindings.findChildViewById(rootView, id);
            if (imageNotOk == null) {
                break missingId;
            }

            id = R.id.imageOk;
            LinearLayout imageOk = ViewBindings.findChildViewById(rootView, id);
            if (imageOk == null) {
                break missingId;
            }

            // The cast assumes rootView is the layout's CardView root; a view of any other type
            // makes it throw ClassCastException.
            return new TableTestweighingRowBinding((CardView) rootView, columnError, columnModule,
                    columnRFID, columnWeight, columns, extraInfo, extraInfoDateTime,
                    extraInfoError, extraInfoFailedDescription, extraInfoModule, extraInfoRFID,
                    extraInfoWeight, imageNotOk, imageOk);
        }
        // Turns the int ID into its full resource name for the message; for example, if only
        // extraInfoRFID is absent, every earlier lookup passes, id holds R.id.extraInfoRFID, and
        // that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here makes a mismatch between layout and binding show at bind time instead of
        // on a later field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
