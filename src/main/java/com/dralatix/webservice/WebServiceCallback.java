/*
 * The two outcomes of a web service call. JSONRPCWebService passes a null Bundle to both and an
 * empty list on success.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/** Told on the main thread how a web service call ended. */
public interface WebServiceCallback {
	void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle bundle);
	void webServiceFail(String errorMessage, Bundle bundle);
}
