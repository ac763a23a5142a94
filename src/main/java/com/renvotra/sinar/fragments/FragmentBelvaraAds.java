/*
 * Shows one native ad at a time in a card that starts at zero scale and grows in once the first ad
 * image loads. After that it flips about its X axis every delayMs ms to show the next ad. Fetched
 * ad units are cached on the SubApplication object. The host BaseActivity holds the picked list
 * and a cursor, so the rotation position belongs to the activity. Control runs from onViewCreated
 * through requestAds or showAd, then loadNextAd, then the Glide callback, then startFlipAnimation.
 * The running flag, set by the flip loop and cleared on pause, tells onResume whether to start a
 * new loop.
 */
package com.renvotra.sinar.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.subs.BaseActivity;
import com.renvotra.sinar.subs.SubApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.belvara.nativeadslib.NativeAdRequest;
import mobi.belvara.nativeadslib.NativeAdUnit;
import mobi.belvara.nativeadslib.NativeAdsRequestListener;

// Shows native ads and flips through them on a timer.
public class FragmentBelvaraAds extends Fragment {

	/**
	 * How long each ad stays on screen before the flip to the next one begins.
	 */
	int delayMs = 5000;
	private ImageView adThumb;
	private TextView adTitle;
	private TextView adDescription;
	private LinearLayout clickableArea;
	private FrameLayout fragmentContainer;
	/**
	 * The click listener reads this at click time, so a click opens whichever ad the last flip
	 * loaded.
	 */
	private NativeAdUnit currentAd;
	private ImageButton closeButton;
	private AtomicBoolean running;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new flag comes with each new view, so a loop left from an earlier view does not block
		// onResume.
		running = new AtomicBoolean(false);
		return inflater.inflate(R.layout.fragment_belvara_ads, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		findViews();

		System.out.println("Rizal, Ad fragment onViewCreated.");
		// The card stays collapsed until onResourceReady scales it up, so no empty card shows
		// while the image loads.
		fragmentContainer.setScaleY(0);
		fragmentContainer.setScaleX(0);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAd();
			}

		});

		// A null adUnits means nothing has been fetched yet. The view then waits, and showAd runs
		// from the success callback instead.
		if (((SubApplication) getActivity().getApplication()).adUnits == null) {
			requestAds();
			return;
		}

		showAd();
	}

	// Hide fragment
	private void hideAd() {
		// Cancelling also drops the pending end action, so a scheduled flip cannot run on top of
		// the shrink.
		fragmentContainer.animate().cancel();
		fragmentContainer
				.animate()
				.setStartDelay(0)
				.scaleY(0)
				.scaleX(0)
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						// GONE after the shrink, so the card takes no layout space or touches.
						// onResume makes it visible again.
						fragmentContainer.setVisibility(View.GONE);
					}
				});
	}

	private void requestAds() {
		try {

			Log.d(this.getClass().getSimpleName(),
					"Starting Ads download");
			new NativeAdRequest(getActivity().getApplicationContext(), 10,
					AppConstants.notificationId, false)
					.initAdRequest(new NativeAdsRequestListener() {

						@Override
						public void onAdRequestSuccess(NativeAdRequest request,
								List<NativeAdUnit> response) {
							Log.i("Rizal", "onAdRequestSuccess");
							// The response can arrive after the fragment has detached. It is then
							// dropped, adUnits stays null, and the next view creation requests
							// again.
							if (getActivity() != null) {
								((SubApplication) getActivity()
										.getApplication()).adUnits = response;
								showAd();
							}
						}

						@Override
						public void onAdRequestStarted(NativeAdRequest request) {
							Log.i("Rizal", "onAdRequestStarted");
						}

						@Override
						public void onAdRequestError(NativeAdRequest request,
								Exception error) {
							// On error adUnits stays null, so onResume keeps the card GONE. No
							// retry is made from here.
							Log.i("Rizal", "onAdRequestError: " + error);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAd() {
		loadNextAd();

		// Set once. It does not capture an ad, because it reads currentAd when clicked.
		clickableArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(currentAd.getClickURL()));

				try {
					// A chooser lets the user pick the app that opens the URL. A failed launch,
					// such as no app to handle it, is only printed.
					startActivity(Intent.createChooser(intent, "Buka dengan..."));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void startFlipAnimation() {
		running.set(true);
		// Waits delayMs, then turns the card to -90 degrees so it is edge-on and hidden. The ad is
		// swapped at that point.
		fragmentContainer.animate().setStartDelay(delayMs).rotationX(-90)
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						// Adding 180 moves -90 to 90, so the second half turns from 90 back to 0
						// from the opposite edge, and the new ad does not appear mirrored.
						fragmentContainer.setRotationX(fragmentContainer
								.getRotationX() + 180);
						loadNextAd();

						fragmentContainer.animate().setStartDelay(0)
								.rotationX(0).withEndAction(new Runnable() {

									@Override
									public void run() {

										// Loops only while the fragment is resumed. Otherwise it
										// clears running so the next onResume can start a fresh
										// loop.
										if (isResumed()) {
											startFlipAnimation();
										} else {
											running.set(false);
										}

									}

								});
					}
				});
	}

	private void loadNextAd() {
		// Called from callbacks that can outlive the activity. With no activity there is nothing
		// to read the ad list from.
		if (getActivity() == null) {
			return;
		}

		fragmentContainer.setVisibility(View.VISIBLE);

		// Set the next ad object
		if (((BaseActivity) getActivity()).nativeAds == null) {
			((BaseActivity) getActivity()).nativeAds = ((SubApplication) getActivity()
					.getApplication()).pickRandomAdUnits();
		}

		// adPosition wraps with modulo. With 3 ads and position 2, index 2 is shown and the
		// position becomes 0.
		currentAd = ((BaseActivity) getActivity()).nativeAds.get(
				((BaseActivity) getActivity()).adPosition);
		((BaseActivity) getActivity()).adPosition = (((BaseActivity) getActivity()).adPosition + 1)
				% ((BaseActivity) getActivity()).nativeAds.size();

		// The listener returns false from both methods, so Glide still sets the drawable into
		// adThumb itself.
		Glide.with(this).load(currentAd.getImageUrl())
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onResourceReady(GlideDrawable resource,
							String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						// The first successful load grows the card from zero to full size and
						// starts the flip loop after the grow ends.
						fragmentContainer.setVisibility(View.VISIBLE);
						fragmentContainer.animate().scaleX(1).scaleY(1)
								.withEndAction(new Runnable() {

									@Override
									public void run() {
										startFlipAnimation();
									}
								});
						return false;
					}

					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target,
							boolean isFirstResource) {

						// On a failed image load the card is not scaled up and no flip starts from
						// here, though title and description are still set below.
						return false;
					}
				}).into(adThumb);
		// The text is set at once, before the image finishes loading.
		adTitle.setText(currentAd.campaignName);
		adDescription.setText(currentAd.campaignDescription);
	}

	private void findViews() {
		// Needs the view to exist, so this is called from onViewCreated, not onCreateView.
		adThumb = (ImageView) getView().findViewById(R.id.ivAdThumb);
		adTitle = (TextView) getView().findViewById(R.id.tvAdTitle);
		adDescription = (TextView) getView().findViewById(R.id.tvAdDescription);
		clickableArea = (LinearLayout) getView().findViewById(
				R.id.llClickable);
		fragmentContainer = (FrameLayout) getView().findViewById(
				R.id.flFragment);
		closeButton = (ImageButton) getView().findViewById(R.id.ibClose);

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Rizal, Ad fragment onResume.");
		
		// Hides the card when no ads have been fetched, so an empty card never shows.
		if (((SubApplication) getActivity().getApplication()).adUnits == null) {
			fragmentContainer.setVisibility(View.GONE);
			return;
		}
		fragmentContainer.setVisibility(View.VISIBLE);
		// Restores full size and visibility, so an ad closed with the close button shows again on
		// the next resume.
		fragmentContainer.setScaleY(1);
		fragmentContainer.setScaleX(1);

		// Skips starting when a loop already holds the flag, so two loops do not drive the same
		// animator.
		if(running.get() == false){
			startFlipAnimation();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// A loop already scheduled still checks isResumed when its flip ends. Clearing the flag
		// here lets onResume start a new one.
		running.set(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
