/*
 * Holds the child views of one inflated invite row, found once by id in the constructor and stored
 * on the row as its tag. InviteListAdapter reuses this holder when a row is recycled. Each rebind
 * then sets images, text and enabled state directly, without searching the view tree again.
 */
package com.lanleto.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanleto.ViewIds;
import com.lanleto.ui.RemoteImageView;

final class InviteViewHolder {
	/**
	 * Every lookup uses findViewById on the given row, so a view id missing from the layout leaves
	 * the matching field null.
	 */
	public InviteViewHolder(View contentView) {
		avatar = (RemoteImageView) contentView.findViewById(ViewIds.avatar);
		actionButton = (ImageView) contentView
				.findViewById(ViewIds.actionButton);
		indicator = (ImageView) contentView.findViewById(ViewIds.indicator);
		favorite = (ImageView) contentView.findViewById(ViewIds.favorite);
		nameText = (TextView) contentView.findViewById(ViewIds.textName);
		fullNameText = (TextView) contentView
				.findViewById(ViewIds.textFullName);
		progressBar = (ProgressBar) contentView.findViewById(ViewIds.progress_bar);
		indicationFrame = (ViewGroup) contentView
				.findViewById(ViewIds.indicationFrame);
		timeStamp = (TextView) contentView.findViewById(ViewIds.timeStamp);

		buttonPanel = (ViewGroup) contentView.findViewById(ViewIds.buttonPan);
		flagIndicator = (ImageView) contentView.findViewById(ViewIds.flagIndicator);
		flagFrame = (ViewGroup) contentView.findViewById(ViewIds.flagFrame);
	}

	ImageView actionButton;
	ImageView indicator;
	ImageView favorite;
	TextView nameText;
	TextView fullNameText;
	RemoteImageView avatar;
	ProgressBar progressBar;
	ViewGroup indicationFrame;
	TextView timeStamp;

	ViewGroup buttonPanel;
	ViewGroup flagFrame;
	ImageView flagIndicator;
}
