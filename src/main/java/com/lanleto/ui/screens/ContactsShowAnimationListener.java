/*
 * Completes entering search mode on the contacts screen when the show animation ends. It swaps the
 * list to the filtered adapter, which also becomes the row click handler, and makes the list
 * visible. It sets the searching flag so the search watcher targets that adapter, then refilters
 * with the current search text. Finally it enables text filtering, relabels the invite button as
 * cancel and shows the done button; the hide-animation listener reverses this.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class ContactsShowAnimationListener implements Animation.AnimationListener {
    final ContactsActivity activity;
    
    ContactsShowAnimationListener(ContactsActivity activity) {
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
        this.activity.listView.setAdapter((ListAdapter)this.activity.filteredAdapter);
        final Animation fadeIn = AnimationUtils.loadAnimation(this.activity, 17432576);
        fadeIn.setDuration(350L);
        this.activity.listView.setAnimation(fadeIn);
        // The filtered adapter must itself implement the item click interface, or this cast fails.
        this.activity.listView.setOnItemClickListener((AdapterView.OnItemClickListener)this.activity.filteredAdapter);
        this.activity.listView.setVisibility(View.VISIBLE);
        this.activity.listView.startLayoutAnimation();
        this.activity.searching = true;
        this.activity.filteredAdapter.getFilter().filter((CharSequence)this.activity.searchBox.getText().toString());
        this.activity.filteredAdapter.notifyDataSetChanged();
        this.activity.listView.setTextFilterEnabled(true);
        this.activity.inviteButton.setText(StringCache.get(StringKey.CANCEL));
        this.activity.doneButton.setVisibility(View.VISIBLE);
        this.activity.listView.startLayoutAnimation();
    }
}
