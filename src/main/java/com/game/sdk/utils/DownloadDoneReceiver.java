/*
 * Opens the package installer for each finished download whose ID was registered with it. register
 * creates one shared receiver that listens for DownloadManager completion broadcasts. Callers then
 * pass each download ID through addDownloadId, and onReceive acts only on those IDs, dropping each
 * one once it has been handled. register must run before addDownloadId, and unregister clears the
 * instance so a later register starts with an empty ID list.
 */
package com.game.sdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadDoneReceiver extends BroadcastReceiver {

	private static DownloadDoneReceiver instance;

	private DownloadManager downloadManager;

	private List<Long> downloadIds;
	@SuppressWarnings("unused")
	private Map<Long, String> downloadNames;

	/**
	 * A second call while registered keeps the first receiver and its collected IDs.
	 */
	public static void register(Context context) {
		if (instance == null) {
			instance = new DownloadDoneReceiver(context);
			context.registerReceiver(instance, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	public static void unregister(Context context) {
		context.unregisterReceiver(instance);
		instance = null;
	}

	/**
	 * Throws NullPointerException before register or after unregister, because instance is null
	 * then.
	 */
	public static void addDownloadId(long id) {
		instance.downloadIds.add(id);
	}

	public DownloadDoneReceiver(Context context) {
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadIds = new ArrayList<Long>();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("action", action);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			// A failed download has no file to install.
			Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
			// Acts only on IDs added through addDownloadId, and only on API 11 and later. The long
			// is boxed to Long for indexOf and remove, so remove deletes the matching element
			// rather than treating the value as an index.
			if (-1 != downloadIds.indexOf(downloadId) && apk != null
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required to start an activity from a non-activity context. The read
				// grant lets the installer open the downloaded file's URI.
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				install.setDataAndType(apk,
						"application/vnd.android.package-archive");
				context.startActivity(install);
				downloadIds.remove(downloadId);
			}
		}
	}
}
