package com.renvotra.sinar.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;

public class MainAnimationFragment extends Fragment {

	private String firstArg = null;
	private String secondArg = null;

	private View rootView;

	private OnFragmentInteractionListener listener;
	private ImageView fireworks1;
	private ImageView fireworks2;
	private ImageView fireworks3;
	private ImageView mosque;
	private ImageView title;
	private TextView greetingText;
	private ImageView background;

	public MainAnimationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstArg = getArguments().getString("param1");
			secondArg = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_main_animation, container, false);
		
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener. Any other host fails here at attach time
		// instead of on the first click.
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Lookup runs on every resume and resets all three fireworks to scale 0 before they
		// animate.
		findViews();

		popFirework(fireworks1, 1500, 3000);
		popFirework(fireworks2, 1800, 2500);
		popFirework(fireworks3, 2200, 4000);

		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("Rizal, fragment view clicked!");
				// The listener always receives a null Uri from this click.
				listener.onFragmentInteraction(null);
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Each cycle grows v from 0 to full size while turning 20 degrees. It then drifts v 70 px down
	 * while fading out. If the check passes, v is moved back 70 px, shrunk and made opaque, and
	 * the cycle repeats after delay ms. Rotation is never reset, so it grows by 40 degrees per
	 * cycle. A cycle still running, as after a resume, is cancelled first and its drop and fade
	 * undone.
	 */
	private void popFirework(final View v, final long duration, final int delay) {
		
		v.animate().cancel();
		v.setTranslationY(0);
		v.setAlpha(1);
		v.setScaleX(0);
		v.setScaleY(0);
		// animate scaling & rotating
		v.animate()
		.setDuration(duration)
		.scaleX(1)
		.scaleY(1)
		.rotationBy(20)
		.withEndAction(new Runnable() {
			public void run() {
				v.animate().scaleY(1.2f).scaleX(1.2f).rotationBy(20).yBy(70)
						.alpha(0).withEndAction(new Runnable() {
							public void run() {
								
								if(isAdded()){
									v.setY(v.getY()-70);
									v.setScaleX(0);
									v.setScaleY(0);
									v.setAlpha(1);
									// The Handler binds to the current thread's looper. That is
									// the UI thread here, because animation end actions run there.
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													popFirework(v, duration, delay);
												}
											}
											, delay);
								}
							}
						}).start();
			}
		}).start();
	}

	private void findViews() {

		background = (ImageView) getView().findViewById(R.id.ivFragBackground);
		fireworks1 = (ImageView) getView().findViewById(R.id.ivFragFireworks1);
		fireworks1.setScaleX(0);
		fireworks1.setScaleY(0);
		fireworks2 = (ImageView) getView().findViewById(R.id.ivFragFireworks2);
		fireworks2.setScaleX(0);
		fireworks2.setScaleY(0);
		fireworks3 = (ImageView) getView().findViewById(R.id.ivFragFireworks3);
		fireworks3.setScaleX(0);
		fireworks3.setScaleY(0);
		mosque = (ImageView) getView().findViewById(R.id.ivFragMosque);
		title = (ImageView) getView().findViewById(R.id.ivFragTitle);
		greetingText = (TextView) getView().findViewById(R.id.rtvFragSelamat);
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
