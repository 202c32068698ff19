/*
 * Streams one item's URL into a sibling ".part" file on a new thread, then renames that file to
 * the item's local path. The single listener set by addDownloadListener must be in place before
 * startDownload. Each run ends in exactly one of complete, cancelled or failed, and every outcome
 * but complete deletes the ".part" file.
 */
package com.zalmevia.ampslib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one item on its own thread into a ".part" file, renamed to the item's path once
 * complete. startDownload reports the start before it returns.
 */
public class DMOAssetDownloader implements Runnable {
	private final DMOAssetDownloadItem item;
	private DMOAssetDownloadListener listener;
	private volatile boolean cancelled = false;

	public DMOAssetDownloader(DMOAssetDownloadItem item) {
		this.item = item;
	}

	public void addDownloadListener(DMOAssetDownloadListener listener) {
		this.listener = listener;
	}

	public DMOAssetDownloadItem getItem() {
		return item;
	}

	public void startDownload() {
		listener.onDownloadStarted(item.getUserInfo(), this);
		new Thread(this).start();
	}

	public void cancelDownload() {
		cancelled = true;
	}

	public void run() {
		File part = new File(item.getLocalPath() + ".part");
		try {
			try (InputStream in = new URL(item.getUrl()).openStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				long size = 0;
				int read;
				// cancelDownload takes effect between 8 KB reads; each update passes that read's
				// bytes and the running total, e.g. reads of 8192 then 500 report (8192, 8192)
				// then (500, 8692).
				while (!cancelled && (read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					size += read;
					listener.onDownloadProgressUpdate(item.getUserInfo(), read, size);
				}
			}
			if (!cancelled && !part.renameTo(new File(item.getLocalPath())))
				throw new IOException("Cannot move " + part + " to " + item.getLocalPath());
		} catch (Exception e) {
			part.delete();
			listener.onDownloadFailed(item.getUserInfo(), e);
			return;
		}
		if (cancelled) {
			part.delete();
			listener.onDownloadCancelled(item.getUserInfo());
		} else {
			listener.onDownloadComplete(item.getUserInfo());
		}
	}
}
