/*
 * Implements the notifications API as a lazily created singleton whose clear and clearAll calls do
 * nothing, so no notification state is kept or changed.
 */
package com.lantevik.googleservices;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Notifications;

public class NotificationsImpl implements Notifications {

	private static NotificationsImpl instance;
	private Context context;
	
	/**
	 * Reads the context from LocalStorage only on the first call; later calls return the same
	 * object.
	 */
	public static synchronized NotificationsImpl getInstance() {
		if( instance == null ) {
			instance = new NotificationsImpl(LocalStorage.getContext());
		}
		return instance;
	}
	
	private NotificationsImpl(Context context) {
		this.context = context;
	}

	@Override
	public void clearAll(GoogleApiClient client) {
		
	}

	@Override
	public void clear(GoogleApiClient client, int id) {
		
	}
	
}
