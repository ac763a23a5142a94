/*
 * Shows the salam entries from the list shared through the activity as rows with alternating
 * colours, each with a share button. Every adapter call reads that list directly, so changes
 * appear after notifyDataSetChanged. The share button sends the row's title followed by a fixed
 * share message through a text/plain ACTION_SEND intent, letting the user pick the target app.
 */
package com.renvotra.sinar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivitySalamDedikasi;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Salam;

/**
 * Adapter for the salam list. Items come from activity.getSubApplication().salams, and each row can share its
 * title.
 */
public class SalamAdapter extends BaseAdapter {
	private Context context;
	public ActivitySalamDedikasi activity;

	public SalamAdapter(Context context) {
		this.context = context;
		// The context must be an ActivitySalamDedikasi, or this cast throws ClassCastException.
		this.activity = (ActivitySalamDedikasi) context;
	}

	public Salam getSalam(int position) {
		return activity.getSubApplication().salams.get(position);
	}

	@Override
	public int getCount() {
		return activity.getSubApplication().salams.size();
	}

	@Override
	public Object getItem(int position) {
		return getSalam(position);
	}
    
    @Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        SalamViewHolder vh = null;
        
		// A new row is inflated once and its views are cached in the tag; a recycled row reuses
		// the cached holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_salam, null);
			vh = new SalamViewHolder();
			vh.shareButton = (ImageButton) convertView.findViewById(R.id.ibShare);
			vh.salamText = (TextView) convertView.findViewById(R.id.tvSalam);
			convertView.setTag(vh);
		} else {
			vh = (SalamViewHolder) convertView.getTag();
		}

		// Odd positions get the primary background with dark blue text, and even positions the
		// dark background with white text. Both branches set both colours so a recycled row does
		// not keep its old scheme.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.ColorPrimary));
			vh.salamText.setTextColor(activity.getResources().getColor(R.color.ColorTextDarkBlue));
		} else {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.ColorPrimaryDark));
			vh.salamText.setTextColor(activity.getResources().getColor(R.color.ColorTextWhite));
		}

		vh.salamText.setText(getSalam(position).Title);
		// The listener captures this bind's position, so a recycled row shares the item it now
		// shows.
		vh.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getSalam(position).Title + AppConstants.shareMessage);
				sendIntent.setType("text/plain");
				activity.startActivity(sendIntent);
			}
		});

		return convertView;
	}

	private class SalamViewHolder{
		ImageButton shareButton;
		TextView salamText;
	}
}
