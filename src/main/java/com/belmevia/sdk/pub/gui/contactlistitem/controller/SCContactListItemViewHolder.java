/*
 * View holder for a contact list row that adds a favorite icon and a details button to the base
 * contact row holder. Both views are looked up once in the constructor through the view
 * description, using indexes reserved by this class.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

public class SCContactListItemViewHolder extends BaseContactListItemViewHolder implements IContactListItemViewHolder {


    /**
     * Each constant gets one nextVdIndex call during class initialisation, favorite first and then
     * button details. The view description maps these indexes to views.
     */
    public final static int VD_FAVORITE = nextVdIndex();
    public final static int VD_BUTTON_DETAILS = nextVdIndex();

    private final ImageView _iconFavorite;
    private final View _buttonDetails;


    /**
     * Convenience form that wraps the raw index arrays in a new view description.
     */
    public SCContactListItemViewHolder(View baseView, int[]... vds) {
        this(baseView, new SCViewDescription(vds));
    }


    public SCContactListItemViewHolder(View baseView, final SCViewDescription vd) {
        super(baseView, vd);
        // The favorite view is cast to ImageView, so a view described under VD_FAVORITE that is
        // not an ImageView fails construction with a ClassCastException.
        _iconFavorite = (ImageView)vd.getView(baseView, VD_FAVORITE);
        _buttonDetails = vd.getView(baseView, VD_BUTTON_DETAILS);
    }

    @Override
    public ImageView getItemFavoriteIcon() {
        return _iconFavorite;
    }

    @Override
    public View getItemButtonDetails() {
        return _buttonDetails;
    }
}
