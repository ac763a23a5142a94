package mobi.belvara.nativeadslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Random;

import mobi.belvara.nativeadslib.exceptions.InvalidResourceException;

/**
 * The Class NativeAdDisplayHelper.
 * Use this class if you want to customize the ad layout on your application. 
 * This class is all about the View, displaying the View and opening the ad link.
 *
 */
public class NativeAdDisplayHelper 
{
	
	/** The installbutton. */
	public Button installButton;
	
	/** Default icon. */
	public ImageView defaultIconView;
	
	/** Big image */
	public ImageView bigImageView;
	
	/** Displayed title. */
	public TextView titleView;
	
	/** Displayed description. */
	public TextView descriptionView;
	
	/** ads view layout. */
	private View nativeAdView;
	
	/** Layout inflater. */
	private LayoutInflater inflater;
	
	/** The main activity. */
	private Activity activity;
	
	/** icon view resource ID. */
	private int iconID=0;
	
	/** The title view resource ID. */
	private  int titleID=0;
	
	/** The description view resource ID. */
	private int descriptionID=0;
	
	/** The image view ID. */
	private int imageID=0;
	
	/** The installbutton view resource ID. */
	private int installButtonID=0;
	
	/** Open the ad link in the in-app web view. */
	private boolean followRedirectsInBackground=true;
	
	/** Set this to true if you want to open the final url on your own default web browser. */
	private boolean followLinksInInAppBrowser=false;
	
	/** The debug mode (false by default). */
	private boolean debugMode=false;
	
	/** Picks the placeholder image shown in the big image view. */
	public Random randomNumber;
	
	/**
	 * Instantiates a new native ad display helper.
	 *
	 * @param activity the activity
	 */
	public NativeAdDisplayHelper(Activity activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This empty view stands in until getAdView inflates a layout. Lookups in displayAd find
		// nothing in it.
		nativeAdView = new View (activity.getApplicationContext());
		// Used to pick one of ten placeholder image paths, 0 to 9.
		randomNumber = new Random();
	}
	
	/**
	 * Instantiates a new native ad display helper.
	 *
	 * @param activity the activity
	 * @param debugMode if this is false, the debug logs of this helper are disabled
	 */
	public NativeAdDisplayHelper(Activity activity,boolean debugMode)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.debugMode = debugMode;
		nativeAdView = new View (activity.getApplicationContext());
		randomNumber = new Random();
	}

	/**
	 * Instantiates a new native ad display helper with custom view resource IDs.
	 *
	 * @param activity the activity
	 * @param iconID the icon view resource ID
	 * @param titleID the title view resource ID
	 * @param descriptionID the description view resource ID
	 * @param imageID the image view resource ID
	 * @param installButtonID the installbutton view resource ID
	 * @param debugMode if this is false, the debug logs of this helper are disabled
	 */
	public NativeAdDisplayHelper(Activity activity,int iconID, int titleID,int descriptionID,int imageID,int installButtonID,boolean debugMode)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom IDs are used only when the layout is none of the three built-in ad layouts.
		// An ID left at 0 finds no view.
		this.iconID=iconID;
		this.titleID=titleID;
		this.descriptionID=descriptionID;
		this.imageID=imageID;
		this.installButtonID=installButtonID;
		this.debugMode=debugMode;
		nativeAdView = new View (activity.getApplicationContext());
		randomNumber = new Random();
	}
	
	/**
	 * Instantiates a new native ad display helper.
	 *
	 * @param activity the activity
	 * @param followLinksInInAppBrowser if set to true, the ad link is opened on your default web browser
	 * @param debugMode if this is false, the debug logs of this helper are disabled
	 */
	public NativeAdDisplayHelper(Activity activity, boolean followLinksInInAppBrowser,boolean debugMode)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// openAd checks followRedirectsInBackground first, so it is cleared when the browser is
		// asked for.
		this.followLinksInInAppBrowser = followLinksInInAppBrowser;
		this.followRedirectsInBackground = !followLinksInInAppBrowser;
		this.debugMode = debugMode;
		nativeAdView = new View (this.activity.getApplicationContext());
		randomNumber = new Random();
	}

	
	/**
	 * Instantiates a new native ad display helper.
	 *
	 * @param activity the activity
	 * @param followLinksInInAppBrowser if set to true, the ad link is opened on your default web browser
	 * @param followRedirectsInBackground if set to true, the ad link is opened in the in-app web view
	 * @param iconID the icon view resource ID
	 * @param titleID the title view resource ID
	 * @param descriptionID the description view resource ID
	 * @param imageID the image view resource ID
	 * @param installButtonID the installbutton view resource ID
	 * @param debugMode if this is false, the debug logs of this helper are disabled
	 */
	public NativeAdDisplayHelper(Activity activity, boolean followLinksInInAppBrowser,boolean followRedirectsInBackground,int iconID, int titleID,int descriptionID,int imageID,int installButtonID,boolean debugMode)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followLinksInInAppBrowser = followLinksInInAppBrowser;
		this.followRedirectsInBackground = followRedirectsInBackground;
		this.iconID=iconID;
		this.titleID=titleID;
		this.descriptionID=descriptionID;
		this.imageID=imageID;
		this.installButtonID=installButtonID;
		this.debugMode=debugMode;
		nativeAdView = new View (activity.getApplicationContext());
		randomNumber = new Random();
	}

	
	/**
	 * Instantiates a new native ad display helper.
	 *
	 * @param activity the activity
	 * @param followLinksInInAppBrowser if set to true, the ad link is opened on your default web browser
	 * @param followRedirectsInBackground if set to true, the ad link is opened in the in-app web view
	 */
	public NativeAdDisplayHelper(Activity activity, boolean followLinksInInAppBrowser,boolean followRedirectsInBackground,boolean debugMode)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followLinksInInAppBrowser = followLinksInInAppBrowser;
		this.followRedirectsInBackground = followRedirectsInBackground;
		this.debugMode = debugMode;
		nativeAdView = new View (activity.getApplicationContext());
		randomNumber = new Random();
	}

	/**
	 * Opens the web view.
	 *
	 * @param URL the url
	 */
	private void openWebView(String URL)
	{
		// WebViewActivity reads the link from the "url" extra.
		final Intent localIntent = new Intent(this.activity.getApplicationContext(), WebViewActivity.class);
		localIntent.putExtra("url", URL);
		this.activity.startActivity(localIntent);
		// This has to follow startActivity directly to apply to that transition.
		this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
		if (debugMode)
			Log.d(getClass().getSimpleName(), "Open Ad - web view");
	}

	/**
	 * Binds the ad data to the views of the given layout on the UI thread.
	 *
	 * @param displayedAd the displayed ad
	 * @param resource the layout resource the ad view was inflated from
	 * @return the ad view
	 */
	public View displayAd(final NativeAdUnit displayedAd, final int resource)
	{		
		// Resource 0 skips binding and returns the current view unchanged.
		if (resource != 0) {
			// runOnUiThread runs at once on the UI thread. From any other thread, the view is
			// returned before its fields are filled.
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Each built-in layout binds a fixed set of view IDs.
					if(resource==R.layout.pocket_native_ad_layout_simple_item){
						titleView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_title);
						descriptionView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_description);
						defaultIconView = (ImageView) nativeAdView.findViewById(R.id.pocket_native_ad_icon);
						installButton =(Button)nativeAdView.findViewById(R.id.install_button);
						installButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openAd(displayedAd);
							}
						});
						titleView.setText(displayedAd.campaignName);
						descriptionView.setText(displayedAd.campaignDescription);
						Picasso.with(activity).load(displayedAd.getImageUrl()).placeholder(R.drawable.no_photo).into(defaultIconView);
					}else if(resource==R.layout.pocket_native_ad_layout_big_image){
						titleView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_title);
						descriptionView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_description);
						bigImageView= (ImageView) nativeAdView.findViewById(R.id.pocket_native_ad_image);
						defaultIconView = (ImageView) nativeAdView.findViewById(R.id.pocket_native_ad_icon);
						titleView.setText(displayedAd.campaignName);
						descriptionView.setText(displayedAd.campaignDescription);
						Picasso.with(activity).load(displayedAd.getImageUrl()).placeholder(R.drawable.no_photo).into(defaultIconView);
						// Appending a number from 0 to 9 picks one of ten placeholder pictures.
						Picasso.with(activity).load("http://lorempixel.com/400/200/technics/"+randomNumber.nextInt(10)).into(bigImageView);
					}else if(resource==R.layout.pocket_native_ad_layout_fullscreen){
						titleView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_title);
						descriptionView = (TextView) nativeAdView.findViewById(R.id.pocket_native_ad_description);
						bigImageView= (ImageView) nativeAdView.findViewById(R.id.pocket_native_ad_image);

						// The fullscreen layout binds no install button, so the whole view opens
						// the ad.
						nativeAdView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openAd(displayedAd);
							}
						});

						titleView.setText(displayedAd.campaignName);
						descriptionView.setText(displayedAd.campaignDescription);
						Picasso.with(activity).load("http://lorempixel.com/400/200/technics/"+randomNumber.nextInt(10)).into(bigImageView);
					}
					else
					{
						// Each field is bound in its own try, so a missing or wrongly typed view
						// skips only that field.
						try
						{
							titleView = (TextView) nativeAdView.findViewById(titleID);
							titleView.setText(displayedAd.campaignName);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							descriptionView = (TextView) nativeAdView.findViewById(descriptionID);
							descriptionView.setText(displayedAd.campaignDescription);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							defaultIconView = (ImageView) nativeAdView.findViewById(iconID);
							Picasso.with(activity).load(displayedAd.getImageUrl()).placeholder(R.drawable.no_photo).into(defaultIconView);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							bigImageView= (ImageView) nativeAdView.findViewById(imageID);
							Picasso.with(activity).load("http://lorempixel.com/400/200/technics/"+randomNumber.nextInt(10)).into(bigImageView);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try 
						{
							// A null or non-Button lookup throws here, and the catch makes the
							// whole ad view open the ad instead.
							installButton =(Button)nativeAdView.findViewById(installButtonID);
							installButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									openAd(displayedAd);
								}
							});
						} 
						catch (Exception e)
						{
							// No install button: the whole ad view opens the ad
							nativeAdView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									openAd(displayedAd);
								}
							});
						}
					}
				}
			});
		}
		// The same view instance is returned until the next getAdView call. The public view fields
		// point at the last ad bound.
		return this.nativeAdView; 
	}
	

	
	/**
	 * Gets the ad view inflated from the given layout, e.g. to display it as part of your list view
	 * or to stick it on one of your layouts.
	 *
	 * @param displayedAd the displayed ad
	 * @param rootLayout the root layout
	 * @return the ad view
	 */
	public View getAdView(NativeAdUnit displayedAd,int rootLayout)
	{
		if(rootLayout!=0)
		{
			// The view is inflated without a parent, so the root's layout params are not applied
			// until the caller attaches it.
			nativeAdView = this.inflater.inflate(rootLayout, null, false);
		}
		else
		{
			// The exception is thrown and caught here and only printed in debug mode. The previous
			// view is then returned without binding.
			InvalidResourceException exception = new InvalidResourceException();
			try {
				throw exception;
			}
			catch (InvalidResourceException e) {
				if (debugMode)
					e.printStackTrace();
			}
		}
		return displayAd(displayedAd,rootLayout);
	}

	/**
	 * Opens the selected ad.
	 *
	 * @param ad the ad
	 */
	public void openAd(NativeAdUnit ad)
	{
		if (ad != null)
		{
			// followRedirectsInBackground wins over followLinksInInAppBrowser. When both are
			// false, or the ad is null, a tap does nothing.
			if (followRedirectsInBackground)
			{
				openWebView(ad.clickURL);
			}
			else if(followLinksInInAppBrowser)
			{
				// ACTION_VIEW hands clickURL to whichever app handles the link.
				Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickURL));
				activity.startActivity(localIntent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		} 

	}
}
