/*
 * Shows the recent-calls list and lets the user switch the same ListView into a search-and-invite
 * mode. initViews inflates the layout, looks up every view and builds fresh RecentsAdapter and
 * InviteListAdapter instances after releasing earlier ones; setupListeners then wires item clicks.
 * toggleSearch flips the searchMode flag and swaps the list's adapter, click listener, button
 * labels and search bar visibility between the two modes. In search mode the clear button acts as
 * "done" and sends the selected contact ids to InviteActivity, and a RESULT_OK from it switches
 * back to recents. Missed-call updates arrive through onStateChanged, which reloads the recents
 * adapter.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.AnimResources;
import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallListener;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.LayoutAnimations;
import com.lanleto.ui.adapters.InviteListAdapter;
import com.lanleto.ui.adapters.RecentsAdapter;
import com.lanleto.ui.abs.BaseActivity;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

public class RecentActivity extends BaseActivity implements android.view.View.OnClickListener, MissedCallListener
{

  private Button clearButton = null;
  protected ArrayList<DTOContact> recentContacts = null;
  protected RecentsAdapter recentAdapter = null;
  InviteListAdapter searchAdapter = null;
  private Button inviteButton = null;
  /**
   * True while the list shows searchAdapter; it decides what back, the clear button and onResume
   * do.
   */
  private boolean searchMode = false;
  protected ListView recentList;
  /**
   * Created once per activity instance and reattached after each view rebuild or return from
   * search mode.
   */
  private RecentItemClickListener itemClickListener = new RecentItemClickListener(this);
  private RelativeLayout searchBar = null;
  private EditText searchField = null;
  private View clearSearchView = null;
  /**
   * Request code for InviteActivity; onActivityResult reacts only to results carrying this code.
   */
  private int inviteRequestCode = 9009;
  private TextView titleView = null;
  private RecentFilterTextWatcher searchWatcher = new RecentFilterTextWatcher(this);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (isFinishing())
    {
      return;
    }

    UIManager.getInstance().setCurrentActivity(this);

    initViews();
    setupListeners();

    UIManager.getInstance().setCurrentActivity(this);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {

    super.onActivityResult(requestCode, resultCode, data);

    // Search mode is left only when the invite flow reports RESULT_OK, so a cancelled invite keeps
    // the search list and its selection on screen.
    if (requestCode == inviteRequestCode && resultCode == Activity.RESULT_OK && searchMode)
    {
      toggleSearch();
    }
  }

  @Override
  public void onBackPressed()
  {
    // In search mode the first back press only returns to recents; the default back behaviour
    // needs a second press.
    if (searchMode)
    {
      toggleSearch();
    } else
    {
      super.onBackPressed();
    }
  }

  // Lifecycle functions
  @Override
  protected void onStop()
  {
    DebugLog.logDebug(this, "Recent activity onStop");
    super.onStop();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  public void finish()
  {
    super.finish();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    UIManager.getInstance().setCurrentActivity(this);

    // Rebuilding would replace the layout and searchAdapter, so views are rebuilt only while
    // recents are shown; on first start this runs right after onCreate has built them.
    if (!searchMode)
    {
      initViews();
      setupListeners();
    }

    if (recentAdapter != null)
    {
      recentAdapter.notifyDataSetChanged();
    }

    // Registered on every resume and after initViews, so onStateChanged always finds a
    // recentAdapter to reload.
    MissedCallNotifier.getInstance().addListener(this);
    MissedCallNotifier.getInstance().scheduleMigration();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Each adapter is released only if it was built, since onCreate may have returned early when
    // the activity was finishing.
    if (recentAdapter != null)
    {
      recentAdapter.release();
    }

    if (searchAdapter != null)
    {
      searchAdapter.release();
    }

    if (recentList != null)
    {
      recentList.destroyDrawingCache();
    }

    System.gc();
  }

  // Utility functions
  private void initViews()
  {
    DebugLog.logWarn(this, "in init() of RecentActivity");

    // setContentView replaces the whole view tree, so every view reference below has to be looked
    // up again.
    setContentView(Layout.recent_layout);
    // The previous adapter is released before its field is overwritten, so a rebuild leaves no
    // older instance behind.
    if (searchAdapter != null)
    {
      searchAdapter.release();
    }
    searchAdapter = new InviteListAdapter(RecentActivity.this);

    recentList = (ListView) findViewById(ViewIds.RecentList);

    // Starts empty on every rebuild.
    recentContacts = new ArrayList<DTOContact>();
    if (recentAdapter != null)
    {
      recentAdapter.release();
    }
    recentAdapter = new RecentsAdapter(this);
    recentList.setAdapter(recentAdapter);

    searchBar = (RelativeLayout) findViewById(ViewIds.recentsSearchBar);
    clearButton = (Button) findViewById(ViewIds.clear_button);
    clearButton.setOnClickListener(this);

    inviteButton = (Button) findViewById(ViewIds.invite_button);
    inviteButton.setOnClickListener(this);
    inviteButton.setText(StringCache.get(StringKey.INVITEBUTTON));

    searchField = (EditText) findViewById(ViewIds.contacts_search);

    clearSearchView = findViewById(ViewIds.x_layout);
    clearSearchView.setOnClickListener(this);

    titleView = (TextView) findViewById(ViewIds.title);
    titleView.setVisibility(View.VISIBLE);

    clearButton.setText(StringCache.get(StringKey.CLEAR));
    titleView.setText(StringCache.get(StringKey.RECENTTAB));

    // The search layout is raised above the list and shown; the inner searchBar still follows
    // toggleSearch.
    final RelativeLayout search = (RelativeLayout) findViewById(ViewIds.SearchLayout);
    search.bringToFront();
    search.setVisibility(View.VISIBLE);

  }

  @Override
  protected void onPause()
  {
    overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
    super.onPause();
  }

  private void setupListeners()
  {

    recentList.setDrawingCacheEnabled(false);

    recentList.setOnItemClickListener(itemClickListener);
  }

  private void toggleSearch()
  {

    if (searchField != null)
    {
      // The keyboard is hidden in both directions so it does not stay over the swapped list.
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
      {
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }

    }

    // Leaving search: the recents adapter, its click listener and the Invite/Clear labels come
    // back, the search bar is hidden and the invite selection is cleared.
    if (searchMode)
    {
      titleView.setVisibility(View.VISIBLE);

      recentList.setAdapter(recentAdapter);

      recentList.setLayoutAnimation(LayoutAnimations.createListAnimation());
      recentAdapter.notifyDataSetChanged();

      searchMode = false;

      recentList.setOnItemClickListener(itemClickListener);
      searchBar.setVisibility(View.GONE);
      inviteButton.setText(StringCache.get(StringKey.INVITEBUTTON));
      clearButton.setText(StringCache.get(StringKey.CLEAR));

      searchAdapter.clearSelection();

    } else
    {
      // Entering search: a new InviteListAdapter is built each time, and it also handles item
      // clicks in place of itemClickListener.
      if (searchAdapter != null)
      {
        searchAdapter.release();
      }
      searchAdapter = new InviteListAdapter(RecentActivity.this);

      titleView.setVisibility(View.GONE);

      recentList.setAdapter(searchAdapter);
      recentList.setLayoutAnimation(LayoutAnimations.createListAnimation());

      searchAdapter.notifyDataSetChanged();
      searchMode = true;

      recentList.setOnItemClickListener(searchAdapter);
      // The invite button now reads Cancel and the clear button Done; onClick reads their meaning
      // from searchMode.
      inviteButton.setText(StringCache.get(StringKey.CANCEL));
      clearButton.setText(StringCache.get(StringKey.DONE));
      searchBar.setVisibility(View.VISIBLE);

      searchField.addTextChangedListener(searchWatcher);
      // Text left in the field from an earlier search is applied at once; for example, a field
      // still holding "an" filters the new adapter by "an" before any typing.
      if (!AppManager.isNullOrEmpty(searchField.getText().toString()))
      {
        searchAdapter.getFilter().filter(searchField.getText().toString());
      }

    }
  }

  // Event-like functions

  @Override
  public final void onStateChanged()
  {

    // Relies on recentAdapter existing, which holds because the listener is added in onResume only
    // after the views are built.
    recentAdapter.reload();

  }

  @Override
  public void onClick(View view)
  {

    // The clear button's action depends on the mode: in recents it asks for confirmation through a
    // dialog with confirm and cancel listeners, and in search it starts the invite.
    if (view.equals(clearButton))
    {
      if (!searchMode)
      {
        ClearRecentsConfirmListener clearListener = new ClearRecentsConfirmListener(this);
        CancelRecentsDialogListener cancelListener = new CancelRecentsDialogListener(this);
        UIManager.getInstance().showConfirmDialog(StringCache.get(StringKey.CLEARALLTITLE), StringCache.get(StringKey.CLEARALLMSG), StringCache.get(StringKey.YESDIALOG),
            StringCache.get(StringKey.NODIALOG), clearListener, cancelListener);
      } else
      {
        ArrayList<String> selectedContacts = searchAdapter.getSelectedIds();

        // With no contacts selected, Done does nothing; otherwise the ids go to InviteActivity as
        // a String array under "contactarray".
        if (selectedContacts.size() > 0)
        {
          Intent intent = new Intent(RecentActivity.this, InviteActivity.class);
          intent.putExtra("contactarray", selectedContacts.toArray(new String[selectedContacts.size()]));
          startActivityForResult(intent, inviteRequestCode);
        }
      }
    }

    // The same button toggles either way, acting as Invite in recents and Cancel in search.
    if (view.equals(inviteButton))
    {
      toggleSearch();

    }

    if (view.equals(clearSearchView))
    {
      searchField.setText("");
    }
  }

  protected final int defaultCode = 0;
  protected int selectedPosition = -1;

  protected boolean isSelected = false;
  protected DTOContact selectedContact = null;

}
