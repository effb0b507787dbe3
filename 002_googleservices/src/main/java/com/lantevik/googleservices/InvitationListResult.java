/*
 * Wraps a ready InvitationBuffer as an invitations-load result with status code 0; InvitationsImpl
 * builds it around an empty list.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;

public class InvitationListResult implements Invitations.LoadInvitationsResult {

	/**
	 * Code 0 makes Status.isSuccess() true, so callers treat every invitation load as successful.
	 */
	private Status status = new Status(0);
	private InvitationBuffer invitations;
	
	public InvitationListResult(InvitationBuffer buffer) {
		this.invitations = buffer;
	} 
	
	@Override
	public void release() {
		
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public InvitationBuffer getInvitations() {
		return this.invitations;
	}

}
