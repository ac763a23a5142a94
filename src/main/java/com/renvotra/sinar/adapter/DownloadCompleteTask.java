package com.renvotra.sinar.adapter;

import android.view.View;
import android.widget.Toast;

import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.helper.AppHelper;

/**
 * Runs on the UI thread after a successful download. It marks the ringtone downloaded, shows the
 * play button, records the file and persists both.
 */
class DownloadCompleteTask implements Runnable {
    final DownloadProgressWatcher watcher;

    DownloadCompleteTask(DownloadProgressWatcher downloadProgressWatcher) {
        watcher = downloadProgressWatcher;
    }

    @Override
    public void run() {
        // The model is updated before notifyDataSetChanged, so the rebind draws the downloaded
        // state.
        watcher.clickListener.adapter.activity.getApp().ringtones.get(watcher.clickListener.position).isDownloading = false;
        watcher.clickListener.adapter.activity.getApp().ringtones.get(watcher.clickListener.position).isDownloaded = true;
        watcher.clickListener.holder.priceView.setText("");
        watcher.clickListener.holder.actionButton.setText("Dengar");
        watcher.clickListener.holder.actionButton.setVisibility(View.VISIBLE);
        watcher.clickListener.holder.progressBar.setVisibility(View.INVISIBLE);
        // Also put downloaded ringtones into map
        watcher.clickListener.adapter.activity.getApp().ringtoneFiles.put(((Ringtone) watcher.clickListener.adapter.getItem(watcher.clickListener.position)).URL, watcher.clickListener.adapter.activity.downloadManager.getUriForDownloadedFile(watcher.downloadId).toString());
        watcher.clickListener.adapter.notifyDataSetChanged();

        // Save ringtone states and downloaded files into preferences
        new AppHelper().savePreference(watcher.clickListener.adapter.activity, AppConstants.ringtonesPrefKey, watcher.clickListener.adapter.activity.getApp().ringtones, false, true, false);
        new AppHelper().savePreference(watcher.clickListener.adapter.activity, AppConstants.ringtoneFilesPrefKey, watcher.clickListener.adapter.activity.getApp().ringtoneFiles, false, true, false);

        String downloadedFileSrc = watcher.clickListener.adapter.activity.getApp().ringtoneFiles.get(((Ringtone) watcher.clickListener.adapter.getItem(watcher.clickListener.position)).URL);
        String filePresentedPath = downloadedFileSrc.startsWith("content://") ? new AppHelper().resolveFilePath(watcher.clickListener.adapter.activity, downloadedFileSrc) : downloadedFileSrc;

        try {
            Toast.makeText(watcher.clickListener.adapter.activity, "Muat Turun Berjaya" + "\n" + filePresentedPath, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
