/*
 * List adapter with no rows: because its count is zero, a list using it has nothing to draw, and
 * the item, id and view results are placeholders.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class EmptyListAdapter extends BaseAdapter {
    @Override
    public final int getCount() {
        return 0;
    }
    
    @Override
    public final Object getItem(final int position) {
        return null;
    }
    
    @Override
    public final long getItemId(final int position) {
        return 0L;
    }
    
    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        return null;
    }
}
