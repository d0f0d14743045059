package com.lanleto.widgetframework.events.layout;

import android.content.Context;
import android.view.View;

import com.lanleto.widgetframework.BaseWidget;

/**
 * Base view class for an item backed by a model.  Derived classes are
 * responsible for rendering their model in an appropriate view.
 */
public abstract class ItemViewBase {

    /**
     * Context to pass down to the View itself.
     */
    public Context context = null;

    /**
     * Backing model that this view displays.
     */
    public BaseWidget model;

    /**
     * Constructor for an ItemViewBase
     *
     * @param  mContext  Application Context.
     * @param  model     Backing model that this view displays.
     */
    protected ItemViewBase(final Context mContext, final BaseWidget model) {
        // Both values are stored as given, with no null check. The fields are public, so callers
        // can swap the model later.
        this.model = model;
        context = mContext;
    }

    /**
     * Create this item's view.  This must be implemented by
     * derived classes.
     *
     * @return ItemView if created, null otherwise
     */
    public abstract View createView();


    /**
     * Called when the view is recycled; does nothing by default.
     */
    public void onRecycle(){
    }
}
