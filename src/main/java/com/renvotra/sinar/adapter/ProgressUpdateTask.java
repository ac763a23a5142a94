package com.renvotra.sinar.adapter;

import android.view.View;

/**
 * Applies one progress value to the row and stores it in the list, so a rebind shows the same
 * progress.
 */
class ProgressUpdateTask implements Runnable {
final DownloadProgressPoller poller;
final int progress;

ProgressUpdateTask(DownloadProgressPoller poller, int progress) {
	this.poller = poller;
	this.progress = progress;
}

@Override
public void run() {
	// From 99 up the downloading views are left alone. The final update runs after the completion
	// task and must not undo it.
	if (progress < 99) {
		poller.listener.holder.priceView.setText("Loading...");
		poller.listener.holder.actionButton.setText("Lihat");
		poller.listener.holder.actionButton.setVisibility(View.GONE);
		poller.listener.holder.progressBar.setVisibility(View.VISIBLE);
	}
	poller.listener.holder.progressBar.setProgress(progress);
	poller.listener.adapter.activity.getSubApplication().wallpapers.get(poller.listener.position).downloadProgress = progress;
	// The captured row may have been rebound to another wallpaper while the list scrolled, so every
	// row is redrawn from the list state.
	poller.listener.adapter.notifyDataSetChanged();
}
}
