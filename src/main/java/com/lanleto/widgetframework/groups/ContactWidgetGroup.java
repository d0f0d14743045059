/*
 * Builds a list position item for one contact by pairing an ExtraSocialController with an
 * ExtraSocialWidget. The controller is given the widget's listener, then the widget is passed to
 * setState and the controller to setDelegate.
 */
package com.lanleto.widgetframework.groups;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.contactactions.ExtraSocialController;
import com.lanleto.widgetframework.events.layout.ItemListener;
import com.lanleto.widgetframework.fulldetails.ExtraSocialWidget;

/**
 * WidgetGroup class
 */
public final class ContactWidgetGroup extends ListPositionWidget {

    public ContactWidgetGroup(final Context mContext, final SocialContact contact,
                              final ItemListener mainListener) {
        super(mainListener);

        final ExtraSocialController sourceController =new
                ExtraSocialController(contact);
        // The widget receives this group as its second argument while the constructor is still
        // running.
        final ExtraSocialWidget widget = new ExtraSocialWidget(mContext, this);

        // The controller is connected to the widget's listener before either object is handed to
        // the base class.
        sourceController.setListener(widget.getListener());

        setState(widget);
        setDelegate(sourceController);
    }


}
