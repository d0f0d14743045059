/*
 * Dismisses the dialog when its close button is clicked; clicks on any other view are ignored.
 */
package com.lanleto.widgetframework;

import android.view.View;

final class SocialAssocCloseClickListener implements View.OnClickListener
{
    final SocialAssociationDialog dialog;

    SocialAssocCloseClickListener(SocialAssociationDialog d)
    {
        dialog = d;
    }

    @Override
    public final void onClick(final View v)
    {
        if (v == dialog.closeButton)
        {
            dialog.dismiss();
        }
    }
}
