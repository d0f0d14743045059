/*
 * Takes contact lookup keys from the "contactarray" extra, loads each contact and groups them into
 * phone, e-mail and no-detail lists for an expandable list. The invite flow chains screens through
 * onActivityResult: a returning SMS screen (9002) leads to the e-mail screen when there are e-mail
 * contacts, and a returning e-mail screen (9001) finishes. finish reports RESULT_OK once any of
 * those screens has returned. Static helpers build the analytics events and the SMS intent and are
 * package-visible.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.analytics.events.InviteSelectedEvent;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.util.AppConfig;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

public class InviteActivity extends ManagedActivity  {


	
	private TextView titleText = null;
	private ImageView logoImage = null;
	private ExpandableListView inviteListView = null;
	private InviteExpandableAdapter inviteAdapter = null;
	
	private Button inviteButton = null;
	private Button backButton = null;
	
	private ArrayList<DTOContact> contacts =null;
	/**
	 * Rebuilt by refreshSections; each loaded contact lands in exactly one of these three lists.
	 */
	ArrayList<DTOContact> emailContacts = null;
	ArrayList<DTOContact> smsContacts = null;
	ArrayList<DTOContact> contactsWithoutDetails = null;

	
	
	
	/**
	 * One holder per non-empty group, filled by refreshSections.
	 */
	ArrayList<InviteContactsHolder> inviteSections = null;
	
	private String emailMessage = null;
	private String emailSubject = null;
	String smsMessage = null;
	
	/**
	 * Set when request 9001 or 9002 returns, whatever its result code; finish turns it into the
	 * activity result.
	 */
	boolean inviteSent = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		
		// Any return counts as sent, including a cancelled share screen.
		if(requestCode == 9001 || requestCode == 9002 ){
			inviteSent = true;
		}
		
		switch (requestCode) {
		// The e-mail screen is the last step of the chain, so its return closes this screen.
		case 9001:
			finish();
			break;
			
		case 9002:
			// after the SMS invite, continue with the e-mail invite if there are e-mail contacts
			if(emailContacts.size() > 0){
				logInviteMail(emailContacts.size());
				// Reusing 9001 means this e-mail screen's return lands in case 9001 and finishes.
				startActivityForResult(buildEmailIntent(), 9001);
			} else {
				finish();
			}
			break;
		default:
			;
		}
		
	}
	
	@Override
	public void finish() {

		// The caller receives RESULT_OK if at least one invite screen returned, or when only
		// contacts without details were chosen (InviteDoneListener), else RESULT_CANCELED.
		if(inviteSent){
			setResult(Activity.RESULT_OK);
		}else{
			setResult(Activity.RESULT_CANCELED);
		}
		
		
		super.finish();
	}

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		if(!isFinishing()){
			
			setContentView(Layout.invite_layout);
			
			// Each key gives one contact, in array order, so a repeated key gives a repeated
			// entry.
			String[] aux =getIntent().getExtras().getStringArray("contactarray");
			contacts = new ArrayList<DTOContact>();
			for(String lkup:aux){
			
				DTOContact contact =null;
				contact = ContactsManager.getInstance().loadContactByLookupKey(lkup);
				contacts.add(contact);
			}
		
			// contacts was just created, so this only logs when at least one key was passed.
			if(contacts!=null&&contacts.size()>0){
				DebugLog.logDebug(getClass().getName(), "Great sucess getting contacts!");
			}
			
			int size = contacts.size();	
			
			// The count is the number of lookup keys received, before grouping.
			AnalyticsManager.getInstance().forward(new InviteSelectedEvent(size));
			
			
			inviteSections = new ArrayList<InviteContactsHolder>();

			titleText = (TextView) findViewById(ViewIds.title);
			logoImage = (ImageView) findViewById(ViewIds.logo_image);
			inviteListView = (ExpandableListView) findViewById(ViewIds.invite_listview);
			
			inviteButton = (Button) findViewById(ViewIds.inviteaction_button);
			backButton = (Button) findViewById(ViewIds.back_button);
		
			inviteButton.setOnClickListener(new InviteDoneListener(this));
			backButton.setOnClickListener(new InviteCancelListener(this));
			
			
			// set locale strings
			emailMessage = StringCache.get(StringKey.EMAILSHAREMESSAGE);
			smsMessage	 = StringCache.get(StringKey.SMSSHAREMESSAGE);
			emailSubject = StringCache.get(StringKey.EMAILSHAREMESSAGESUBJECT);
		
			titleText.setText(StringCache.get(StringKey.INVITEBUTTON));
			
			inviteButton.setText(StringCache.get(StringKey.DONE));
			
			
			// Fills inviteSections before the adapter is built from this activity.
			refreshSections();
			
			inviteAdapter = new InviteExpandableAdapter(this, this);
			
			inviteListView.setAdapter(inviteAdapter);
			
			
		}
	}

/**
 * Every event built here carries success "true"; for example, a count of 3 is stored as
 * contact_count "3".
 */
static  AnalyticEvent buildInviteEvent(AnalyticEventEnum aee, int count) {
		
		
		AnalyticEvent inviteEvent = new AnalyticEvent();
	    inviteEvent.setEventType(aee);
		
	    
		int numberCount = count;
		
	    inviteEvent.putData("contact_count", numberCount + "");
		inviteEvent.putData("success","true");
		
		return inviteEvent;
	}

	 static void logInviteSms(int count){
		 AnalyticsManager.getInstance().forward(buildInviteEvent(AnalyticEventEnum.ACTION_INVITE_SMS, count));
	}

	 static void logInviteMail(int count){
		 AnalyticsManager.getInstance().forward(buildInviteEvent(AnalyticEventEnum.ACTION_INVITE_MAIL, count));
	}

	
	
	/**
	 * Appends to inviteSections without clearing it, so it expects the list to start empty. A
	 * phone number wins over e-mail: a contact with both goes to SMS, one with only e-mail goes to
	 * e-mail, and one with neither goes to the no-details group.
	 */
	private void 	refreshSections(){
		
		
		emailContacts = new ArrayList<DTOContact>();
		contactsWithoutDetails = new ArrayList<DTOContact>();
	
		smsContacts = new ArrayList<DTOContact>();
		// a phone number takes precedence over an e-mail address
		for(DTOContact c:contacts){
			if(!AppManager.isNullOrEmpty(c.getTel())){
				smsContacts.add(c);
			}else if(!AppManager.isNullOrEmpty(c.getEmail())){
				emailContacts.add(c);
			}else{
				contactsWithoutDetails.add(c);
			}
			
			
		}
		
		// Empty groups get no section; sections are added in the order SMS, e-mail, no details,
		// each with its own position value (1, 0, 2).
		if(this.smsContacts.size()>0){
			
			InviteContactsHolder sms = new InviteContactsHolder(this);
			sms.contacts = smsContacts;
			sms.position = 1;
			
			inviteSections.add(sms);
			
		}
		
		if(this.emailContacts.size()>0){
			
			InviteContactsHolder email = new InviteContactsHolder(this);
			email.contacts = emailContacts;
			email.position = 0;
			
			inviteSections.add(email);
			
		}
		
		
		
		if(this.contactsWithoutDetails.size()>0){
			
			InviteContactsHolder empty = new InviteContactsHolder(this);
			empty.contacts = this.contactsWithoutDetails;
			empty.position = 2;
			
			inviteSections.add(empty);
			
		}

	}
	
	final Intent buildEmailIntent(){
		// One address per e-mail contact, in list order.
		String[] emails = new String [emailContacts.size()];

		
		for(int i =0;i<emailContacts.size();i++){
			emails[i] = emailContacts.get(i).getEmail();
		}	
		
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
		i.setType("text/html");
		
        i.putExtra(android.content.Intent.EXTRA_SUBJECT,emailSubject);
        // The body is HTML turned into styled text: the message, a website link to appUrl, then a
        // mobile link that points at the invite link but shows appDownloadUrl as its text.
        i.putExtra(
            android.content.Intent.EXTRA_TEXT,
            Html.fromHtml(emailMessage + "<BR>" + StringCache.get(StringKey.WEBSITE) + ":<BR> <a href=" + AppConfig.appUrl + ">" + AppConfig.appUrl
                + "</a> <BR>" + StringCache.get(StringKey.MOB_LINK) + ": <BR> <a href=\""
                + UIManager.getInstance().getInviteLink() + "\">" + AppConfig.appDownloadUrl + "</a>"));
		
		
		return i;
	}

	/**
	 * Joins the numbers with ';' separators; for example, numbers 111 and 222 build "111;222;",
	 * which is trimmed to "111;222" for the URI "sms:111;222".
	 */
	static Intent buildSmsIntent(InviteActivity activity){
		String numbers = new String();
		
		for(DTOContact c:activity.smsContacts){
			numbers = numbers + c.getTel() + ";";
		}
		
		// drop the trailing separator
		String recipients = numbers.substring(0, numbers.length() - 1);
		
		Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("sms:" + recipients));
		// The SMS text is the message followed by the invite link on a new line.
		i.putExtra("sms_body", activity.smsMessage + "\n" + UIManager.getInstance().getInviteLink());
		
		return i;
	}

	
	
	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override 
	protected void onPause() {
		super.onPause();
	}
	
	@Override 
	protected void  onResume() {
		super.onResume();
		
	};

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
