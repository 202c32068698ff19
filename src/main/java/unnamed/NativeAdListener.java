/*
 * Callbacks for native ad events. A load gets the library's response and a failure gets an error
 * code. Showing, clicking, dismissing and expiry each get an AdHolder.
 */
package unnamed;

import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;

public interface NativeAdListener {
	
	/** 
	 * Called when a native ad loaded successfully
	 */
	public void onAdLoaded(NativeResponse response);
	
	public void onAdFailed(NativeErrorCode errorCode);
		
	public void onAdShown(AdHolder holder);
	
	public void onAdClicked(AdHolder holder);
	
	public void onAdDismissed(AdHolder holder);
	
	public void onAdExpired(AdHolder holder);
	
}
