/*
 * Holds the text, date-time and icon views of one call-log row, together with the adapter that
 * created it.
 */
package com.lanleto.widgetframework.widgets.social;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fields are filled by CallLogAdapter.getView.
 */
final class CallLogViewHolder {
    ImageView icon;
    TextView text;
    TextView dateTime;
    final CallLogAdapter owner;

    CallLogViewHolder(CallLogAdapter adapter) {
        owner = adapter;
    }
}
