/*
 * Runs once at process start: it opens the shared database and points the web service at the
 * server_url resource, so both are ready before any screen queries or submits.
 */
package com.dralatix.intergraf.internationalsecurityprinters;

import android.app.Application;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.webservice.JSONRPCWebService;

public class ConferenceApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveRecord.openDatabase(this);
		JSONRPCWebService.serverUrl = getString(R.string.server_url);
	}
}
