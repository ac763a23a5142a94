/*
 * Decides what a ringtone row's action button does from the button's current label, and runs the
 * ringtone download. "Dengar" plays a downloaded file, and "Beli" passes the position to the
 * activity's purchase flow. The download label starts an internet check, and its
 * StoragePermissionCallback ends in startDownload. startDownload queues the file with
 * DownloadManager and starts a DownloadProgressWatcher thread, which reports back through this
 * listener's adapter, position and holder.
 */
package com.renvotra.sinar.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.helper.AppHelper;

import java.io.File;

class RingtoneClickListener implements View.OnClickListener {
    final int position;
    final RingtoneAdapter adapter;
    final RingtoneAdapter.RingtoneViewHolder holder;

    RingtoneClickListener(RingtoneAdapter ringtoneAdapter, int p, RingtoneAdapter.RingtoneViewHolder h) {
        adapter = ringtoneAdapter;
        position = p;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        // The label is the only state checked here, so getView and the download tasks must set
        // exactly these strings; case is ignored when matching.
        String action = ((Button) v).getText().toString();
        if (action.equalsIgnoreCase("Dengar")) {
            if (adapter.activity.getSubApplication().ringtones.get(position).isDownloaded) {
                try {
                    adapter.playDownloaded(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A row labelled "Dengar" that is not yet downloaded is still downloading;
                // redrawing brings back its progress view.
                adapter.notifyDataSetChanged();
            }
        } else if (action.equalsIgnoreCase(AppConstants.downloadLabel)) {
            new AppHelper().checkInternet(adapter.activity, new StoragePermissionCallback(this));
        } else if (action.equalsIgnoreCase("Beli")) {
            adapter.activity.buyRingtone(position);
        }
    }

    /**
     * Runs after the internet and permission checks. The item is marked acquired and downloading
     * before the download is queued, so any redraw shows progress at once.
     */
    final void startDownload() {
        adapter.activity.getSubApplication().ringtones.get(position).isAquired = true;
        adapter.activity.getSubApplication().ringtones.get(position).isDownloading = true;
        holder.priceView.setText("Loading...");
        holder.actionButton.setText("Dengar");
        holder.actionButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

        // The manager is created on first use and kept on the activity, where the progress watcher
        // and the completion task read it.
        if (adapter.activity.downloadManager == null) {
            adapter.activity.downloadManager = (DownloadManager) adapter.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Uri uri = Uri.parse(((Ringtone) adapter.getItem(position)).URL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false);
        request.setTitle("Sinar Lebaran download");
        request.setDescription(((Ringtone) adapter.getItem(position)).Title);

        // The file name is the last "/" segment of the URL placed under the two folder constants;
        // for example, ".../tones/raya.mp3" gives "raya.mp3".
        String fileName = AppConstants.downloadsFolder + AppConstants.ringtonesFolder + ((Ringtone) adapter.getItem(position)).URL.split("/")[((Ringtone) adapter.getItem(position)).URL.split("/").length - 1];
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.downloadsFolder + AppConstants.ringtonesFolder;
        File dir = new File(dirPath);
        // Creates any missing folders on external storage before the destination is set.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = Environment.getExternalStorageDirectory().toString() + "/" + fileName;
        request.setDestinationUri(Uri.fromFile(new File(filePath))).allowScanningByMediaScanner();

        //Enqueue a new download and save the referenceId
        long downloadReference = adapter.activity.downloadManager.enqueue(request);
        // Polling runs on its own thread because it sleeps between DownloadManager queries; it
        // posts UI changes back with runOnUiThread.
        new Thread(new DownloadProgressWatcher(this, downloadReference)).start();
    }
}
