/*
 * Holder pairing a contact list with an int position for an InviteActivity; neither constructor
 * sets them, so they start as null and 0.
 */
package com.lanleto.ui.screens;

import com.lanleto.DTO.DTOContact;

import java.util.ArrayList;

final class InviteContactsHolder
{
	final InviteActivity activity;
	
	ArrayList<DTOContact> contacts;
	int position;

	InviteContactsHolder(final InviteActivity inviteActivity)
	{
		activity	=	inviteActivity;
	}

	/**
	 * The byte argument is ignored; this just delegates to the one-argument constructor.
	 */
	InviteContactsHolder(final InviteActivity inviteActivity, byte unused)
	{
		this(inviteActivity);
	}
}
