/*
 * Base for widget event handlers that keep an attached flag and a visible flag, both false after
 * construction. Subclasses bind a SocialContact and create the SourceListener that receives
 * broadcast callbacks.
 */
package com.lanleto.widgetframework.events;

import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

public abstract class WidgetEventBase {

    protected boolean attached;
    public boolean visible;

    protected WidgetEventBase() {
        attached = false;
        visible = false;
    }

    public final void attach() { attached = true; }

    public void detach() { attached = false; }

    public void onNetwork(SocialNetworkEnum network) {}

    public void refresh() {};

    /**
     * show only sets visible to true; nothing in this class sets it back, though the field is
     * public.
     */
    public final void show() { visible = true; }

    public abstract void bind(final SocialContact contact);

    public abstract SourceListener createController();
}
