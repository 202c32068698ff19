/*
 * Parses the current ad's encoded parameter string on a background thread, then, back in
 * onPostExecute, drives the controller through filling response data, starting a transaction,
 * setting up its listener and either reporting failure or handing off to handleServerResponse. The
 * controller is held weakly, so if it has been collected both steps do nothing, and a destroyed
 * controller skips the rest with a warning.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.request.SafeAsyncTask;
import com.rentavik.lib.ui.LastRentavikError;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class AdaptorController$ParseParamsAsyncTask extends SafeAsyncTask {

	/**
	 * Weak, so a pending task does not keep the controller alive.
	 */
	private final Reference mController;

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            adaptor controller for which it is need to work
	 */
	AdaptorController$ParseParamsAsyncTask(AdaptorController controller) {
		mController = new WeakReference(controller);
	}

	@Override
	protected ResponseObject performInBackground() {
		// Stays null when the controller is gone, and that null reaches onPostExecute.
		ResponseObject result = null;

		AdaptorController controller = (AdaptorController) mController.get();
		if (controller != null) {
			super.performInBackground();
			String encParamString = controller.getCurrentAdData().getParms();
			// The raw string goes through Utils.get3rdPartySdkParams before being parsed as JSON
			// into a ResponseObject.
			result = Utils.fromJson(Utils.get3rdPartySdkParams(encParamString));
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Bridges the untyped callback to the typed overload below.
		onPostExecute((ResponseObject) result);
	}

	protected void onPostExecute(ResponseObject result) {
		AdaptorController contr = (AdaptorController) mController.get();
		if (contr != null) { // if exist
			if (!contr.mDestroyed) {
				// Runs before the continue check, so the controller receives the response data
				// even when it is null or rejected.
				contr.fillUpWithCurrentResponseData(result);
				try {

					contr.beginTransaction(result);

					contr.setAdaptorListener();
					if (!contr.isContinueProcessing(result)) {
						AdaptorController.LOG.logError(contr.mTag, "Parsed response is null or parameters for this network are incorrect.");
						contr.mAdaptorListener.failedToLoad(contr.mNetworkName, contr.mIsInterstitial, "Unsupported operation");
						contr.mParent.setLastError(LastRentavikError.ERROR_PROCESSING_PARAMS);
					} else {
						contr.mDebugger.logAll();
						AdaptorController.handleServerResponse(contr);
					}

				} catch (Throwable e) {
					// just to be sure that all finished right
					AdaptorController.handleErrorFlow(contr, e);
				}
			} else {
				AdaptorController.LOG.logWarning(contr.mTag, "Old Rentavik View has been destroyed so safely skip rest of lifecycle.");
			}
		}
	}
}
