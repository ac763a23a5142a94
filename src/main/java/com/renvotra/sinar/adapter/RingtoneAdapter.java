/*
 * Builds the ringtone list rows from the list shared through the activity and wires each row's
 * buttons. getView resets a recycled row, then picks one of four states: downloading with a
 * progress bar, downloaded with "Dengar", paid and not acquired with "Beli", or free or acquired
 * with the download label. The action button gets a new RingtoneClickListener bound to the
 * position and the holder. That listener acts on the button text, so the labels set here decide
 * what a click does. Download progress and completion run elsewhere and come back through
 * notifyDataSetChanged.
 */
package com.renvotra.sinar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityRingtones;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.helper.AppHelper;

/**
 * Adapter for the ringtone list. Every call reads activity.getSubApplication().ringtones, so list changes
 * appear after notifyDataSetChanged(). A row's look depends on isDownloading, isDownloaded, Price
 * and isAquired.
 */
public class RingtoneAdapter extends BaseAdapter {
	/**
	 * Used for the layout inflater here and for building dialogs in StoragePermissionCallback.
	 */
	Context context;
	public ActivityRingtones activity;
	
	public RingtoneAdapter(Context context) {
		this.context = context;
		// The context must be an ActivityRingtones, or this cast throws ClassCastException.
		this.activity = (ActivityRingtones) context;
	}
	
	/**
	 * Looks up the stored URI string in ringtoneFiles by the ringtone URL and passes it to an
	 * ACTION_VIEW audio app. A missing map entry makes Uri.parse throw; that, or having no app to
	 * handle the intent, ends in the toast.
	 */
	final void playDownloaded(int position) {
		// Open the downloaded file in an audio player
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			String ringtoneURL = activity.getSubApplication().ringtones.get(position).URL;
			String fileSrc = activity.getSubApplication().ringtoneFiles.get(ringtoneURL);
			Uri fileUri = Uri.parse(fileSrc);
			i.setDataAndType(fileUri, "audio/mp3");
			activity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Your phone does not support this feature.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Passes the remote PreviewURL to an audio player instead of a local file, so a preview needs
	 * no download.
	 */
	private void previewRingtone(int position) {
		// Open the preview URL in an audio player
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			String previewURL = activity.getSubApplication().ringtones.get(position).PreviewURL;
			Uri fileUri = Uri.parse(previewURL);
			i.setDataAndType(fileUri, "audio/mp3");
			activity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Your phone does not support this feature.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves the whole list but does not redraw it; the row shows the acquired state after the next
	 * notifyDataSetChanged.
	 */
	public void markAcquired(int position) {
		activity.getSubApplication().ringtones.get(position).isAquired = true;
		new AppHelper().savePreference(activity, AppConstants.ringtonesPrefKey, activity.getSubApplication().ringtones, false, true, false);
	}

	@Override
	public int getCount() {
		return activity.getSubApplication().ringtones.size();
	}
	
	@Override
	public Object getItem(int position) {
		return activity.getSubApplication().ringtones.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RingtoneViewHolder rowHolder;
		// A new row is inflated once and its views are cached in the tag; a recycled row reuses
		// the cached holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_media, null);
			
			rowHolder = new RingtoneViewHolder();
			rowHolder.layout = (LinearLayout) convertView.findViewById(R.id.llIssue);
			rowHolder.actionButton = (Button) convertView.findViewById(R.id.bAction);
			rowHolder.previewButton = (Button) convertView.findViewById(R.id.bPreview);
			rowHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ivIssueThumb);
			rowHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			rowHolder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
			rowHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(rowHolder);
		} else{
			rowHolder = (RingtoneViewHolder) convertView.getTag();
		}

		// Every part of the row is reset first because convertView may still show the previous
		// item's state.
		rowHolder.layout.setVisibility(View.VISIBLE);
		rowHolder.progressBar.setVisibility(View.GONE);
		rowHolder.actionButton.setVisibility(View.GONE);
		rowHolder.priceView.setVisibility(View.GONE);

		// isDownloading takes priority over every other flag, so a row that is downloading always
		// shows the progress bar.
		if (!((Ringtone) getItem(position)).isDownloading) {
			if (activity.getSubApplication().ringtones.get(position).isDownloaded) { //downloaded state
				rowHolder.actionButton.setVisibility(View.VISIBLE);
				rowHolder.actionButton.setText("Dengar");
				rowHolder.priceView.setText("");
				rowHolder.progressBar.setVisibility(View.INVISIBLE);
			} else {
				// A price counts as paid unless it is null or equals "0", "0.0" or "0.00",
				// ignoring case. For example, "0.00" is free and "1.99" is paid. An acquired item
				// never takes this branch.
				if (((Ringtone) getItem(position)).Price != null && !((Ringtone) getItem(position)).Price.equalsIgnoreCase("0") && !((Ringtone) getItem(position)).Price.equalsIgnoreCase("0.0")
						&& !((Ringtone) getItem(position)).Price.equalsIgnoreCase("0.00") && !activity.getSubApplication().ringtones.get(position).isAquired) { //not free state
					rowHolder.actionButton.setVisibility(View.VISIBLE);
					rowHolder.priceView.setVisibility(View.VISIBLE);
					rowHolder.actionButton.setText("Beli");
					// A numeric price such as "1.99" leaves the price text empty; only text that
					// is not a number is displayed.
					try {
						Float.parseFloat(((Ringtone) getItem(position)).Price);
						rowHolder.priceView.setText("");
					} catch (Exception e) {
						// If not able to convert item price into number, display just string as it is
						rowHolder.priceView.setText(((Ringtone) getItem(position)).Price);
					}
					rowHolder.progressBar.setVisibility(View.INVISIBLE);
				} else { //free or acquired state
					rowHolder.actionButton.setText(AppConstants.downloadLabel);
					// "TELAH DIBELI" appears only for an acquired item whose price passes the same
					// paid test; a free item shows "PERCUMA" whether it is acquired or not.
					rowHolder.priceView.setText(activity.getSubApplication().ringtones.get(position).isAquired && activity.getSubApplication().ringtones.get(position).Price != null && !activity.getSubApplication().ringtones.get(position).Price.equalsIgnoreCase("0")
							&& !activity.getSubApplication().ringtones.get(position).Price.equalsIgnoreCase("0.0") && !activity.getSubApplication().ringtones.get(position).Price.equalsIgnoreCase("0.00") ? "TELAH DIBELI" : "PERCUMA");
					rowHolder.progressBar.setVisibility(View.INVISIBLE);
					rowHolder.actionButton.setVisibility(View.VISIBLE);
					rowHolder.priceView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Matches DownloadProgressUpdater, so a row rebound during a download shows the stored
			// downloadProgress.
			rowHolder.priceView.setText("Loading...");
			rowHolder.actionButton.setText("Dengar");
			rowHolder.actionButton.setVisibility(View.GONE);
			rowHolder.progressBar.setVisibility(View.VISIBLE);
			rowHolder.progressBar.setProgress(((Ringtone) getItem(position)).downloadProgress);
		}
		
		// Once the image is ready, the thumbnail view's background is removed.
		Glide.with(activity)
			.load(((Ringtone) getItem(position)).ThumbnailURL)
			.placeholder(R.drawable.placeholder)
			.centerCrop()
			.crossFade()
			.into(new GlideDrawableImageViewTarget(rowHolder.thumbnail) {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
					super.onResourceReady(resource, animation);
					rowHolder.thumbnail.setBackground(null);
				}
			});
		
		rowHolder.titleView.setText(((Ringtone) getItem(position)).Title);
		
		// Listeners are set again on every bind so that a recycled row acts on its new position.
		rowHolder.previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					previewRingtone(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		rowHolder.actionButton.setOnClickListener(new RingtoneClickListener(this, position, rowHolder));
		
		// triggetAutoDownload fires once: it is cleared before the click so a later getView does
		// not start the download again. Setting the label first makes RingtoneClickListener take
		// its download branch.
		if(activity.getSubApplication().ringtones.get(position).triggetAutoDownload) {
			activity.getSubApplication().ringtones.get(position).triggetAutoDownload = false;
			rowHolder.actionButton.setText(AppConstants.downloadLabel);
			rowHolder.actionButton.performClick();
		}

		return convertView;
	}
	
	/**
	 * RingtoneClickListener and the download tasks write to this same holder instance, so their
	 * updates land on whichever item the row shows at that moment.
	 */
	class RingtoneViewHolder{
		LinearLayout layout;
		ImageView thumbnail;
		Button actionButton;
		Button previewButton;
		TextView titleView;
		TextView priceView;
		ProgressBar progressBar;

		private RingtoneViewHolder() {
		}
	}
}
