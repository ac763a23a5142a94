package com.renvotra.sinar.adapter;

import android.view.View;

/**
 * Applies one progress value to the row on the UI thread.
 */
class DownloadProgressUpdater implements Runnable {
    final DownloadProgressWatcher watcher;
    final int progress;

    DownloadProgressUpdater(DownloadProgressWatcher downloadProgressWatcher, int p) {
        this.watcher = downloadProgressWatcher;
        progress = p;
    }

    @Override
    public void run() {
        // Below 99 the row is put back into the loading state. At 99 or more it is left alone, so
        // the final 100 does not undo the completed state set just before.
        if (progress < 99) {
            watcher.clickListener.holder.priceView.setText("Loading...");
            watcher.clickListener.holder.actionButton.setText("Dengar");
            watcher.clickListener.holder.actionButton.setVisibility(View.GONE);
            watcher.clickListener.holder.progressBar.setVisibility(View.VISIBLE);
        }
        watcher.clickListener.holder.progressBar.setProgress(progress);
        // Stored on the model so getView restores the bar when the row is rebound.
        watcher.clickListener.adapter.activity.getSubApplication().ringtones.get(watcher.clickListener.position).downloadProgress = progress;
        // The captured row may have been rebound to another ringtone while the list scrolled, so
        // every row is redrawn from the list state.
        watcher.clickListener.adapter.notifyDataSetChanged();
    }
}
