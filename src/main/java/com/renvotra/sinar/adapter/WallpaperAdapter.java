/*
 * Lists the application's wallpapers, one row each, with a thumbnail, title, price text, an action
 * button and a progress bar. On every bind, each row's look is derived from the wallpaper's
 * isDownloading, isDownloaded, isAquired and Price fields. The button label chosen here is what
 * DownloadClickListener dispatches on, so labels and state must stay in step. The download classes
 * change those fields from the polling thread's UI callbacks and call notifyDataSetChanged, which
 * reruns getView for the visible rows. Two dialogs show either the preview image or the downloaded
 * wallpaper.
 */
package com.renvotra.sinar.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityWallpapers;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.helper.AppHelper;

public class WallpaperAdapter extends BaseAdapter{

	Context context;
	public ActivityWallpapers activity;
    /**
     * The context must be an ActivityWallpapers, since the cast throws otherwise and the wallpaper
     * list and download manager are reached through it.
     */
    public WallpaperAdapter(Context context){
		this.context=context;
        this.activity=(ActivityWallpapers)context;
    }

	/**
	 * Reuses the banner dialog layout for a downloaded wallpaper. Tapping the image asks for an
	 * app to set it via ACTION_ATTACH_DATA, using the local file path stored in wallpaperFiles
	 * under the wallpaper's URL, while the image shown is still loaded from the URL itself.
	 */
	final void showFullscreenWallpaper(final int position){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_fullscreen_banner);
		
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final ImageView ivBannerLarge = (ImageView) dialog.findViewById(R.id.ivBannerLarge);
		ivBannerLarge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.parse(activity.getSubApplication().wallpaperFiles.get(activity.getSubApplication().wallpapers.get(position).URL)), "image/jpeg");
				intent.putExtra("mimeType", "image/jpeg");
				activity.startActivity(Intent.createChooser(intent, "Set as:"));
			}
		});
		Button bCross = (Button) dialog.findViewById(R.id.bCross);
		Button bFollowLink = (Button) dialog.findViewById(R.id.bFollowLink);
		// The shared layout's link button is repurposed here and forwards its tap to the image, so
		// both paths send the same intent.
		bFollowLink.setVisibility(View.VISIBLE);
		bFollowLink.setText("Guna penghias skrin");
		bFollowLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ivBannerLarge.performClick();
			}
		});
		Glide.with(context).load(activity.getSubApplication().wallpapers.get(position).URL).centerCrop().placeholder(R.drawable.placeholder).crossFade().into(ivBannerLarge);
		bCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the wallpaper's preview image in its own dialog layout, with the link button hidden
	 * and only a close button.
	 */
	private void showWallpaperPreview(final int position){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_fullscreen_wallpaper_preview);
		
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView ivBannerLarge = (ImageView) dialog.findViewById(R.id.ivBannerLarge);
		Button bCross = (Button) dialog.findViewById(R.id.bCross);
		Button bFollowLink = (Button) dialog.findViewById(R.id.bFollowLink);
		bFollowLink.setVisibility(View.GONE);

		Glide.with(context).load(activity.getSubApplication().wallpapers.get(position).PreviewURL).centerCrop().placeholder(R.drawable.placeholder).crossFade().into(ivBannerLarge);
		bCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Marks the wallpaper as acquired and saves the whole wallpaper list through AppHelper under
	 * the wallpapers preference key.
	 */
	public void markAcquired(final int position) {
		activity.getSubApplication().wallpapers.get(position).isAquired = true;
		new AppHelper().savePreference(activity, AppConstants.wallpapersPrefKey, activity.getSubApplication().wallpapers, false, true, false);
	}

	@Override
	public int getCount() {
		return activity.getSubApplication().wallpapers.size ();
	}

	@Override
	public Object getItem(int position) {
		return activity.getSubApplication().wallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
        final ViewHolder holder;
        
		// Rows are recycled: a new view caches its children in a ViewHolder tag, and a reused view
		// reads that holder back.
		if(vi==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.row_media, null);
			holder=new ViewHolder();
			holder.issueLayout = (LinearLayout) vi.findViewById(R.id.llIssue);
			holder.actionButton = (Button) vi.findViewById(R.id.bAction);
			holder.previewButton = (Button) vi.findViewById(R.id.bPreview);
			holder.thumbnail = (ImageView) vi.findViewById(R.id.ivIssueThumb);
			holder.titleView = (TextView) vi.findViewById(R.id.tvTitle);
			holder.priceView = (TextView) vi.findViewById(R.id.tvPrice);
			holder.progressBar = (ProgressBar) vi.findViewById(R.id.progressBar);
			vi.setTag(holder);
		}
		else{
			holder = (ViewHolder) vi.getTag();
		}

		// Every visibility is reset before the branches because a recycled row still shows the
		// previous wallpaper's state.
		holder.issueLayout.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);
		holder.priceView.setVisibility(View.GONE);

		// A download in progress hides the button and shows the stored progress, which the polling
		// callbacks keep updating.
		if(((Wallpaper)getItem(position)).isDownloading){
			holder.priceView.setText("Loading...");
			holder.actionButton.setText("Lihat");
			holder.actionButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(((Wallpaper)getItem(position)).downloadProgress);
		}
		else {
			if(activity.getSubApplication().wallpapers.get(position).isDownloaded){
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText("Lihat");
				holder.priceView.setText("");
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
			else{
				// Free means a null price or exactly "0", "0.0" or "0.00", so a price such as
				// "0.000" falls to the buy branch unless the wallpaper is acquired. Free or
				// acquired rows get the download label. "TELAH DIBELI" is shown only for an
				// acquired wallpaper whose price is not one of those zero forms, and "PERCUMA"
				// otherwise.
				if(((Wallpaper)getItem(position)).Price == null || ((Wallpaper)getItem(position)).Price.equalsIgnoreCase("0")
					|| ((Wallpaper)getItem(position)).Price.equalsIgnoreCase("0.0")
					|| ((Wallpaper)getItem(position)).Price.equalsIgnoreCase("0.00")
					|| activity.getSubApplication().wallpapers.get(position).isAquired){
					holder.actionButton.setText(AppConstants.downloadLabel);

					if(activity.getSubApplication().wallpapers.get(position).isAquired && activity.getSubApplication().wallpapers.get(position).Price != null && !activity.getSubApplication().wallpapers.get(position).Price.equalsIgnoreCase("0")
							&& !activity.getSubApplication().wallpapers.get(position).Price.equalsIgnoreCase("0.0")
							&& !activity.getSubApplication().wallpapers.get(position).Price.equalsIgnoreCase("0.00")){
						holder.priceView.setText("TELAH DIBELI");
					}
					else{
						holder.priceView.setText("PERCUMA");
					}
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.priceView.setVisibility(View.VISIBLE);
				}
				else{
					// A paid, unacquired wallpaper gets the buy label, which DownloadClickListener
					// turns into a purchase request.
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.priceView.setVisibility(View.VISIBLE);
					holder.actionButton.setText("Beli");
					try{
						// A numeric price is not shown; any other price text is shown as is
						Float.parseFloat(((Wallpaper)getItem(position)).Price);
						holder.priceView.setText("");
					}
					catch(Exception exc){
						holder.priceView.setText(((Wallpaper)getItem(position)).Price);
					}

					holder.progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}

		// The load callback runs later and clears the thumbnail's background once the drawable is
		// set.
		Glide.with(activity).load(((Wallpaper)getItem(position)).ThumbnailURL).placeholder(R.drawable.placeholder).centerCrop().crossFade().into(new GlideDrawableImageViewTarget(holder.thumbnail){
			@Override
			public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
				super.onResourceReady(drawable, transition);
				holder.thumbnail.setBackground(null);
			}
		});
        holder.titleView.setText(((Wallpaper)getItem(position)).Title);

		holder.previewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					showWallpaperPreview(position);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// A new listener per bind captures this position and holder, so a recycled row acts on the
		// wallpaper it now shows.
		holder.actionButton.setOnClickListener(new DownloadClickListener(this, position, holder));
		// The auto-download flag is cleared before the click so the rebinds that the download
		// itself triggers do not start it again. The label is forced to the download label so the
		// click takes the download path whatever the branches above chose.
		if(activity.getSubApplication().wallpapers.get(position).triggetAutoDownload){
			activity.getSubApplication().wallpapers.get(position).triggetAutoDownload = false;
			holder.actionButton.setText(AppConstants.downloadLabel);
			holder.actionButton.performClick();
		}
        return vi;
	}

	/**
	 * Caches a row's child views so rebinding skips the lookups; the private constructor still
	 * lets the enclosing adapter create it.
	 */
	class ViewHolder{
    	Button actionButton, previewButton;
    	ImageView thumbnail;
    	TextView titleView;
    	TextView priceView;
     	ProgressBar progressBar;
     	LinearLayout issueLayout;

     	private ViewHolder(){}
    }
}
