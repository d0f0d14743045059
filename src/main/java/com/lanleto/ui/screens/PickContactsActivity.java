/*
 * Lists the visible contacts from a cursor and tracks which lookup keys the user ticks through the
 * selection callback that the list adapter calls. The next button hands off to
 * ReserveContactsClickListener and the back button to FinishClickListener. The cursor belongs to
 * this screen: finish detaches the list and closes it, and onDestroy closes it again. A returning
 * screen whose result code equals 9867 closes this one.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.AnimResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.ContactCursorAdapter;
import com.lanleto.ui.ContactSelectionCallback;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

import java.util.ArrayList;

public class PickContactsActivity extends ManagedActivity implements ContactSelectionCallback {
	
	private ListView contactsList = null;
	private Cursor contactsCursor;
	private ContactCursorAdapter contactsAdapter;
	
	private Button nextButton = null;
	private Button backButton = null;
	
	/**
	 * Matched against the result code, not the request code, in onActivityResult.
	 */
	protected final int requestCode = 9867;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if(!isFinishing()){
		
			overridePendingTransition(AnimResources.anim_enter,AnimResources.anim_leave);
			
			setContentView(Layout.pick_contacts_layout);
			UIManager.getInstance().setCurrentActivity(this);
	
			nextButton = (Button) findViewById(ViewIds.next_button);
			backButton = (Button) findViewById(ViewIds.back_button);
			
			nextButton.setText(StringCache.get(StringKey.NEXT));
			backButton.setText(StringCache.get(StringKey.BACK));
			
			((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.SHARE));
			
			contactsList = (ListView) findViewById(ViewIds.ListView1);
	
			// Only lookup key, display name and row ID are queried for the adapter.
			contactsCursor = ContactsManager.getInstance().getVisibleContacts(new String []{
					ContactsContract.Contacts.LOOKUP_KEY, 
					ContactsContract.Contacts.DISPLAY_NAME, 
					ContactsContract.Contacts._ID});
	
	    	
			// This activity is passed as the selection callback, so ticks go to setSelected and
			// isSelected.
			contactsAdapter = new ContactCursorAdapter(this.getBaseContext(),contactsCursor, this);
	    	
			contactsList.setAdapter(contactsAdapter);
			
			// The button bar is raised above the list so the list cannot cover it.
			RelativeLayout btns = (RelativeLayout) findViewById(ViewIds.SearchLayout);
			btns.bringToFront();
			btns.setVisibility(View.VISIBLE);
			
			nextButton.setOnClickListener(new ReserveContactsClickListener(this));
			backButton.setOnClickListener(new FinishClickListener(this));
			
		}
	}
	
	@Override
	public void onDestroy() {
		// The cursor is null when the screen finished before onCreate opened it.
		if (contactsCursor != null) {
			 contactsCursor.close();
		}

		// Asks the runtime for a garbage collection before teardown.
		System.gc();
		
		super.onDestroy();
	}
	
	public PickContactsActivity() { //  constructor
	    
	    // Built in the constructor, so selection calls work even before onCreate.
	    selectedContacts = new ArrayList<String>();
	  }
	
	ArrayList<String> selectedContacts;
	
	
	
	
	@Override
	public final void setSelected(boolean selected, String key) {
		// Keeps keys unique and in the order they were first ticked; for example, ticking A, B, A
		// again, then unticking A leaves [B].
		if(selected){
			if(!selectedContacts.contains(key)){
				selectedContacts.add(key);
			}
		}else{
			if(selectedContacts.contains(key)){
				selectedContacts.remove(key);
			}
			
		}
	}

	@Override
	public final boolean isSelected(String key) {
		return selectedContacts.contains(key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UIManager.getInstance().setCurrentActivity(this);
		
		
		// A returning screen that sets result code 9867 closes this picker as well.
		if(resultCode == this.requestCode){
			finish();
		}
		
		
	}
	
	@Override
	public void finish() {
		// Detach the adapter first so the list stops reading from the cursor before it is closed.
		// Both are null when the screen finishes before onCreate has built them.
		if (contactsList != null) {
			contactsList.setAdapter(null);
		}
		if (contactsCursor != null) {
			contactsCursor.close();
		}
		super.finish();
	}

}
