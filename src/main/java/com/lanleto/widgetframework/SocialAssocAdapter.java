/*
 * Feeds the dialog's identities array to its gallery, one avatar view per identity, with each item
 * id equal to its position.
 */
package com.lanleto.widgetframework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.util.AppManager;

final class SocialAssocAdapter extends BaseAdapter
{
    final SocialAssociationDialog dialog;

    SocialAssocAdapter(SocialAssociationDialog d)
    {
        dialog = d;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent)
    {
        // A recycled convertView is reused; otherwise a gallery item layout is inflated from the
        // application context with no parent.
        View v = convertView;
        SocialAssocViewHolder holder;
        if (v == null)
        {
            v = View.inflate(AppManager.getContext(), Layout.widget_socialassocdlg_galleryitem, null);
        }
        // The holder comes from the view's tag when one is present; otherwise a new one looks up
        // the avatar ImageView in the view.
        if (v.getTag()==null)
        {
            holder = new SocialAssocViewHolder(this, v);
        }
        else
        {
            holder = (SocialAssocViewHolder) v.getTag();
        }
        // The position must lie within dialog.identities, and the avatar is loaded from that
        // identity's picture URL by RemoteImageManager.
        SocialIdentityDetails identity = dialog.identities[position];
        RemoteImageManager.getInstance().displayUrl(identity.getPictureUrl(), holder.avatar);
        return v;
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final Object getItem(final int position)
    {
        return dialog.identities[position];
    }

    @Override
    public final int getCount()
    {
        // The array length is read on each call, so an array replaced through setIdentities shows
        // up the next time the gallery asks.
        return dialog.identities.length;
    }
}
