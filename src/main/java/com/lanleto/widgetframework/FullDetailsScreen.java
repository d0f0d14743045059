/*
 * Shows a stored contact's full details together with its social identities and a post-call button
 * bar. onCreate reads the contact id from the intent or saved state, loads the contact and builds
 * a ContactIdentityResolver with this activity as callback. It then hands layout and widgets to a
 * FullDetailsScreen2 helper whose view fills the area above the bottom bar. Lifecycle calls are
 * forwarded to the helper's widgets, and network events drive resolver searches and progress
 * dialogs. onActivityResult writes the resolved identity's cname address, photo and sort name into
 * the device contacts.
 */
package com.lanleto.widgetframework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactIdentityResolver;
import com.lanleto.logic.IdentityResolverCallback;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.items.ResolveResponse;
import com.lanleto.network.parser.ParserFactoryImpl;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.IntentKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

public class FullDetailsScreen extends SocialAuthorizingActivity implements IdentityResolverCallback, WidgetEventListener {
	
	/**
	 * Null when onCreate stops early for a missing id, which is why the lifecycle methods test it
	 * before use.
	 */
	FullDetailsScreen2 helper = null;

    private DTOContact contact = null;

	ContactIdentityResolver contactSession = null;

	/**
	 * -1 means none; taken from the intent first, then from saved state.
	 */
	private int contactId = -1;

	/**
	 * While true, Back toggles the helper's full details view and stores the toggle's result
	 * instead of leaving the activity.
	 */
	boolean awaitingExit = false;

	SocialPostButtonWidget postCallController = null;

	/**
	 * While false, each gain of window focus posts a FullDetailsInitTask.
	 */
	boolean initialized = false;

	private View.OnClickListener clickListener = new FullDetailsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = this.getIntent();
    	// Without an id in the intent, saved state is tried; with neither, finish() is called and
    	// the isFinishing check below stops the setup.
    	this.contactId = getIntent().getIntExtra(IntentKeys.contactIdExtraKey, -1);
		if (this.contactId == -1) {
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey(IntentKeys.contactIdExtraKey)) {
					this.contactId = savedInstanceState.getInt(IntentKeys.contactIdExtraKey);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		
		if (this.isFinishing()) {
			return;
		}
		
		if (this.contactId != -1) {
			contact = ContactsManager.getInstance().getContactById(this.contactId);
		}
		String action = intent.getAction();
		
        // The resolver must exist before the helper, because the helper is built from its
        // identity.
        this.contactSession = new ContactIdentityResolver(this.contact, 16);
		this.contactSession.setCallback(this);
		this.contactSession.setResolverParams(ResolveResponse.class, new ParserFactoryImpl());

        // The window feature has to be requested before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(Layout.callscreencontainer);
        
        this.helper = new FullDetailsScreen2(this, this.contactSession.getIdentity(), this);
		
        LinearLayout bottomContainer = (LinearLayout) this.findViewById(ViewIds.callScreenBottomContainer);
		View inCallLayoutContainer = bottomContainer.findViewById(ViewIds.controllerInCall);
		View preCallLayoutContainer = bottomContainer.findViewById(ViewIds.controllerPreCall);
		View postCallLayoutContainer = bottomContainer.findViewById(ViewIds.controllerPostCall);
		// Only the post-call controller stays visible on this screen.
		inCallLayoutContainer.setVisibility(View.GONE);
		preCallLayoutContainer.setVisibility(View.GONE);
		
		this.postCallController = new SocialPostButtonWidget(postCallLayoutContainer, false);
		this.postCallController.setSelected(false);
		this.postCallController.showSocialPost();
		
		bottomContainer.bringToFront();
		this.postCallController.setClickListener(clickListener);
        
        UIManager.getInstance().setCurrentActivity(this);
        
        // Runs after the bottom bar is set up and before the helper's layout view is added to the
        // container below.
        this.helper.addBodyView();
		
		if (TextUtils.isEmpty(action)) {
			// for now, do nothing
		} else {
			// for now, do nothing
		}
		
		SocialWidgetPanel.emptyHook();

		RelativeLayout callScreenContainer = (RelativeLayout) this.findViewById(ViewIds.callScreenContainer);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT);

		// Anchoring the helper view above the bottom container keeps the button bar from being
		// covered.
		lp.addRule(RelativeLayout.ABOVE, ViewIds.callScreenBottomContainer);
       	callScreenContainer.addView(this.helper.getLayoutView(), lp);
    
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	DebugLog.logDebug(this, "FullDetailsScreen onWindowFocusChanged (" + hasFocus + "), mIsInitialized: " + this.initialized);
		if (hasFocus) {
			if (!this.initialized) {
				// Posted instead of run inline, so initialization happens after the focus callback
				// returns.
				AppManager.post(new FullDetailsInitTask(this));
			}
		}
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
    public void onBackPressed() {
		if (this.awaitingExit) {
			this.awaitingExit = this.helper.toggleFullDetails();
			this.postCallController.setSelected(this.awaitingExit);
		}
        else {
        	super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
    	DebugLog.logDebug(this, "FullDetailsScreen.onStart()");
    	
    	// helper is null when onCreate finished early, so widget callbacks are skipped then.
    	if (this.helper != null) {
    		this.helper.onStartWidgets();
    	}
		
    	super.onStart();
    }


	@Override
	protected void onStop() {
		if (this.helper != null) {
			this.helper.onStopWidgets();
		}
		super.onStop();
	}


	@Override
	protected void onPause() {
		if (this.helper != null) {
			this.helper.onPauseWidgets();
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		DebugLog.logDebug(this, "FullDetailsScreen.onResume()");
		if (this.helper != null) {
			this.helper.onResumeWidgets();
		}
        UIManager.getInstance().setCurrentActivity(this);
		super.onResume();
	}

    /**
     * Only a successful authorization refreshes, first the network widgets and then the resolver.
     */
    @Override
    public final void onAuthResponse(SocialNetworkEnum network, boolean authorized) {
    	super.onAuthResponse(network, authorized);
    	DebugLog.logDebug(this, "FullDetailsScreen.onAuthResponse()");
    	if (authorized) {
    		this.helper.refreshNetworkWidgets(network);
    		this.contactSession.refresh();
    	}
    }

	/**
	 * Request 1010 takes the contact id from the last path segment of the returned intent's URI;
	 * request 1122 takes a contact URI from data.getData().
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


		Cursor c = null;

		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 1010: {
				if (data != null) {
					String contactDisplayName = "";
					ContentResolver cr = getContentResolver();
					Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon().build();
					Uri uri = Uri.parse(data.toURI());
					String newContactId = uri.getLastPathSegment();

					try {
						// Scans the raw contacts of that contact for the one whose display name
						// equals this contact's name; only the first match is updated, then the
						// loop breaks.
						c = cr.query(rawContactUri,
								null,
								RawContacts.CONTACT_ID +
										" = ?", new String[]{String.valueOf(newContactId)}, null);

						if (AppManager.getCountSafe(c) > 0) {
							contactDisplayName = this.contact.getName();
							while (c.moveToNext()) {
								String name = c.getString(c.getColumnIndex("display_name"));
								if (name.equals(contactDisplayName)) {

									ContentValues values = new ContentValues();
									// The cname website row, cname:givenName@namespace, is added
									// only for resolver-sourced contacts that are not external.
									if(this.contact.getType() == ContactSource.RESOLVER.code && !this.contact.isExternalSource()){
										values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
										String websiteAdd = "cname:" + this.contactSession.getIdentity().getGivenName() + "@" + this.contactSession.getIdentity().getNamespace();
										values.put( Website.URL, websiteAdd);
										values.put(Website.TYPE, Website.TYPE_OTHER);
										values.put( Website.RAW_CONTACT_ID, c.getInt(c.getColumnIndex(RawContacts._ID)));
										getContentResolver().insert(Data.CONTENT_URI, values);
									}

									// The same ContentValues is reused, so it is cleared first to
									// keep website columns out of the photo row.
									values.clear();

                                    Context context = UIManager.getInstance().getContext().getApplicationContext();
									File picDir = context.getFileStreamPath("");
									final File path = new File(picDir, "YUV");

									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									Bitmap identityPhoto = ContactsManager.getInstance().getImageByPictureId(this.contactSession.getIdentity().getPresence().getContactId());
									// PNG is lossless, so the quality argument of 40 has no
									// effect.
									identityPhoto.compress(Bitmap.CompressFormat.PNG, 40, stream);
									byte[] byteArray = stream.toByteArray();

                                    // Super primary makes this photo the default among the
                                    // contact's photo rows.
                                    values.put(Data.IS_SUPER_PRIMARY, 1);
                                    values.put(Photo.RAW_CONTACT_ID, c.getInt(c.getColumnIndex(RawContacts._ID)));
                                    values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
									values.put(Photo.PHOTO, byteArray);
									getContentResolver().insert(Data.CONTENT_URI, values);
									stream.close();

									// The sort name is stored as a home website only when it is
									// not empty, in fresh ContentValues.
									if(!TextUtils.isEmpty(this.contactSession.getIdentity().getSortName())) {
										values = new ContentValues();
										values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
										values.put(Website.URL, this.contactSession.getIdentity().getSortName());
										values.put(Website.TYPE, Website.TYPE_HOME);
										values.put(Website.RAW_CONTACT_ID, c.getLong(c.getColumnIndex(RawContacts._ID)));
										getContentResolver().insert(Data.CONTENT_URI, values);
									}
									break;
								}
							}
						}
			    	} catch (Exception e) {
			    		// Any exception ends the handling and is logged; rows inserted before it
			    		// stay, and the cursor is closed in finally.
			    		e.printStackTrace();
			    		DebugLog.logException(e);
			    	} finally {
			    		if (c != null) {
			    			c.close();
			    		}
			    	}
				}
				break;
			}
			case 1122: {
				if (resultCode == RESULT_OK && data != null) {
					Uri contactData = data.getData();
					if (contactData != null) {
						try {
							// Only the _id column is read, and only the first row is used as the
							// raw contact id of the new cname website row.
							c = getContentResolver().query(contactData, new String[]{"_id"}, null, null, null);
							if (c != null && c.moveToFirst()) {
								ContentValues values = new ContentValues();
								values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
								String websiteAdd = "cname:" + this.contactSession.getIdentity().getGivenName() + "@" + this.contactSession.getIdentity().getNamespace();
								values.put( Website.URL, websiteAdd);
								values.put(Website.TYPE, Website.TYPE_OTHER);
								values.put( Website.RAW_CONTACT_ID, c.getInt(c.getColumnIndex(RawContacts._ID)));
								getContentResolver().insert(Data.CONTENT_URI, values);
								Toast.makeText(this, StringCache.get(StringKey.CNAMEADDED), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e2) {
							// failures are ignored, the cursor is closed below
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * The extId argument is ignored; the screen's own contact id always selects the identities.
	 */
	@Override
	public final Map<SocialNetworkEnum, String> getExternalIds(String extId) {
		Map<SocialNetworkEnum, String> ret = null;
    	int contactId = this.contactId;
		ret = ContactsManager.getInstance().getSocialIdentities(contactId);
		return ret;
	}
    
	@Override
    public final Map<SocialNetworkEnum, SocialIdentityDetails> getIdentityDetails(String extId) {
		Map<SocialNetworkEnum, SocialIdentityDetails> ret = null;
		
		DebugLog.logDebug(this, "getCurrentAssociations current extid = " + 
				(extId == null ? "null" : extId));

		SocialContact identity = FullDetailsScreen.this.contactSession.getIdentity();

		// Without an external id, it is looked up by the identity's primary phone and, if none is
		// stored, encoded from that phone; the id then selects the contact whose social details
		// are returned.
		if (extId == null) {
			// we need to lookup the extern id for the case we're just browsing contact
			extId = ContactsManager.getInstance().getExternalIdByPhone(identity.getPrimaryPhone());
			if (extId == null) {
				extId = ContactsManager.encodeExternalId(identity.getPrimaryPhone());
			}
		}
		
    	int contactId = ContactsManager.getInstance().getContactIdByExternalId(extId);
		ret = ContactsManager.getInstance().getSocialDetails(contactId);
		
		return ret;
    }
    
    @Override
    public final void onNetworkIdentity(SocialNetworkEnum network, String username) {
    	ContactActionHandler.getInstance().saveSocialId(this.contactId, network, username);
    }
    
    @Override
    public final void onNetworkConnected(SocialNetworkEnum network) {
    	this.helper.hideProgressDialog();
    	this.helper.showAssociationChoices(network);
    }
    
    /**
     * The progress dialog shown here is hidden again by onNetworkConnected, which also shows the
     * association choices.
     */
    @Override
    public final void onNetworkRequested(SocialNetworkEnum network) {
    	this.helper.showProgressDialog();
    	this.contactSession.searchNetwork(network);
    }
    
    /**
     * A disconnect also starts a network search, but without a progress dialog.
     */
    @Override
    public final void onNetworkDisconnected(SocialNetworkEnum network) {
    	this.contactSession.searchNetwork(network);
    }

    @Override
    public final void onNameChanged(String firstName) {
    	DebugLog.logDebug(this, "FullDetailsScreen.onFirstNameDiscovered()");
    	this.postCallController.setName(firstName);
    }

	@Override
	public final void onClose() {
        this.postCallController.markReady();
	}


	/**
	 * Passes the contact id as text to the helper before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (this.helper != null) {
			String id = String.valueOf(this.contactId);

			this.helper.setNameFromText(id);
		}
		super.onDestroy();
	}

	@Override
	public final void onContactResolved(ResolvableContact contact) {}
    
}
