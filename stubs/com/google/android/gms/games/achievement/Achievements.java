// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the achievements service. It keeps the unlocked achievement codes in the local store
// (ga_achievements.bin in LocalStorage's data folder); its view is a dialog listing them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lantevik.googleservices.DialogIntentFactory;
import com.lantevik.googleservices.LocalStorage;
import com.lantevik.googleservices.TypedDataStore;

/**
 * This is a class here, whereas the library's Achievements is an interface.
 */
public class Achievements {

	public void unlock(GoogleApiClient client, String id) {
		TypedDataStore store = this.openStore();
		for( int i = 0; i < store.getCount(); i++ ) {
			if( id.equals(store.get(i)) ) {
				return;
			}
		}
		store.add(id);
		store.update();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		TypedDataStore store = this.openStore();
		StringBuilder msg = new StringBuilder("Achievements unlocked: " + store.getCount());
		for( int i = 0; i < store.getCount(); i++ ) {
			msg.append('\n').append(store.get(i));
		}
		return DialogIntentFactory.createDialogIntent(msg.toString(), true, 0, null);
	}

	private TypedDataStore openStore() {
		return new TypedDataStore(LocalStorage.getContext(), LocalStorage.getDataDir(), "ga_achievements.bin", String.class);
	}
}
