/*
 * Shows a two-page banner pager backed by the first entry of the application's banner list. Each
 * page shows that entry's small image. Tapping the image opens a dialog with the large image and,
 * when the entry's link passes a web URL check, a button that opens the link in an app the user
 * picks. The pager asks getCount first, then builds pages in instantiateItem and removes them in
 * destroyItem, with the page view itself serving as the page key.
 */
package com.renvotra.sinar.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvotra.sinar.R;
import com.renvotra.sinar.data.BannerLogical;
import com.renvotra.sinar.subs.BaseActivity;

public class BannerPagerAdapter extends PagerAdapter {
	public BaseActivity activity;
    public Context context;

    /**
     * The context must be a BaseActivity, since the cast throws otherwise and every page reads the
     * banner list through it.
     */
    public BannerPagerAdapter(Context context) {
        this.context = context;
        activity = (BaseActivity)context;
    }

    @Override
	public int getCount() {
    	// There are two pages whenever the banner list exists and none while it is null; page 0
    	// uses the first image set of entry 0 and page 1 the second.
    	if(activity.getSubApplication().banners != null) return 2;
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerLogical banner;
        // A new object is built for each page, so each page's click handlers keep their own image
        // and link values.
        banner = new BannerLogical();
        if(position==0){
        	banner.miniBanner = activity.getSubApplication().banners.get(0).MiniBanner1;
        	banner.largeBanner = activity.getSubApplication().banners.get(0).LargeBanner1;
        	banner.forwardURL = activity.getSubApplication().banners.get(0).LinkToURL1;
        }
        else{
        	banner.miniBanner = activity.getSubApplication().banners.get(0).MiniBanner2;
        	banner.largeBanner = activity.getSubApplication().banners.get(0).LargeBanner2;
        	banner.forwardURL = activity.getSubApplication().banners.get(0).LinkToURL2;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.page_banner, null);
        container.addView(vi, 0);

        ImageView ivBanner =  (ImageView) vi.findViewById(R.id.iv);
        
        Glide.with(activity).load(banner.miniBanner).centerCrop().crossFade().into(ivBanner);

        ivBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_fullscreen_banner);
				
				dialog.show();
				dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				ImageView ivBannerLarge = (ImageView) dialog.findViewById(R.id.ivBannerLarge);
				Button bCross = (Button) dialog.findViewById(R.id.bCross);
				Button bFollowLink = (Button) dialog.findViewById(R.id.bFollowLink);
				Glide.with(activity).load(banner.largeBanner).centerCrop().placeholder(R.drawable.placeholder).crossFade().into(ivBannerLarge);
				// A null, empty or non-URL link hides the follow button, so its handler below runs
				// only for a link that passed this check.
				if(banner.forwardURL == null || banner.forwardURL.isEmpty() || !Patterns.WEB_URL.matcher(banner.forwardURL).matches()){
					bFollowLink.setVisibility(View.GONE);
				}
				bCross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				bFollowLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						if(!banner.forwardURL.contains("http://") && !banner.forwardURL.contains("https://")){
							banner.forwardURL = "http://"+banner.forwardURL;
						}
						browserIntent.setData(Uri.parse(banner.forwardURL));
						try{
			            	activity.startActivity(Intent.createChooser(browserIntent, "Buka dengan..."));
			            }
			            catch(Exception exc){
			            	exc.printStackTrace();
			            }
					}
				});
			}
		});
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
