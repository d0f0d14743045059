/*
 * Refreshes the dialog's details as the gallery's selected item changes, without touching
 * selectedPosition, so the selection mark lights only on the chosen item.
 */
package com.lanleto.widgetframework;

import android.view.View;
import android.widget.AdapterView;

final class SocialAssocItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final SocialAssociationDialog dialog;

    SocialAssocItemSelectedListener(SocialAssociationDialog d)
    {
        dialog = d;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent,
            View view,
            int position,
            long id)
    {
        dialog.showIdentity(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
