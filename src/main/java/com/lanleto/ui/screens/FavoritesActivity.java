/*
 * Runs the favorites screen: onResume looks up the header buttons, title and search bar, loads
 * contacts with status 2 from the contacts cache, and wires a TouchListView with a favorites
 * adapter plus drop, remove and item-click listeners. Two flags drive the UI. Edit mode swaps each
 * visible row's call button for its remove button and grabber with scale animations, and search
 * mode puts an invite adapter, filtered by the search text, into the same list. The clear and edit
 * buttons change meaning with the mode, so onClick and onBackPressed check the modes first.
 * Choosing contacts in search mode and pressing clear (labelled Done) starts InviteActivity for a
 * result, and a successful result leaves search mode.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.AnimResources;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.cache.ContactsCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.LayoutAnimations;
import com.lanleto.ui.OffsetListener;
import com.lanleto.ui.TouchListView;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.UiTarget;
import com.lanleto.ui.adapters.FavoritesAdapter;
import com.lanleto.ui.adapters.FavoritesInviteAdapter;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

/**
 * FavoritesActivity handles the Favorites tab and its state.
 *
 *
 */

public class FavoritesActivity extends Activity implements View.OnClickListener{

	FavoritesAdapter contactAdapter;
	private ArrayList<DTOContact> contacts = null;
	private TouchListView listView = null;
	FavoritesInviteAdapter filterAdapter = null;
	/**
	 * Used as both the group id and the order of the single exit menu item.
	 */
	protected final int defaultFlag = 0;
	private DTOContact selectedContact = null;
	public final int marker = 12_34564_65;
	private Button clearButton = null;
	private Button editButton = null;
	private Button inviteButton = null;
	private TextView titleView = null;
	private final int unusedLimit = 0;
	/**
	 * Mirrors the adapter's edit flag so that onResume can restore the edit button label (Done or
	 * Edit) and pass the mode to the new adapter.
	 */
	private boolean editMode = false;
	private RelativeLayout searchBar = null;
	private EditText searchEditText = null;
	private View searchClearLayout = null;
	private LinearLayout emptyView = null;
	/**
	 * While true, onResume skips rebuilding the views and adapters, so the invite list and its
	 * selection survive a return from InviteActivity.
	 */
	private boolean searchMode = false;
	private FavoriteItemClickListener itemClickListener = new FavoriteItemClickListener(this);
	private FilterTextWatcher searchTextWatcher = new FilterTextWatcher(this);
	/**
	 * Tags the InviteActivity request; onActivityResult compares its parameter of the same name
	 * against this field, hence the explicit this.
	 */
	private int requestCode = 9009;
	private UiTarget removeListener = new FavoritesStubListener(this);
	private OffsetListener dropListener = new FavoritesReorderListener(this);

	/**
	 * Removes the title bar and sets the layout via the uimanager.
	 *
	 * @param savedInstanceState the Bundle to read the data from
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// An activity that is already finishing gets no layout and is not registered with the
		// UIManager.
		if (this.isFinishing() == false) {
			System.gc();
			setContentView(Layout.favorites_layout);
			UIManager.getInstance().setCurrentActivity(this);
		}
	}
	
	/** {@inheritDoc} */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Search mode is left only when the invite screen returns RESULT_OK; a cancelled invite
	   // keeps the search list and its selection.
	   if (requestCode == this.requestCode && resultCode == RESULT_OK && this.searchMode == true) {
		   toggleSearchMode();
	   }
	}

	/**
	 * Unless in search mode, the views are looked up here and filled with
	 * content, by adapters or localized strings.
	 *
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if (this.searchMode == false) {
            searchBar = (RelativeLayout) findViewById(ViewIds.recentsSearchBar);
            searchClearLayout = findViewById(ViewIds.x_layout);
            searchEditText = (EditText) findViewById(ViewIds.contacts_search);
            editButton = (Button) findViewById(ViewIds.edit_button);
            clearButton = (Button) findViewById(ViewIds.clear_button);
            inviteButton = (Button) findViewById(ViewIds.invite_button);
            inviteButton.setText(StringCache.get(StringKey.INVITEBUTTON));
            if (editMode == true)
            	editButton.setText(StringCache.get(StringKey.DONE));
            else
            	editButton.setText(StringCache.get(StringKey.EDIT));
            clearButton.setText(StringCache.get(StringKey.CLEAR));
            titleView = (TextView) findViewById(ViewIds.title);
            titleView.setText(StringCache.get(StringKey.FAVORITESTAB));
            titleView.setVisibility(View.VISIBLE);
            // Favorites are read as contacts with status value 2 from the shared cache on every
            // non-search resume.
            this.contacts = ContactsCache.getInstance().getContactsByStatus(2);
            listView = (TouchListView) findViewById(ViewIds.list_view);
            listView.setHandleId(ViewIds.tlv_grabber);
            // A fresh adapter is built on each resume and given the current edit mode before
            // setAdapter, so rows are bound in the right mode from the start.
            this.contactAdapter = new FavoritesAdapter(this);
            this.contactAdapter.setEditMode(editMode);
            listView.setAdapter(contactAdapter);
            listView.setEmptyView(emptyView);
            this.filterAdapter = new FavoritesInviteAdapter(this);
            listView.setDropListener(dropListener);
            listView.setRemoveListener(removeListener);
            editButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            inviteButton.setOnClickListener(this);
            searchClearLayout.setOnClickListener(this);
            listView.setOnItemClickListener(this.itemClickListener);
            LinearLayout layout = (LinearLayout) this.findViewById(ViewIds.SearchLayout);
            layout.bringToFront();
            layout.setVisibility(View.VISIBLE);
    	}
        // Registration happens on every resume, including those in search mode that skip the setup
        // above.
        UIManager.getInstance().setCurrentActivity(this);
	}


	@Override
	public void onBackPressed() {
		// Back is handled in priority order: leave search first, then leave edit mode, and only
		// then fall through to the default back behaviour.
		if (this.searchMode) {
			toggleSearchMode();
		} else if (this.contactAdapter.isEditMode() == true) {
			returnToNormalMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Toggle edit-mode to normal.
	 */
	private void returnToNormalMode() {
		this.editButton.setText(StringCache.get(StringKey.EDIT));
		DebugLog.logDebug(this, "returnToNormalMode");
		this.inviteButton.setVisibility(View.VISIBLE);
        this.editMode = false;
        // The loop counts up to the adapter count, but getChildAt only returns the attached,
        // visible rows, so the null check skips indexes past them.
        for (int i = 0; i < this.listView.getCount(); i++) {
			if (this.listView.getChildAt(i) != null) {
				View callButton   = this.listView.getChildAt(i).findViewById(ViewIds.call_button);
	            View removeButton = this.listView.getChildAt(i).findViewById(ViewIds.remove_button);
	            View grabber      = this.listView.getChildAt(i).findViewById(ViewIds.tlv_grabber);
				DebugLog.logDebug(this, "startNormalAnimation");
		        callButton.setVisibility(View.VISIBLE);
				callButton.bringToFront();
				AlphaAnimation alphaGone = new AlphaAnimation(0.2f, 1f);
				alphaGone.setDuration(200);
		        // Despite its name, this grows the call button's width from 0 to full about the
		        // absolute pixel point (1, 1), so it widens from its left edge.
		        ScaleAnimation hideRemove = new ScaleAnimation(
		        		0,
		        		1.0f,
		        		1.0f,
		        		1.0f,
		        		(float) 1.0f,
		        		(float) 1.0f);
				hideRemove.setInterpolator(new AccelerateInterpolator());
				hideRemove.setDuration(250);
				// Shrinks the remove button's width from full to 0 about its own right edge (pivot
				// 1.0 relative to self); the listener receives the grabber and remove button.
				ScaleAnimation showCall = new ScaleAnimation(
	        		1f,
	        		0f,
	        		1f,
		        	1.0f,
		        	Animation.RELATIVE_TO_SELF,
		        	(float) 1.0f,
		        	Animation.RELATIVE_TO_SELF,
		        	(float) 1.0f);
				showCall.setInterpolator(new AccelerateInterpolator());
				showCall.setDuration(250);
				showCall.setAnimationListener(new EditFadeListener(this, grabber, removeButton));
				removeButton.startAnimation(showCall);
		        callButton.startAnimation(hideRemove);
			}
		}
        // Rows that are not attached are not touched by the loop; rebinding through the adapter's
        // edit flag updates them when they are shown.
        this.contactAdapter.setEditMode(false);
        this.contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the transition animation when the activity is paused.
	 *
	 */
	@Override
	protected void onPause() {
	    overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
	    super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(defaultFlag, 0, defaultFlag, StringCache.get(StringKey.MENUEXIT)) .setIcon (DrawableResources.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return false;
		}
		switch (item.getItemId()) {
		// Id 0 is the exit item added in onCreateOptionsMenu; it asks for confirmation with yes
		// and no listeners.
		case 0:
			FavoritesResetListener exitListener = new FavoritesResetListener(this);
			CancelDialogListener2 cancelListener = 
				new CancelDialogListener2(this);
			UIManager.getInstance().showConfirmDialog(
				StringCache.get(StringKey.EXITTITLE),
				StringCache.get(StringKey.EXITTEXT),
				StringCache.get(StringKey.YESDIALOG),
				StringCache.get(StringKey.NODIALOG),
				exitListener,
				cancelListener);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.clearButton)) {
			// In search mode the clear button acts as Done: the selected numbers go to
			// InviteActivity as the string array extra "contactarray", and an empty selection
			// starts nothing.
			if(this.searchMode == true) {
				ArrayList<String> numbers = this.filterAdapter.getSelected();
				if (numbers.size() > 0) {
					Intent inviteIntent = new Intent(this, InviteActivity.class);
					inviteIntent.putExtra("contactarray", numbers.toArray(new String[numbers.size()]));
					this.startActivityForResult(inviteIntent, this.requestCode);
				}
			} else {
			// Outside search mode the clear button asks for confirmation before clearing all
			// favorites.
			FavoritesCleanAllListener clearAllListener = 
				new FavoritesCleanAllListener(this);	
			FavoritesCancelListener cancelListener = 
				new FavoritesCancelListener(this);
			UIManager.getInstance().showConfirmDialog(
				StringCache.get(StringKey.CLEARALLFAVTITLE),
				StringCache.get(StringKey.CLEARALLFAVMSG),
				StringCache.get(StringKey.YESDIALOG),
				StringCache.get(StringKey.NODIALOG),
				clearAllListener,
				cancelListener);
			}
		} else if (v.equals(this.editButton)) {
			// Slide out buttons
			if (this.contactAdapter.isEditMode() == true) {
				returnToNormalMode();
			} else if (searchMode) {
				toggleSearchMode();
			} else {
				this.editButton.setText(StringCache.get(StringKey.DONE));
				startEditMode();
			}
		}
		// These checks are separate ifs, but each compares against a different view, so only one
		// branch matches a click.
		if (v.equals(this.inviteButton)) {
			if(!searchMode)
				toggleSearchMode();
		}
		if(v.equals(this.searchClearLayout)){
			this.searchEditText.setText("");
		}
	}
	
	/**
	 * toggle the UI between searching and normal view.
	 */
	private void toggleSearchMode() {
		// The soft keyboard is hidden before either switch; the flag 2 is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(this.listView.getWindowToken(), 2);

		// Leaving search restores the favorites adapter and click listener, hides the search bar,
		// resets the button labels and clears the invite selection.
		if(searchMode) {
			titleView.setVisibility(View.VISIBLE);
			listView.setAdapter(this.contactAdapter);
            listView.setLayoutAnimation(LayoutAnimations.createListAnimation());
            this.contactAdapter.notifyDataSetChanged();
			this.searchMode = false;
			this.listView.setOnItemClickListener(this.itemClickListener);
			inviteButton.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.GONE);
			editButton.setText(StringCache.get(StringKey.EDIT));
			clearButton.setText(StringCache.get(StringKey.CLEAR));
			this.filterAdapter.clearSelection();
		} else {
			// Entering search builds a new invite adapter, which also serves as the item click
			// listener, so no selection carries over from an earlier search.
			this.filterAdapter = new FavoritesInviteAdapter(this);
			titleView.setVisibility(View.GONE);
			listView.setAdapter(this.filterAdapter);
            listView.setLayoutAnimation(LayoutAnimations.createListAnimation());
            this.filterAdapter.notifyDataSetChanged();
			this.searchMode = true;
			this.listView.setOnItemClickListener(this.filterAdapter);
			inviteButton.setVisibility(View.GONE);
			searchBar.setVisibility(View.VISIBLE);
			editButton.setText(StringCache.get(StringKey.CANCEL));
			clearButton.setText(StringCache.get(StringKey.DONE));
			this.searchTextWatcher = new FilterTextWatcher(this);
	    	searchEditText.addTextChangedListener(this.searchTextWatcher);
	    	
	    	// Text left in the search field from a previous search is applied as a filter at once,
	    	// so the list matches what the field shows.
	    	if (AppManager.isNullOrEmpty(searchEditText.getText().toString()) == false) {
	    		this.filterAdapter.getFilter().filter(searchEditText.getText().toString());
	    	}
		}
	}

	
	
	/**
	 * Initiates the edit mode. Started when the user clicks the edit button.
	 */
	private void startEditMode() {
		// INVISIBLE rather than GONE keeps the invite button's space in the header, so the layout
		// does not shift during editing.
		this.inviteButton.setVisibility(View.INVISIBLE);
        this.editMode = true;
        for (int i = 0; i < this.listView.getCount(); i++) {
			if (this.listView.getChildAt(i) != null) {
				View callButton   = this.listView.getChildAt(i).findViewById(ViewIds.call_button);
	            View removeButton = this.listView.getChildAt(i).findViewById(ViewIds.remove_button);
	            View grabber      = this.listView.getChildAt(i).findViewById(ViewIds.tlv_grabber);
				DebugLog.logDebug(this, "startEditAnimation");
				removeButton.setVisibility(View.VISIBLE);
				removeButton.bringToFront();
		        // Grows the remove button's width from 0 about its own right edge, while the call
		        // button below shrinks to zero width about the pixel point (1, 1).
		        ScaleAnimation hideRemove = new ScaleAnimation(
		        		0f,
		        		1f,
		        		1f,
		        		1.0f,
		        		Animation.RELATIVE_TO_SELF,
		        		(float) 1.0f,
		        		Animation.RELATIVE_TO_SELF,
		        		(float) 1.0f);
				hideRemove.setInterpolator(new AccelerateInterpolator());
				hideRemove.setDuration(250);
				ScaleAnimation showCall = new ScaleAnimation(
						1f,
						0f,
						1f,
						1.0f,
						1.0f,
						1.0f);
				showCall.setInterpolator(new AccelerateInterpolator());
				showCall.setDuration(250);
				// The listener receives the call button and grabber for the end of the shrink.
				showCall.setAnimationListener(new EditAnimationListener(this, callButton, grabber));
		        callButton.startAnimation(showCall);
		        removeButton.startAnimation(hideRemove);
			}
		}
        this.contactAdapter.setEditMode(true);
        this.contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Fades the given view in.
	 */
	static void startTLCAnimationEnter(FavoritesActivity activity, View view) {
		// The activity parameter is used only as the logging source, which lets listener classes
		// call these static helpers.
		DebugLog.logDebug(activity, "startTLCAnimationEnter");
		AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1f);
		fadeIn.setDuration(300);
		view.startAnimation(fadeIn);
	}

	/**
	 * Fades the given view out.
	 */
	static void startTLCAnimationExit(FavoritesActivity activity, View view) {
		DebugLog.logDebug(activity, "startTLCAnimationExit");
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(200);
		view.startAnimation(fadeOut);
		// The listener is attached right after startAnimation; the animation only begins running
		// on a later frame, so the listener is in place before it starts.
		fadeOut.setAnimationListener(new ExitAnimationListener(activity, view));
	}
	
	/** {@inheritDoc} */
    @Override
    public void finish() {
        // The favorites adapter is released before the activity finishes.
        this.contactAdapter.release();
        super.finish();
    }

}
