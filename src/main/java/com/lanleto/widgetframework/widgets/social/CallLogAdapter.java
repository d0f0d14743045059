/*
 * Binds each LocalInteractionEntry in the inherited items array to a row inflated from
 * widget_socialitem_calllog. Each row shows the entry's HTML-rendered text, a relative date with
 * time, and an icon chosen from the entry's type and subType. ContactListWidget creates this
 * adapter and attaches it to its list, and newItemView is the inflation hook overridden from
 * SocialItemsAdapter.
 */
package com.lanleto.widgetframework.widgets.social;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.social.datatypes.LocalInteractionEntry;
import com.lanleto.util.AppManager;
import com.lanleto.util.RelativeDateFormatter;

import java.util.Date;

final class CallLogAdapter extends SocialItemsAdapter {
    final ContactListWidget owner;

    CallLogAdapter(ContactListWidget widget) {
        super(widget);
        this.owner = widget;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        // The cast requires every item at position i to be a LocalInteractionEntry.
        LocalInteractionEntry localInteractionEntry = (LocalInteractionEntry) this.items[i];
        CallLogViewHolder callLogViewHolder = new CallLogViewHolder(this);
        // Both branches inflate the same layout: type -2 inflates it directly, and any other type
        // goes through newItemView.
        if (localInteractionEntry.type != -2) {
            inflate = newItemView();
        } else {
            inflate = View.inflate(this.owner.context, Layout.widget_socialitem_calllog, null);
        }
        callLogViewHolder.text = (TextView) inflate.findViewById(ViewIds.wsItemtext);
        callLogViewHolder.dateTime = (TextView) inflate.findViewById(ViewIds.wsItemtextDateTime);
        callLogViewHolder.icon = (ImageView) inflate.findViewById(ViewIds.wsItemImage);
        // The icon is hidden while the row is being filled and is shown again once its drawable is
        // set below.
        callLogViewHolder.icon.setVisibility(View.GONE);
        // A null or empty smsContent gives an empty text, so Html.fromHtml is never given it.
        if (!AppManager.isNullOrEmpty(localInteractionEntry.smsContent)) {
            callLogViewHolder.text.setText(Html.fromHtml(localInteractionEntry.smsContent));
        } else {
            callLogViewHolder.text.setText("");
        }
        callLogViewHolder.dateTime.setText(RelativeDateFormatter.format(new Date(localInteractionEntry.timestamp), RelativeDateFormatter.FORMAT_WITH_TIME));
        // icon_missed_call is the fallback for any type other than -2 or -1 and for any subType
        // other than 2390 or 2391. For example, type -2 with subType 2391 gives
        // icon_outgoing_call, type -1 with subType 2391 gives icon_out_sms_b, and type -2 with
        // subType 5 keeps icon_missed_call.
        int i2 = DrawableResources.icon_missed_call;
        if (localInteractionEntry.type == -2) {
            if (localInteractionEntry.subType == 2391) {
                i2 = DrawableResources.icon_outgoing_call;
            } else if (localInteractionEntry.subType == 2390) {
                i2 = DrawableResources.icon_incoming_call;
            }
        } else if (localInteractionEntry.type == -1) {
            if (localInteractionEntry.subType == 2390) {
                i2 = DrawableResources.icon_in_sms_b;
            } else if (localInteractionEntry.subType == 2391) {
                i2 = DrawableResources.icon_out_sms_b;
            }
        }
        callLogViewHolder.icon.setImageResource(i2);
        callLogViewHolder.icon.setVisibility(View.VISIBLE);
        return inflate;
    }

    @Override // com.lanleto.widgetframework.widgets.social.SocialItemsAdapter
    public final View newItemView() {
        return View.inflate(this.owner.context, Layout.widget_socialitem_calllog, null);
    }
}
