package com.renvotra.sinar.adapter;

import android.view.View;
import android.widget.Toast;

import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.helper.AppHelper;

/**
 * Runs on the UI thread once the download succeeds. It updates the list entry and row, records the
 * file URI under the wallpaper URL, and persists both.
 */
class DownloadCompleteTask implements Runnable {
final DownloadProgressPoller poller;

DownloadCompleteTask(DownloadProgressPoller poller) {
	this.poller = poller;
}

@Override
public void run() {
	// The row may have been recycled for another position, so notifyDataSetChanged below redraws
	// every row from the list state.
	poller.listener.adapter.activity.getAppData().wallpapers.get(poller.listener.position).isDownloading = false;
	poller.listener.adapter.activity.getAppData().wallpapers.get(poller.listener.position).isDownloaded = true;
	poller.listener.holder.priceView.setText("");
	poller.listener.holder.actionButton.setText("Lihat");
	poller.listener.holder.actionButton.setVisibility(View.VISIBLE);
	poller.listener.holder.progressBar.setVisibility(View.INVISIBLE);
	// Stores the download's URI string, which showFullscreenBanner later parses for the set-as
	// intent.
	poller.listener.adapter.activity.getAppData().wallpaperFiles.put(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL, ""+poller.listener.adapter.activity.downloadManager.getUriForDownloadedFile(poller.downloadId).toString());
	poller.listener.adapter.notifyDataSetChanged();

	// Saves both the list and the URL-to-file map, so downloaded state and file location are kept
	// together.
	new AppHelper().savePreference(poller.listener.adapter.activity, AppConstants.wallpapersPrefKey, poller.listener.adapter.activity.getAppData().wallpapers, false, true, false);
	new AppHelper().savePreference(poller.listener.adapter.activity, AppConstants.wallpaperFilesPrefKey, poller.listener.adapter.activity.getAppData().wallpaperFiles, false, true, false);

	String filePath = poller.listener.adapter.activity.getAppData().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL);
	if(filePath.startsWith("content://")){
		filePath = new AppHelper().resolveFilePath(poller.listener.adapter.activity, poller.listener.adapter.activity.getAppData().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL));
	}
	else filePath = poller.listener.adapter.activity.getAppData().wallpaperFiles.get(((Wallpaper)poller.listener.adapter.getItem(poller.listener.position)).URL);
	try{
		Toast.makeText(poller.listener.adapter.activity, "Muat Turun Berjaya\n"+filePath, Toast.LENGTH_LONG).show();
	} catch (Exception e){
		e.printStackTrace();
	}
}
}
