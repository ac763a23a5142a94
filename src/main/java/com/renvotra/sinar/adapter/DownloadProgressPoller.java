package com.renvotra.sinar.adapter;

import android.app.DownloadManager;
import android.database.Cursor;

// Polls the download until it succeeds or fails, posting progress to the UI thread
class DownloadProgressPoller implements Runnable {
final DownloadClickListener listener;
final long downloadId;

DownloadProgressPoller(DownloadClickListener listener, long downloadId) {
	this.listener = listener;
	this.downloadId = downloadId;
}

@Override
public void run() {
	// Polls every 100 ms. A successful status ends the loop; so do a failed one and a download
	// removed by the user, which put the row back to its download button.
	boolean downloading = true;
	while (downloading) {
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor cursor = listener.adapter.activity.downloadManager.query(q);
		if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
			cursor.close();
			listener.adapter.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.adapter.activity.getSubApplication().wallpapers.get(listener.position).isDownloading = false;
					listener.adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		// On success the completion task is posted before the last progress update, and both run
		// on the UI thread in that order.
		if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
			downloading = false;
			listener.adapter.activity.runOnUiThread(new DownloadCompleteTask(this));
		}
		// Long arithmetic keeps the product from overflowing. For example, 30,000,000 of
		// 60,000,000 bytes gives 50, where int math would overflow past about 21 MB. Until the
		// size is known the total is not positive and the progress stays 0.
		final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
		listener.adapter.activity.runOnUiThread(new ProgressUpdateTask(this, dl_progress));

		cursor.close();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
}
