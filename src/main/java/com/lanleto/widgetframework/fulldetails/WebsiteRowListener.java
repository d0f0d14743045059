/*
 * Receives a website entry for a WebsiteWidget: it sets the widget's text, reveals the hidden
 * root, and wires a click listener that carries the entry's id.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.widgetframework.groups.CountSelectionListener;

final class WebsiteRowListener implements CountSelectionListener {

  final WebsiteWidget owner;

  WebsiteRowListener(WebsiteWidget listener) {
    owner = listener;
  }
  @Override
  public void onCountSelect(String item, int id) {
    owner.websiteText.setText(item);
    owner.rootView.setVisibility(View.VISIBLE);
    // Each call replaces the previous click listener, so the most recent id wins.
    owner.websiteText.setOnClickListener(new WebsiteClickListener(this, id));
    owner.model.attach();
  }
}
