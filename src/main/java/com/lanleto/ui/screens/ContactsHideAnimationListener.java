/*
 * Finishes leaving search mode on the contacts screen when the hide animation ends. It puts the
 * full contacts adapter back on the list and plays an entrance animation. It clears the searching
 * flag, refilters with the current search text and restores the normal row click handler. It also
 * hides the done button, resets the invite label and drops the search selection, undoing what the
 * show-animation listener set up.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class ContactsHideAnimationListener implements Animation.AnimationListener {
    final ContactsActivity activity;
    
    ContactsHideAnimationListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.activity.listView.setAdapter((ListAdapter)this.activity.contactsAdapter);
        final Animation fadeIn = AnimationUtils.loadAnimation(this.activity, 17432576);
        fadeIn.setDuration(350L);
        this.activity.listView.setAnimation(fadeIn);
        this.activity.listView.startLayoutAnimation();
        // With the flag cleared, the search watcher sends later text changes to the contacts
        // adapter instead of the filtered one.
        this.activity.searching = false;
        this.activity.contactsAdapter.getFilter().filter((CharSequence)this.activity.searchBox.getText().toString());
        this.activity.contactsAdapter.notifyDataSetChanged();
        this.activity.listView.setOnItemClickListener(this.activity.itemClickListener);
        this.activity.doneButton.setVisibility(View.GONE);
        this.activity.inviteButton.setText(StringCache.get(StringKey.INVITEBUTTON));
        this.activity.filteredAdapter.clearSelection();
    }
}
