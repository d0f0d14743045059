/*
 * Builds a list position item for one contact by pairing an AddressController with a PhoneWidget.
 * The controller is given the widget's listener, then the widget is passed to setState and the
 * controller to setDelegate.
 */
package com.lanleto.widgetframework.groups;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.contactactions.AddressController;
import com.lanleto.widgetframework.events.layout.ItemListener;
import com.lanleto.widgetframework.fulldetails.PhoneWidget;

/**
 * WidgetGroup class
 */
public final class NameWidgetGroup extends ListPositionWidget {

    public NameWidgetGroup(final Context mContext, final SocialContact contact,
                           final ItemListener mainListener) {
        super(mainListener);

        final AddressController sourceController =new
                AddressController(contact);
        // The widget receives this group as its second argument while the constructor is still
        // running.
        final PhoneWidget widget = new PhoneWidget(mContext, this);

        // The controller is connected to the widget's listener before either object is handed to
        // the base class.
        sourceController.setListener(widget.getListener());

        setState(widget);
        setDelegate(sourceController);
    }

}
