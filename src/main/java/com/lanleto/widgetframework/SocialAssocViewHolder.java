/*
 * Holds the avatar ImageView found in a gallery item view, together with the adapter that created
 * it.
 */
package com.lanleto.widgetframework;

import android.view.View;
import android.widget.ImageView;

import com.lanleto.ViewIds;

final class SocialAssocViewHolder
{
    final SocialAssocAdapter adapter;
    ImageView    avatar;

    SocialAssocViewHolder(SocialAssocAdapter a, View v)
    {
        adapter = a;
        avatar = (ImageView) v.findViewById(ViewIds.imageViewAvatar);
    }
}
