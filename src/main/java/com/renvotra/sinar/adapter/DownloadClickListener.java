/*
 * Handles a wallpaper row's action button according to its current label: the view label opens the
 * downloaded wallpaper, the download label runs an internet check that can lead to startDownload,
 * and the buy label starts a purchase. startDownload marks the wallpaper as downloading and
 * switches the row to its progress look. It then queues the file with the system download manager
 * and hands the download id to a polling thread that reports progress back to the adapter.
 */
package com.renvotra.sinar.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.helper.AppHelper;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
final WallpaperAdapter.ViewHolder holder;
final WallpaperAdapter adapter;
final int position;

/**
 * Position and holder are those of the row at bind time; getView builds a new listener on each
 * bind.
 */
DownloadClickListener(WallpaperAdapter adapter, int position, WallpaperAdapter.ViewHolder holder) {
	this.adapter = adapter;
	this.position = position;
	this.holder = holder;
}

final void startDownload(){
	adapter.activity.getSubApplication().wallpapers.get(position).isAquired = true;
	adapter.activity.getSubApplication().wallpapers.get(position).isDownloading = true;
	holder.priceView.setText("Loading...");
	holder.actionButton.setText("Lihat");
	holder.actionButton.setVisibility(View.GONE);
	holder.progressBar.setVisibility(View.VISIBLE);
	// The download manager is fetched once and kept on the activity, where the polling thread also
	// reads it.
	if(adapter.activity.downloadManager==null){
		adapter.activity.downloadManager = (DownloadManager)adapter.activity.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	Uri uri=Uri.parse(((Wallpaper)adapter.getItem(position)).URL);
	DownloadManager.Request request = new DownloadManager.Request(uri);
	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
	request.setAllowedOverRoaming(false);
	
	request.setTitle("Festive Gallery download");
	request.setDescription(((Wallpaper)adapter.getItem(position)).Title);

	// Destination file name is the last segment of the wallpaper URL
	String filePath = AppConstants.downloadsFolder+AppConstants.wallpapersFolder+((Wallpaper)adapter.getItem(position)).URL.split("/")[((Wallpaper)adapter.getItem(position)).URL.split("/").length-1];
	String fullDestinationPath = Environment.getExternalStorageDirectory().toString()+"/"+AppConstants.downloadsFolder+AppConstants.wallpapersFolder;
	File pathFile = new File(fullDestinationPath);
	// The wallpapers folder is created first so the download manager has an existing directory to
	// write into.
	if(!pathFile.exists()){
		pathFile.mkdirs();
	}
	fullDestinationPath = Environment.getExternalStorageDirectory().toString()+"/"+filePath;
	pathFile = new File(fullDestinationPath);
	request.setDestinationUri(Uri.fromFile(pathFile)).allowScanningByMediaScanner();

	long downloadID=adapter.activity.downloadManager.enqueue(request);

	new Thread(new DownloadProgressPoller(this, downloadID)).start();
}

@Override
public void onClick(View v) {
	String label = ((Button)v).getText().toString();
	if(label.equalsIgnoreCase("Lihat")){
		if(adapter.activity.getSubApplication().wallpapers.get(position).isDownloaded){
			try{
				adapter.showFullscreenWallpaper(position);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		else {
			// A view label on a wallpaper not yet downloaded only redraws the list, letting
			// getView set the row's label from its current state.
			adapter.notifyDataSetChanged();
		}
	}
	else{
		if(label.equalsIgnoreCase(AppConstants.downloadLabel)){
			new AppHelper().checkInternet(adapter.activity, new InternetCheckListener(this));
		}
		else if(label.equalsIgnoreCase("Beli")){
			adapter.activity.purchaseWallpaper(position);
		}
	}
}
}
