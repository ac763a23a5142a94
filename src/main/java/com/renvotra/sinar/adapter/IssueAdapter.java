/*
 * Builds the home-screen list rows from the issues list held by the activity's sub-application.
 * Each issue becomes either a header row with a banner pager or an issue row whose button label
 * and colour show its state: downloading, downloaded, free or acquired, or for sale. The click
 * handler acts on the button's label text, so getView, startDownload and the progress tasks must
 * all set the same labels. A download goes through an internet check and, on Android M and later,
 * a storage permission request before the system DownloadManager enqueues it; a background thread
 * then polls its status every second and posts progress and completion back to the UI thread.
 * Flags on the shared issue objects carry the row state between binds, and acquired or finished
 * issues are saved through AppHelper preferences.
 */
package com.renvotra.sinar.adapter;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.permissions.helper.PermissionHelper;
import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;
import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Issue;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.listeners.ResponseListener;
import com.renvotra.sinar.subs.SubViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.Calendar;

/**
 * Adapter over the sub-application's issues list. The context passed in must be an ActivityFirst,
 * because every lookup goes through its getSubApplication() and its downloadManager field.
 */
public class IssueAdapter extends BaseAdapter {

    /**
     * Pager and indicator of the most recently bound row. getView reassigns both on every call, so
     * setupBanner always wires the views of the row being built at that moment.
     */
    public CirclePageIndicator bannerIndicator;
    public SubViewPager bannerPager;
    Context context;
    public ActivityFirst activity;

    public IssueAdapter(Context context) {
        this.context = context;
        // Any other kind of Context makes this cast throw ClassCastException.
        this.activity = (ActivityFirst) context;
    }

    /**
     * Does nothing while the banner list is null. Otherwise it gives the current bannerPager a
     * fresh BannerPagerAdapter each time a header row is bound and links the indicator to that
     * pager.
     */
    private void setupBanner() {
        if (activity.getSubApplication().banners == null) {
            return;
        }
        BannerPagerAdapter mBannerPagerAdapter = new BannerPagerAdapter(activity);
        bannerPager.setAdapter(mBannerPagerAdapter);
        bannerIndicator.setViewPager(bannerPager);
    }

    /**
     * Period is read as a two-digit month followed by a four-digit year. Example: with a
     * subscription in month 5 of year Y, a Period of "04" plus Y is not covered, "05" plus Y is
     * covered, and any later year is covered.
     */
    private boolean isCoveredBySubscription(int position) {
        if (activity.getSubApplication().isSubscribed) {
            // Logs the compared years and months only when subscribed. It parses Period the same
            // way as the check below, so a short or non-numeric Period throws here as well.
            System.out.println("Farid, SUBSCRIPTION year: "
                    + activity.getSubApplication().subscriptionDate.get(Calendar.YEAR) + ", month: "
                    + (activity.getSubApplication().subscriptionDate.get(Calendar.MONTH) + 1)
                    + ". Issue year: "
                    + Integer.parseInt(activity.getSubApplication().issues
                    .get(position).Period.substring(2, 6)) + ", month: "
                    + Integer.parseInt(activity.getSubApplication().issues
                    .get(position).Period.substring(0, 2)));
        }

        // Free issues (price null, "0", "0.0" or "0.00") never count as covered, so they are never
        // marked as acquired by subscription.
        if (activity.getSubApplication().issues.get(position).Price == null
                || activity.getSubApplication().issues.get(position).Price
                .equalsIgnoreCase("0")
                || activity.getSubApplication().issues.get(position).Price
                .equalsIgnoreCase("0.0")) {
            return false;
        } else if (activity.getSubApplication().issues.get(position).Price
                .equalsIgnoreCase("0.00")) {
            return false;
        } else if (activity.getSubApplication().isSubscribed
                && (Integer.parseInt(activity.getSubApplication().issues
                .get(position).Period.substring(2, 6)) > activity.getSubApplication().subscriptionDate
                .get(Calendar.YEAR) || (Integer
                .parseInt(activity.getSubApplication().issues
                        .get(position).Period
                        .substring(2, 6)) == activity.getSubApplication().subscriptionDate
                .get(Calendar.YEAR) && Integer
                .parseInt(activity.getSubApplication().issues
                        .get(position).Period
                        .substring(0, 2)) >= (activity.getSubApplication().subscriptionDate
                .get(Calendar.MONTH) + 1)))) {
            // Reached only when the user is subscribed and the Period year is later than the
            // subscription year, or the same year with a month no earlier. Calendar months start
            // at zero, hence the +1 before comparing with the month in Period, which starts at
            // one.
            System.out
                    .println("Farid, SUBSCRIPTION covers item#: "
                            + position);
            return true;
        }
        System.out.println("Farid, SUBSCRIPTION does NOT covers item#: "
                + position);
        return false;
    }

    /**
     * Sets both acquired flags on the issue and then writes the whole issues list back under
     * issuesPrefKey through AppHelper.savePreference.
     */
    public void markAcquired(int position, boolean isAcquiredBySubscription) {
        activity.getSubApplication().issues.get(position).isAquired = true;
        activity.getSubApplication().issues.get(position).isAquiredBySubscription = isAcquiredBySubscription;
        new AppHelper().savePreference(activity, AppConstants.issuesPrefKey, activity.getSubApplication().issues, false,
                true, false);
    }


    @Override
    public int getCount() {
        // Count and items come straight from the shared issues list, so any change to that list
        // needs notifyDataSetChanged before the next layout.
        return activity.getSubApplication().issues.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.getSubApplication().issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different issue once the list changes.
        return position;
    }

    /**
     * Caches a row's views. position records which issue the row last showed, so that background
     * progress updates can skip a row that has been recycled.
     */
    static class RowHolder {
        Button bAction;
        ImageView ivIssueThumb;
        TextView tvTitle;
        TextView tvPrice;
        ProgressBar progressBar;
        RelativeLayout rlSubscribtion;
        LinearLayout llIssue;
        int position;
    }

    /**
     * Binds one row. Recycled rows keep the previous issue's visibility and text, so every branch
     * resets what it shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowHolder holder;

        // The banner views are looked up on every call, in both branches, and stored in the
        // adapter-wide fields rather than in RowHolder.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.row_home_screen, null);
            holder = new RowHolder();

            holder.llIssue = (LinearLayout) convertView.findViewById(R.id.llIssue);

            holder.rlSubscribtion = (RelativeLayout) convertView.findViewById(R.id.rlSubscribtion);

            bannerPager = (SubViewPager) convertView.findViewById(R.id.vpBannersRow);
            bannerIndicator = (CirclePageIndicator) convertView
                    .findViewById(R.id.vpIndicatorRow);
            holder.bAction = (Button) convertView.findViewById(R.id.bAction);
            holder.ivIssueThumb = (ImageView) convertView
                    .findViewById(R.id.ivIssueThumb);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressBar);
            convertView.setTag(holder);
        } else {
            bannerPager = (SubViewPager) convertView.findViewById(R.id.vpBannersRow);
            bannerIndicator = (CirclePageIndicator) convertView
                    .findViewById(R.id.vpIndicatorRow);
            holder = (RowHolder) convertView.getTag();
        }
        // Download tasks draw on a row only while it still shows their issue.
        holder.position = position;
        // Header Donwload Subscription
        if (((Issue) getItem(position)).isHeader) {
            // A header row shows only the subscription block and its banners. The issue block is
            // hidden.
            holder.rlSubscribtion.setVisibility(View.VISIBLE);

            holder.llIssue.setVisibility(View.GONE);

            setupBanner();
        } else {
            holder.rlSubscribtion.setVisibility(View.GONE);
            holder.llIssue.setVisibility(View.VISIBLE);
            // Progress bar, button and price are all hidden first, and each state branch below
            // shows again only what it needs.
            holder.progressBar.setVisibility(View.GONE);
            holder.bAction.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);

            // mark paid issue as acquired, if covered by subscription
            if (isCoveredBySubscription(position)) {
                markAcquired(position, true);
            }

            // The checks run in a fixed order: downloading first, then downloaded, then free or
            // acquired, and last, for sale.
            if (((Issue) getItem(position)).isDownloading) {
                holder.tvPrice.setText("Loading...");
                holder.bAction
                        .setBackgroundResource(R.drawable.button_orange_01);
                holder.bAction.setTextColor(activity.getResources()
                        .getColor(R.color.ColorOrangeButtons));
                holder.bAction.setText("Baca");
                // The button stays hidden while downloading, but it still gets the "Baca" label so
                // that it matches what startDownload sets.
                holder.bAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // Restores the last progress stored by ProgressUpdateTask. For example, a row
                // rebound mid-download shows 42 again instead of an empty bar.
                holder.progressBar
                        .setProgress(((Issue) getItem(position)).downloadProgress);
            } else if (activity.getSubApplication().issues.get(position).isDownloaded) {
                holder.bAction.setVisibility(View.VISIBLE);
                holder.bAction
                        .setBackgroundResource(R.drawable.button_orange_01);
                holder.bAction.setTextColor(activity.getResources()
                        .getColor(R.color.ColorOrangeButtons));
                holder.bAction.setText("Baca");
                holder.tvPrice.setText("");
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else if (((Issue) getItem(position)).Price == null
                    || ((Issue) getItem(position)).Price
                    .equalsIgnoreCase("0")
                    || ((Issue) getItem(position)).Price
                    .equalsIgnoreCase("0.0")
                    || ((Issue) getItem(position)).Price
                    .equalsIgnoreCase("0.00")
                    || activity.getSubApplication().issues.get(position).isAquired) {
                // Free or acquired issues get the blue downloadLabel button, which routes clicks
                // to the internet check and the download.
                holder.bAction
                        .setBackgroundResource(R.drawable.button_blue_01);
                holder.bAction.setTextColor(activity.getResources()
                        .getColor(R.color.ColorBlueButtons));
                holder.bAction.setText(AppConstants.downloadLabel);

                // A subscription takes precedence. A paid issue acquired in any other way shows
                // "TELAH DIBELI", and a free issue shows "PERCUMA".
                if (activity.getSubApplication().issues.get(position).isAquiredBySubscription) {
                    holder.tvPrice.setText("TELAH DILANGGAN");
                } else if (activity.getSubApplication().issues.get(position).isAquired && activity.getSubApplication().issues.get(position).Price!=null && !activity.getSubApplication().issues.get(position).Price.equalsIgnoreCase("0") && !activity.getSubApplication().issues.get(position).Price.equalsIgnoreCase("0.0") && !activity.getSubApplication().issues.get(position).Price.equalsIgnoreCase("0.00")) {
                    holder.tvPrice.setText("TELAH DIBELI");
                } else {
                    holder.tvPrice.setText("PERCUMA");
                }
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.bAction.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.bAction
                        .setVisibility(View.VISIBLE);
                holder.tvPrice
                        .setVisibility(View.VISIBLE);
                holder.bAction
                        .setBackgroundResource(R.drawable.button_green_01);
                holder.bAction.setTextColor(activity.getResources()
                        .getColor(R.color.ColorGreenButtons));
                holder.bAction.setText("Beli");

        try { // checking if issue price is number
          // A numeric price such as "12.90" leaves the price text empty, while non-numeric text is
          // shown as it is. A null price never reaches this point, because the branch above
          // catches it.
          Float.parseFloat(((Issue) getItem(position)).Price);
          holder.tvPrice.setText("");
        } catch (Exception e) {
          // if not number, then display price as-is
                    holder.tvPrice.setText(((Issue) getItem(position)).Price);
                }
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            // Removes the image view's background once the thumbnail is ready. Until then the
            // placeholder drawable is shown.
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(holder.ivIssueThumb) {

                @Override
                public void onResourceReady(GlideDrawable imageDrawable, GlideAnimation<? super GlideDrawable> anim) {
                    super.onResourceReady(imageDrawable, anim);
                    holder.ivIssueThumb.setBackground(null);
                }

            };

            // Each bind starts a new Glide load into this row's image view.
            Glide.with(activity)
                    .load(((Issue) getItem(position)).ThumbnailURL)
                    .placeholder(R.drawable.placeholder).centerCrop().crossFade().into(target);

            // A Notification, when present, is added on its own line under the title.
            holder.tvTitle
                    .setText(((Issue) getItem(position)).Title
                            + (((Issue) getItem(position)).Notification == null ? ""
                            : ("\n" + ((Issue) getItem(position)).Notification)));

            // A new listener on each bind captures this position and holder, replacing the
            // listener left from the row's previous issue.
            holder.bAction.setOnClickListener(new DownloadClickListener(position, holder));
        }

        // The flag is cleared before clicking, so the next bind does not start the download again.
        // The label is forced to downloadLabel so that onClick takes the download path whatever
        // state the row showed.
        if (activity.getSubApplication().issues.get(position).triggetAutoDownload) { // triggers an automatic download of this issue
            activity.getSubApplication().issues.get(position).triggetAutoDownload = false;
            holder.bAction.setText(AppConstants.downloadLabel);
            holder.bAction.performClick();
        }

        return convertView;
    }


    /**
     * Holds the position and holder of the bind that created it. Every download step for that
     * issue reads and writes through these two.
     */
    class DownloadClickListener implements View.OnClickListener {
        final RowHolder holder;
        final int position;

        DownloadClickListener(int pos, RowHolder holder) {
            position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View buttonView) {
            // The chosen action depends only on this text, not on the issue's flags.
            String buttonText = ((Button) buttonView).getText().toString();

            if (buttonText.equalsIgnoreCase("Baca")) {
                // A "Baca" click on an issue not yet marked downloaded only rebinds the list, so
                // the row is redrawn from its flags.
                if (!activity.getSubApplication().issues.get(position).isDownloaded) {
                    notifyDataSetChanged();
                }
            } else if (buttonText.equalsIgnoreCase(AppConstants.downloadLabel)) {
                // Kept so that the nested callbacks can reach this listener's startDownload and
                // holder.
                final DownloadClickListener self = this;
                class PermissionCallback implements ResponseListener {
                    @Override
                    public void onSuccess(Object response) {

                        // A runtime permission is needed only from Android M onward. On earlier
                        // versions the download starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(!PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                PermissionHelper.request(new PermissionListener() {
                                    @Override
                                    public void onResult(PermissionResult permissionResult) {
                                        // Only one permission is requested, so index 0 is
                                        // WRITE_EXTERNAL_STORAGE. A refusal starts no download and
                                        // leaves the row as it was.
                                        if(permissionResult.isGranted(permissionResult.getPermissions()[0])){
                                            self.startDownload();
                                        }
                                    }
                                },69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }else{
                                self.startDownload();
                            }
                        } else {
                            self.startDownload();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                context);
                        alertDialog.setTitle("Oops!");
                        // The error must be an android.os.Message whose obj holds the text to
                        // show. Any other type throws ClassCastException at this cast.
                        alertDialog.setMessage("" + ((Message) error).obj);

                        alertDialog.setPositiveButton("Cuba Lagi",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Retrying clicks the same button again, which still has
                                        // the download label, so the internet check runs once
                                        // more.
                                        self.holder.bAction.performClick();
                                    }
                                });
                        alertDialog.setNegativeButton("Batal",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });

                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.show();
                    }
                }
                // The internet check comes first. The permission step and the download run only
                // from onSuccess.
                new AppHelper().checkInternet(activity, new PermissionCallback());

            } else if (buttonText.equalsIgnoreCase("Beli")) {

            }
        }

        /**
         * Changes the row's views directly, so it must run on the UI thread. It sets isAquired and
         * isDownloading before enqueueing, so a rebind during the download already shows the
         * progress bar.
         */
        private void startDownload() {
            activity.getSubApplication().issues.get(position).isAquired = true;
            activity.getSubApplication().issues.get(position).isDownloading = true;

            holder.tvPrice.setText("Loading...");
            holder.bAction.setBackgroundResource(R.drawable.button_orange_01);
            holder.bAction.setTextColor(activity.getResources().getColor(R.color.ColorOrangeButtons));
            holder.bAction.setText("Baca");
            holder.bAction.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The DownloadManager is fetched once and kept on the activity, where the poller and
            // DownloadFinishedTask also read it.
            if (activity.downloadManager == null) {
                activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Uri uri = Uri.parse(((Issue) getItem(position)).URL);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("KioskApp download...");
            request.setDescription(((Issue) getItem(position)).Title);
            // The file name is the last slash-separated part of the issue URL. For example,
            // "x/y/issue7.pdf" gives "issue7.pdf", which is placed under downloadsFolder plus
            // wallpapersFolder on external storage.
            String requestedfile = AppConstants.downloadsFolder + AppConstants.wallpapersFolder
                    + ((Issue) getItem(position)).URL.split("/")[((Issue) getItem(position)).URL.split("/").length - 1];
            String filepath = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.downloadsFolder + AppConstants.wallpapersFolder;

            // The target directory is created before the request is enqueued, because the request
            // names an exact file inside it.
            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }

            filepath = Environment.getExternalStorageDirectory().toString() + "/" + requestedfile;

            request.setDestinationUri(Uri.fromFile(new File(filepath))).allowScanningByMediaScanner();
            // enqueue returns the id that the poller uses to query this one download.
            long downloadId = activity.downloadManager.enqueue(request);

            // A new polling thread per download. It ends on success, on failure or when the
            // download disappears.
            new Thread(new DownloadProgressPoller(downloadId)).start();
        }


        /**
         * Runs on its own thread. Every view and list change it makes is posted through
         * runOnUiThread.
         */
        class DownloadProgressPoller implements Runnable {

            final long downloadId;

            DownloadProgressPoller(long downloadId) {
                this.downloadId = downloadId;
            }

            public void run() {
                boolean isDownloading = true;
                while (isDownloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    // A fresh query on each pass reads the current status and byte counts of this
                    // id only.
                    Cursor cursor = activity.downloadManager.query(q);
                    // A download removed by the user has no row left, and a failed one never
                    // succeeds: both end polling and the issue goes back to its download button.
                    if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                activity.getSubApplication().issues.get(position).isDownloading = false;
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // These are the bytes received so far and the expected total, as
                    // DownloadManager reports them.
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // On success the completion task is posted and the loop ends after this pass,
                    // but the progress below is still posted one last time.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        isDownloading = false;
                        activity.runOnUiThread(new DownloadFinishedTask());
                    }

                    // Widened to long before multiplying, so that bytes times 100 cannot overflow
                    // an int. For example, 150000000 of 300000000 bytes gives 50.
                    final int dl_progress = (int) ((((long) bytes_downloaded) * 100L) / ((long) bytes_total));
                    activity.runOnUiThread(new ProgressUpdateTask(dl_progress));
                    cursor.close();
                    try {
                        // Polls once per second. An interrupt only prints the stack trace, and
                        // polling goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            /**
             * Marks the issue as downloaded, switches the row to the "Baca" button, records the
             * file location, then rebinds the list and saves both issues and issueFiles.
             */
            class DownloadFinishedTask implements Runnable {

                public void run() {
                    activity.getSubApplication().issues.get(position).isDownloading = false;
                    activity.getSubApplication().issues.get(position).isDownloaded = true;

                    holder.bAction.setBackgroundResource(R.drawable.button_orange_01);
                    holder.bAction.setTextColor(activity.getResources().getColor(R.color.ColorOrangeButtons));
                    holder.tvPrice.setText("");
                    holder.bAction.setText("Baca");
                    holder.bAction.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);

                    // issueFiles maps each issue URL to the local file URI that DownloadManager
                    // reports for this id.
                    activity.getSubApplication().issueFiles.put(((Issue) getItem(position)).URL, activity.downloadManager.getUriForDownloadedFile(downloadId).toString());
                    notifyDataSetChanged();

                    // persist the download status and the issue file locations
                    new AppHelper().savePreference(activity, AppConstants.issuesPrefKey, activity.getSubApplication().issues, false, true, false);
                    new AppHelper().savePreference(activity, AppConstants.issueFilesPrefKey, activity.getSubApplication().issueFiles, false, true, false);
                }
            }

            class ProgressUpdateTask implements Runnable {
                final int progress;

                ProgressUpdateTask(int progress) {
                    this.progress = progress;
                }

                /**
                 * Views are touched only while the row still shows this issue. The progress value
                 * is stored either way.
                 */
                public void run() {
                    if (holder.position == position) {
                        // Below 99 the row keeps its loading look, since a rebind may have reset
                        // it. At 99 or more only the bar moves, and DownloadFinishedTask restores
                        // the button.
                        if (progress < 99) {
                            holder.tvPrice.setText("Loading...");
                            holder.bAction.setBackgroundResource(R.drawable.button_orange_01);
                            holder.bAction.setTextColor(activity.getResources().getColor(R.color.ColorOrangeButtons));
                            holder.bAction.setText("Baca");
                            holder.bAction.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                        holder.progressBar.setProgress(progress);
                    }
                    // Stored even when the row was recycled, so that getView can restore the bar
                    // when the issue is shown again.
                    activity.getSubApplication().issues.get(position).downloadProgress = progress;
                }
            }

        }
    }

}
