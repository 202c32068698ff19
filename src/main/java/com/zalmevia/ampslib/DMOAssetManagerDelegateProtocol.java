package com.zalmevia.ampslib;

/**
 * Told when the server's asset list has loaded or failed to load.
 */
public interface DMOAssetManagerDelegateProtocol {
	public void assetManagerServerListDidFinishLoading();

	public void assetManagerServerListDidFailWithError(Throwable t);
}
