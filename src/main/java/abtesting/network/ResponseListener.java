package abtesting.network;

import org.json.JSONObject;

/**
 * deliverResult calls exactly one of these per result.
 */
public interface ResponseListener {
	/**
	 * Method that gets called on completion of successful server request.
	 */
	void onResult(JSONObject obj);
	/**
	 * Method that gets called when server request results in error.
	 */
	void onError(Exception e);
}
