/*
 * Bound service that answers every binder transaction, whatever its code, by echoing the caller's
 * first int and then writing the string stored under "openudid" in private preferences.
 */
package com.kochava.android.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {

	public static boolean enabled = false;

	@Override
	public IBinder onBind( final Intent intent ) {
		return new Binder() {
			@Override
			public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) {
				final SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);

				// Return the openUDID to the requesting application
				reply.writeInt(data.readInt());
				// Writes null when nothing is stored yet; preferences are reread on each call.
				reply.writeString(preferences.getString("openudid", null));
				return true;
			}
		};
	}
}
