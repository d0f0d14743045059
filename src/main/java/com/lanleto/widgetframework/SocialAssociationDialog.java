/*
 * Shows a dialog in which one of several social identities is picked from a gallery of avatars, to
 * link with a profile name. Callers configure it through the setters before it is shown.
 * onCreateView then wires the gallery to an adapter and listener helper classes, which share the
 * identities, selectedPosition and closeButton fields with this class. showIdentity renders the
 * current identity's name and details. onDismiss reports either the chosen identity or, with none
 * chosen, the network to a weakly held listener.
 */
package com.lanleto.widgetframework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DimenResources;
import com.lanleto.Layout;
import com.lanleto.Style;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.widgets.BetterGallery;

import java.lang.ref.WeakReference;

public final class SocialAssociationDialog extends DialogFragment
{
    private BetterGallery gallery = null;
    ImageButton                               closeButton      = null;
    private ImageView       selectionImage       = null;
    private TextView bottomNameText       = null;
    private TextView spannableText        = null;
    // the identities to choose from
    SocialIdentityDetails[]                                   identities       = new SocialIdentityDetails[0];
    // the profile name we're trying to associate to
    private String                      profileName             = null;

    // a zero based index of desired starting identity
    private int                    initialIndex            = 0;
    // a zero based index of identity that was selected
    int                    selectedPosition        = -1;
    private boolean                     finished                = false;
    // social network
    private SocialNetworkEnum                  network                 = null;
    /**
     * Held weakly, so the dialog does not keep its listener reachable; it starts out wrapping
     * null, so onDismiss notifies nobody until setListener is called.
     */
    private WeakReference<SocialAssocDialogListener>          listener                = new WeakReference<SocialAssocDialogListener>(null);

    /**
     * These helper objects each keep a reference to this dialog and read or write its
     * package-visible identities, selectedPosition and closeButton fields.
     */
    private AdapterView.OnItemClickListener     itemClickListener       = new SocialAssocItemClickListener(this);
    private AdapterView.OnItemSelectedListener  itemSelectedListener    = new SocialAssocItemSelectedListener(this);
    private BaseAdapter             adapter                 = new SocialAssocAdapter(this);
    // listener for the close button
    private    View.OnClickListener    closeClickListener = new SocialAssocCloseClickListener(this);

    /**
     * A null array is ignored and the previous one is kept (empty at first), so the adapter and
     * showIdentity never get null from here; the network is stored even when null.
     */
    public final void setIdentities(SocialIdentityDetails[] identities, SocialNetworkEnum network)
    {
        if (identities != null)
        {
            this.identities = identities;
        }
        this.network = network;
    }

    /**
     * Sets which identity counts as chosen; -1 means none, which makes onDismiss report the
     * network instead.
     */
    public final void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    /**
     * Replaces the weak reference; the caller must keep the listener reachable elsewhere, or it
     * may be collected before the dialog is dismissed.
     */
    public final void setListener(SocialAssocDialogListener listener)
    {
        this.listener = new WeakReference<SocialAssocDialogListener>(listener);
    }

    /**
     * Read in onCreateView for the gallery's starting selection and first details, so it must be
     * set before the view is created and must index into identities when any exist.
     */
    public final void setInitialIndex(int initialIndex)
    {
        this.initialIndex = initialIndex;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog d = super.onCreateDialog(savedInstanceState);
        return d;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The style is set here, before onCreateDialog builds the dialog, because DialogFragment
        // reads it when creating the dialog.
        super.onCreate(savedInstanceState);
        //set the style specific to this dialog.
        this.setStyle(STYLE_NORMAL, Style.dlgfrgsac);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // requestWindowFeature only takes effect before the window gets its content, so the title
        // is removed while the view is still being built.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dView = inflater.inflate(Layout.widget_socialassocdlg, container, false);
        gallery = (BetterGallery)dView.findViewById(ViewIds.widget_socialassoc_gallery);
        closeButton = (ImageButton) dView.findViewById(ViewIds.buttonClose);
        bottomNameText = (TextView) dView.findViewById(ViewIds.textViewBottomName);
        spannableText = (TextView) dView.findViewById(ViewIds.textViewSpannable);
        selectionImage = (ImageView)dView.findViewById(ViewIds.imageViewSelection);

        TextView textViewSACDialogHeader = (TextView) dView.findViewById(ViewIds.textViewSACDialogHeader);
        TextView textViewSACDialogSubHeader = (TextView) dView.findViewById(ViewIds.textViewSACDialogSubHeader);

        // With a profile name, both headers are formatted with it and the subheader also uses the
        // network's display name, so network must be set in that case; with no name, both headers
        // are blanked.
        if(!TextUtils.isEmpty(this.profileName))
        {
            String subheader = StringCache.getFormatted( StringKey.SOCIALASSOCIATIONIDENTIFYPICTURE__F_NAME_SOCIALNETWORK,
                    new Object[] { this.profileName,
                    network.getDisplayName() });
            textViewSACDialogSubHeader.setText(subheader);

            String header = StringCache.getFormatted( StringKey.SOCIALASSOCIATIONIDENTIFYPROFILESACHEADER__F_NAME,
                    new Object[] { profileName });
            textViewSACDialogHeader.setText(header);
        }
        else
        {
            textViewSACDialogHeader.setText("");
            textViewSACDialogSubHeader.setText("");
        }

        // The selection mark starts disabled; showIdentity below enables it only when the initial
        // index equals selectedPosition.
        selectionImage.setEnabled(false);
        gallery.setAdapter(adapter);
        closeButton.setOnClickListener(this.closeClickListener);
        //set the initial selection
        gallery.setSelection(this.initialIndex);
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setOnItemClickListener(itemClickListener);
        showIdentity(initialIndex);
        return dView;
    }

    public final void setProfileName(String profileName)
    {
        this.profileName = profileName;
    }

    // updates extra field for selected identity given index
    final void showIdentity(int position)
    {
        // Nothing is drawn when there are no identities; otherwise position must be within the
        // array, since it is not checked.
        if (identities == null || identities.length <= 0)
        {
            return;
        }
        // Builds an HTML fragment with one bold label and value line per recognised extra key:
        // with keys gender and hobby, only "<b>label</b>: value<br>" for gender is added.
        String eText = new String();
        SocialIdentityDetails identity = identities[position];
        String name = identity.getFullName();
        for (final String key : identity.getExtraKeys())
        {
            String holder = null;
            if (!TextUtils.isEmpty(key))
            {
                // about and summary share one label, while empty or unrecognised keys leave holder
                // null and are skipped.
                if (key.equals("about") || key.equals("summary"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONSUMMARY);
                }
                else if (key.equals("address"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONADDRESS);
                }
                else if (key.equals("bio"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONBIOGAPHY);
                }
                else if (key.equals("birthday"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONBIRTHDATE);
                }
                else if (key.equals("current_company"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONCOMPANY);
                }
                else if (key.equals("current_title"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONTITLE);
                }
                else if (key.equals("education"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONEDUCATION);
                }
                else if (key.equals("gender"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONGENDER);
                }
                else if (key.equals("headline"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONHEADLINE);
                }
                else if (key.equals("hometown"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONHOMETOWNE);
                }
                else if (key.equals("lasttweet"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONLASTTWEET);
                }
                else if (key.equals("location"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONLOCATION);
                }
                else if (key.equals("name"))
                {
                    // we already receive name
                }
                else if (key.equals("username"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONUSERNAME);
                }
                else if (key.equals("website"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONWBSITE);
                }
                else if (key.equals("work"))
                {
                    holder = StringCache.get(StringKey.SOCIALASSOCIATIONWORKSAT);
                }
            }
            // A label that comes back null or empty from the string cache also drops the entry.
            if (!TextUtils.isEmpty(holder))
            {
                eText = eText.concat(String.format("<b>%s</b>: %s<br>", holder, identity.getExtra(key)));
            }
        }
        // do html formatting
        Spanned fText = Html.fromHtml(eText);
        // The name, the formatted details and the selection mark are refreshed together, replacing
        // whatever the previous identity showed.
        bottomNameText.setText(name);
        spannableText.setText(fText);
        selectionImage.setEnabled(position == selectedPosition);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The window is sized from dimension resources and centred; this runs after onCreateView,
        // when the dialog and its window exist.
        int width = (int)getResources().getDimensionPixelSize(DimenResources.SocialAssocDialogWidth);
        int height = (int)getResources().getDimensionPixelSize(DimenResources.SocialAssocDialogHeight);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = height;
        attributes.width = width;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // With a chosen position the listener gets that identity, otherwise it gets the stored
        // network; in both cases nothing is sent if the listener was never set or has been
        // collected.
        boolean hasSelectedPosition = selectedPosition != -1;
        if (hasSelectedPosition)
        {
            // selectedPosition must still index into identities at this point.
            SocialIdentityDetails selected = identities[selectedPosition];
            SocialAssocDialogListener notifyListener = listener.get();
            if (notifyListener != null)
            {
                notifyListener.onIdentitySelected(selected);
            }
        }
        else
        {
            SocialAssocDialogListener notifyListener = listener.get();
            if (notifyListener != null)
            {
                notifyListener.onNetworkSelected(network);
            }
        }
        super.onDismiss(dialog);
    }

    public final void markFinished()
    {
        finished = true;
    }

    /**
     * Overwrites the network given to setIdentities; whichever of the two calls comes last wins.
     */
    public final void setNetwork(SocialNetworkEnum network)
    {
        this.network = network;
    }
}
