package com.lanleto.widgetframework.widgets.social;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fields are filled by CallLogAdapter.getView. The byte constructor argument is ignored.
 */
final class CallLogViewHolder {
    ImageView icon;
    TextView text;
    TextView dateTime;
    final CallLogAdapter owner;

    private CallLogViewHolder(CallLogAdapter adapter) {
        owner = adapter;
    }

    CallLogViewHolder(CallLogAdapter adapter, byte b) {
        this(adapter);
    }
}
