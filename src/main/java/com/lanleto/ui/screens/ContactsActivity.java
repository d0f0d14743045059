/*
 * Shows the device's contacts in a list, with a search box and invite and done buttons. onCreate
 * wires the views and listeners, hides the list behind a loading view and starts
 * ContactsLoadRunnable in the background. bindCursor attaches adapters over the cursor and reveals
 * the list, and it expects the cursor field to be open by then. Search works through a second
 * filtering adapter over the same cursor, and back presses and successful pick results both leave
 * search mode through closeSearchMode. The cursor is owned here and closed in onDestroy.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.DTO.CollatorHolder;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.adapters.DevContactsCursorAdapter;
import com.lanleto.ui.adapters.InviteContactsAdapter;
import com.lanleto.util.AppManager;

public class ContactsActivity extends Activity {

    ListView           listView     = null;
    private CollatorHolder  contactSource       = null;
    private DTOContact      selectedContact     = null;
    Cursor             cursor;
    DevContactsCursorAdapter    contactsAdapter;
    InviteContactsAdapter  filteredAdapter = null;
    boolean            searching    = false;
    EditText           searchBox    = null;
    private final int  defaultMode  = 0;
    private View       searchOverlay          = null;
    private ContactsSearchWatcher SearchWatcher = null;
    ContactItemClickListener2 itemClickListener = null;
    Button             inviteButton = null;
    Button             doneButton   = null;

    private View  loadingView;
    /**
     * Request code compared in onActivityResult; results for other codes are ignored here.
     */
    int      pickRequestCode = 9009;

    public ContactsActivity() {
        inviteButton = null;
        doneButton = null;
        loadingView = null;
        this.pickRequestCode = 9009;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is the point by which the
        // no-title request must come.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stops setup if the activity is already finishing, leaving the views unbound.
        if (isFinishing()) {
            return;
        }
        setContentView(Layout.device_contacts_layout);
        UIManager.getInstance().setCurrentActivity(this);
        DebugLog.logDebug(this,"MMM ContactsActivity init");
        // Pan mode shifts the window instead of resizing it when the keyboard opens for the search
        // box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        listView = (ListView) findViewById(ViewIds.ListView1);

        // buttons
        ((TextView) findViewById(ViewIds.title)).setText(StringCache
                .get(StringKey.CONTACTSTAB));
        inviteButton = (Button) findViewById(ViewIds.invite_button);
        inviteButton.setText(StringCache.get(StringKey.INVITEBUTTON));
        doneButton = (Button) findViewById(ViewIds.invitedo_button);
        doneButton.setText(StringCache.get(StringKey.DONE));

        // search
        searchOverlay = (View) findViewById(ViewIds.x_layout);
        searchBox = (EditText) findViewById(ViewIds.contacts_search);
        SearchWatcher = new ContactsSearchWatcher(this, (byte) 0);
        itemClickListener = new ContactItemClickListener2(this, (byte) 0);
        searchBox.setVisibility(View.VISIBLE);
        searchBox.addTextChangedListener(SearchWatcher);
        final RelativeLayout SearchLayout = (RelativeLayout) findViewById(ViewIds.SearchLayout);
        // Moves the search layout to the top of its parent's drawing order.
        SearchLayout.bringToFront();
        SearchLayout.setVisibility(View.VISIBLE);

        // loading
        loadingView = findViewById(ViewIds.contactsLoadingView);
        ((TextView)findViewById(ViewIds.contactsLoadingTextView)).setText(
        		StringCache.get(StringKey.LOADING));
        // Until bindCursor runs, the invite button and search box are disabled and the loading
        // view stands in for the list.
        setContentVisible(false);
        // Loading runs off the main thread, so onCreate returns without waiting for the contacts.
        AppManager.runInBackground(new ContactsLoadRunnable(this));

        listView.setOnItemClickListener(itemClickListener);
        inviteButton.setOnClickListener(new ContactsSearchToggleListener(this));
        searchOverlay.setOnClickListener(new ContactsClearSearchListener(this));
        doneButton.setOnClickListener(new ContactsInviteClickListener(this));
        DebugLog.logDebug(this,"MMM ContactsActivity init - done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIManager.getInstance().setCurrentActivity(this);
        // Nothing is bound before the background load finishes, and a closed cursor cannot be
        // re-read, so both cases skip the refresh.
        if (contactsAdapter == null) return;
        if (cursor == null || cursor.isClosed()) return;
        // re-filter
        if (searching) {
            filteredAdapter.notifyDataSetChanged();
            if (! AppManager.isNullOrEmpty(searchBox.getText().toString()))
                filteredAdapter.getFilter().filter(searchBox.getText().toString());
        } else {
            contactsAdapter.notifyDataSetChanged();
            if (! AppManager.isNullOrEmpty(searchBox.getText().toString()))
                contactsAdapter.getFilter().filter(searchBox.getText().toString());
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a successful result for pickRequestCode leaves search mode; other results just
        // reach super.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            if (searching) closeSearchMode();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only outside search mode does it close the activity.
        if (searching) {
            closeSearchMode();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onDestroy() {
        // The cursor may be closed already or never loaded, so both are checked before closing.
        if (this.cursor != null && !this.cursor.isClosed())
            this.cursor.close();
        super.onDestroy();
    }

    public final void bindCursor() {
        // Guards against a null or already-closed cursor; in that case the screen stays on the
        // loading view.
        if (this.cursor == null || this.cursor.isClosed()) {
            DebugLog.logError(this,
                    "Strange: ContactsCursor is closed on onCursorArrived. Life is strange sometimes. It sure is");
            return;
        }
        // Both adapters read the same cursor, but only contactsAdapter is attached to the list
        // here.
        this.contactsAdapter = new DevContactsCursorAdapter(
                this.getBaseContext(), cursor);
        this.listView.setAdapter(contactsAdapter);
        this.filteredAdapter = new InviteContactsAdapter(cursor,
                this.getBaseContext());
        setContentVisible(true);
    }
    
    private void setContentVisible(boolean visible) {
    	inviteButton.setEnabled(visible);
    	searchBox.setEnabled(visible);
    	if (visible) {
    		listView.setVisibility(View.VISIBLE);
    		loadingView.setVisibility(View.GONE);
    	} else {
    		// INVISIBLE rather than GONE keeps the list's space in the layout while the loading
    		// view shows.
    		listView.setVisibility(View.INVISIBLE);
    		loadingView.setVisibility(View.VISIBLE);
    	}
    }

    final void closeSearchMode() {
        Animation animOut = null;
        // Both branches fade the list out over 350 ms; searching only decides which listener
        // handles the end of the animation.
        if (!searching) {
            animOut = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out);
            animOut.setDuration(350L);
            animOut.setAnimationListener(new ContactsShowAnimationListener(this));
            listView.startAnimation(animOut);
        } else {
            animOut = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out);
            animOut.setDuration(350L);
            animOut.setAnimationListener(new ContactsHideAnimationListener(this));
            listView.startAnimation(animOut);
        }
    }

    // menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, StringCache.get(StringKey.MENUEXIT))
                .setIcon(DrawableResources.menu_exit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        // The superclass gets the first chance. Only an item it leaves unhandled is matched here,
        // and only id 0, the exit entry, returns true.
        if (!super.onOptionsItemSelected(item)) {
            ContactsResetDialogListener listener = null;
            ContactsCancelDialogListener listener2 = null;
            switch (item.getItemId()) {
            case 0:
                listener = new ContactsResetDialogListener(this);
                listener2 = new ContactsCancelDialogListener(this);
                UIManager.getInstance().showConfirmDialog(
                        StringCache.get(StringKey.EXITTITLE),
                        StringCache.get(StringKey.EXITTEXT),
                        StringCache.get(StringKey.YESDIALOG),
                        StringCache.get(StringKey.NODIALOG), listener,
                        listener2);
                result = true;
                break;
            }
        }
        return result;
    }

}
