/*
 * Finishes a download on the UI thread for either a ringtone row or a wallpaper row. The
 * constructor used decides which branch runs: exactly one of the two fields is non-null. The
 * ringtone branch reaches the adapter, activity and row holder through the watcher's click
 * listener, and the wallpaper branch through the poller's listener. Each branch sets the item's
 * flags, switches the button to its play or view label, stores the DownloadManager URI under the
 * item URL, redraws the list, saves the list and the file map to preferences, then shows the file
 * location in a toast.
 */
package com.renvotra.sinar.adapter;

import android.view.View;
import android.widget.Toast;

import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.helper.AppHelper;

/**
 * Runs on the UI thread after a successful download. It marks the wallpaper or ringtone
 * downloaded, shows its action button, records the file under the item URL and persists both.
 */
class DownloadCompleteTask implements Runnable {
    final DownloadProgressWatcher watcher;
    final DownloadProgressPoller poller;

    DownloadCompleteTask(DownloadProgressWatcher downloadProgressWatcher) {
        watcher = downloadProgressWatcher;
        poller = null;
    }

    DownloadCompleteTask(DownloadProgressPoller poller) {
        this.poller = poller;
        watcher = null;
    }

    @Override
    public void run() {
        // A non-null poller means the wallpaper constructor was used; otherwise the ringtone
        // watcher is the one that is set.
        if (poller != null) {
            runWallpaper();
            return;
        }
        // isDownloading is cleared before notifyDataSetChanged so that getView draws the
        // downloaded state instead of the progress bar.
        watcher.clickListener.adapter.activity.getSubApplication().ringtones.get(watcher.clickListener.position).isDownloading = false;
        watcher.clickListener.adapter.activity.getSubApplication().ringtones.get(watcher.clickListener.position).isDownloaded = true;
        watcher.clickListener.holder.priceView.setText("");
        // RingtoneClickListener.onClick matches this exact label to play the file, so the two
        // strings must stay the same.
        watcher.clickListener.holder.actionButton.setText("Dengar");
        watcher.clickListener.holder.actionButton.setVisibility(View.VISIBLE);
        watcher.clickListener.holder.progressBar.setVisibility(View.INVISIBLE);
        // Also put downloaded ringtones into map
        watcher.clickListener.adapter.activity.getSubApplication().ringtoneFiles.put(((Ringtone) watcher.clickListener.adapter.getItem(watcher.clickListener.position)).URL, watcher.clickListener.adapter.activity.downloadManager.getUriForDownloadedFile(watcher.downloadId).toString());
        watcher.clickListener.adapter.notifyDataSetChanged();

        // Save ringtone states and downloaded files into preferences
        new AppHelper().savePreference(watcher.clickListener.adapter.activity, AppConstants.ringtonesPrefKey, watcher.clickListener.adapter.activity.getSubApplication().ringtones, false, true, false);
        new AppHelper().savePreference(watcher.clickListener.adapter.activity, AppConstants.ringtoneFilesPrefKey, watcher.clickListener.adapter.activity.getSubApplication().ringtoneFiles, false, true, false);

        String downloadedFileSrc = watcher.clickListener.adapter.activity.getSubApplication().ringtoneFiles.get(((Ringtone) watcher.clickListener.adapter.getItem(watcher.clickListener.position)).URL);
        String filePresentedPath = downloadedFileSrc.startsWith("content://") ? new AppHelper().resolveFilePath(watcher.clickListener.adapter.activity, downloadedFileSrc) : downloadedFileSrc;

        // A failing toast is only logged, so the flags and preferences saved above stay in place.
        try {
            Toast.makeText(watcher.clickListener.adapter.activity, "Muat Turun Berjaya" + "\n" + filePresentedPath, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the ringtone branch for the wallpaper list, using the label "Lihat" and the
     * wallpaper preference keys.
     */
    private void runWallpaper() {
        poller.listener.adapter.activity.getSubApplication().wallpapers.get(poller.listener.position).isDownloading = false;
        poller.listener.adapter.activity.getSubApplication().wallpapers.get(poller.listener.position).isDownloaded = true;
        poller.listener.holder.priceView.setText("");
        poller.listener.holder.actionButton.setText("Lihat");
        poller.listener.holder.actionButton.setVisibility(View.VISIBLE);
        poller.listener.holder.progressBar.setVisibility(View.INVISIBLE);
        // Stores the download's URI string, which showFullscreenWallpaper later parses for the
        // set-as intent.
        poller.listener.adapter.activity.getSubApplication().wallpaperFiles.put(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL, poller.listener.adapter.activity.downloadManager.getUriForDownloadedFile(poller.downloadId).toString());
        poller.listener.adapter.notifyDataSetChanged();

        new AppHelper().savePreference(poller.listener.adapter.activity, AppConstants.wallpapersPrefKey, poller.listener.adapter.activity.getSubApplication().wallpapers, false, true, false);
        new AppHelper().savePreference(poller.listener.adapter.activity, AppConstants.wallpaperFilesPrefKey, poller.listener.adapter.activity.getSubApplication().wallpaperFiles, false, true, false);

        String filePath = poller.listener.adapter.activity.getSubApplication().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL);
        if(filePath.startsWith("content://")){
            filePath = new AppHelper().resolveFilePath(poller.listener.adapter.activity, poller.listener.adapter.activity.getSubApplication().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL));
        }
        else filePath = poller.listener.adapter.activity.getSubApplication().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL);
        try{
            Toast.makeText(poller.listener.adapter.activity, "Muat Turun Berjaya\n"+filePath, Toast.LENGTH_LONG).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
