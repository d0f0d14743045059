/*
 * Toggles the dialog's chosen identity when a gallery item is tapped, then refreshes the details
 * shown.
 */
package com.lanleto.widgetframework;

import android.view.View;
import android.widget.AdapterView;

final class SocialAssocItemClickListener implements AdapterView.OnItemClickListener
{
    final SocialAssociationDialog dialog;

    SocialAssocItemClickListener(SocialAssociationDialog d)
    {
        dialog = d;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Tapping the chosen item again clears the choice: with selectedPosition 2, a tap on 2
        // sets -1 and a tap on 3 sets 3.
        if (position == dialog.selectedPosition)
        {
            dialog.selectedPosition = -1;
        }
        else
        {
            dialog.selectedPosition = position;
        }
        dialog.showIdentity(position);
    }
}
