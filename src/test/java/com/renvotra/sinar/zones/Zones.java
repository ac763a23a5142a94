/*
 * Static helpers shared by the zone tests. row finds a laid-out list row by adapter position, and
 * text reads a child view's text. waitForText, tap, enqueued and progress build on these two,
 * using TestSupport.waitFor to poll until the view or download state matches. enqueued and
 * progress work on the requests held by Robolectric's ShadowDownloadManager: they set status and
 * sizes on a request as the platform would, then check what the row shows.
 */
package com.renvotra.sinar.zones;

import android.app.Activity;
import android.app.DownloadManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;

import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reads list rows and acts as the platform's DownloadManager. */
final class Zones {

    private Zones() {
    }

    /** The list row at a position, once laid out. */
    static View row(Activity activity, int position) throws Exception {
        ListView list = activity.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> list.getChildCount() > position);
        // Child views exist only for visible rows, so the adapter position is shifted by the first
        // visible one. For example, position 2 with first visible 2 is child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // INVISIBLE and GONE both read as (hidden), so a test can check that a view is not shown
        // with the same string comparison.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    static void waitForText(Activity activity, int position, int id, String expected) throws Exception {
        // The row is looked up again on every poll, so a view that was reused or rebound in the
        // meantime is still read at that position.
        TestSupport.waitFor(() -> expected.equals(text(row(activity, position), id)));
    }

    static void tap(Activity activity, int position, int id) throws Exception {
        row(activity, position).findViewById(id).performClick();
    }

    /** The request the row's download enqueued, once the row shows it loading. */
    static DownloadManager.Request enqueued(Activity activity, int position, String url) throws Exception {
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Expects exactly one request in the shadow manager and checks the first one, at index 0.
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // Loading... on the price view is the row's sign that it has taken the download.
        waitForText(activity, position, R.id.tvPrice, "Loading...");
        return request;
    }

    /** Acts as the platform: the bytes so far of a total; waits for the row's bar to show it. */
    static void progress(Activity activity, int position, DownloadManager.Request request, long soFar, long total, int expected) throws Exception {
        // The status is set before the sizes. expected is the percentage the bar must reach; for
        // example, 3000000000 of 6000000000 gives 50.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(total);
        shadowOf(request).setBytesSoFar(soFar);
        ProgressBar bar = row(activity, position).findViewById(R.id.progressBar);
        TestSupport.waitFor(() -> bar.getProgress() == expected);
    }
}
