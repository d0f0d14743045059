package com.lanleto.widgetframework.events.layout;

import android.content.Context;
import android.view.View;

import com.lanleto.widgetframework.BaseWidget;

/**
 * List Item View class which represents an item in a list.  Derived classes
 * are responsible for rendering their model in an appropriate view.
 */
public abstract class ListItemView extends ItemViewBase {

    /**
     * Instantiate a List Item View
     *
     * @param mContext Application Context.
     * @param model Backing model that this view displays.
     */
    protected ListItemView(final Context mContext, final BaseWidget model) {
        super(mContext, model);
    }

    /**
     * Create this item's view.  Derived classes supply the actual view.
     *
     * @return null
     */
    @Override
    public View createView() {
        // Null means no view was created, as ItemViewBase defines it, so a subclass has to
        // override this to supply one.
        return null;
    }
}
