package com.renvotra.sinar.adapter;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Polls DownloadManager every 100 ms off the UI thread and posts view updates to the UI thread.
 */
class DownloadProgressWatcher implements Runnable {
    final RingtoneClickListener clickListener;
    final long downloadId;

    DownloadProgressWatcher(RingtoneClickListener ringtoneClickListener, long id) {
        clickListener = ringtoneClickListener;
        downloadId = id;
    }

    @Override
    public void run() {
        boolean downloading = true;

        // The loop ends when the status is STATUS_SUCCESSFUL, or when the download failed or was
        // removed by the user; then the row goes back to its download button.
        while (downloading) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);

            Cursor cursor = clickListener.adapter.activity.downloadManager.query(q);
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                cursor.close();
                clickListener.adapter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clickListener.adapter.activity.getSubApplication().ringtones.get(clickListener.position).isDownloading = false;
                        clickListener.adapter.notifyDataSetChanged();
                    }
                });
                return;
            }
            long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                downloading = false;
                // Posted before the final progress update. Both run in order on the UI thread, so
                // the last update arrives after completion.
                clickListener.adapter.activity.runOnUiThread(new DownloadCompleteTask(this));
            }
            // Long arithmetic keeps byte counts above about 21 MB from overflowing int when
            // multiplied by 100. Example: 1,500,000 of 3,000,000 bytes gives 50. Until the size is
            // known the total is not positive and the progress stays 0.
            int dl_progress = bytes_total > 0 ? (int) (bytes_downloaded * 100L / bytes_total) : 0;

            clickListener.adapter.activity.runOnUiThread(new DownloadProgressUpdater(this, dl_progress));
            cursor.close();

            //Sleep the thread for one tenth of a second to minimise load on the UI thread
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
