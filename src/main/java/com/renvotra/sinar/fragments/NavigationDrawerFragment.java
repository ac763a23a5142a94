/*
 * Builds a navigation drawer with four buttons. Each button closes the drawer, clears every
 * button's highlight, marks itself, and starts its activity with its own view id as an extra. The
 * host must call setUp once the fragment is attached, to bind the DrawerLayout and the toolbar
 * toggle. openActivity and onConfigurationChanged both rely on the fields setUp assigns. The
 * selected position round-trips through the saved-state bundle, and the learned-drawer flag is
 * read from default shared preferences in onCreate.
 */
package com.renvotra.sinar.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityMaklumat;
import com.renvotra.sinar.activities.ActivityZonEksklusif;
import com.renvotra.sinar.activities.ActivityZonPercuma;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.helper.AppHelper;

public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Shared preference key read into hasLearnedDrawer.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * Created in setUp, and null until setUp runs.
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Assigned in setUp. openActivity closes the drawers through it.
	 */
	public DrawerLayout drawerLayout;

	/**
	 * The fragment's own container, found by id in the activity's layout.
	 */
	private View anchorView;
	public LinearLayout rootLayout;

	/**
	 * False when the preference has never been stored.
	 */
	private boolean hasLearnedDrawer;
	/**
	 * True only when onCreate received a saved-state bundle.
	 */
	private boolean hasSavedState;
	/**
	 * Starts at 0, is restored in onCreate and written back in onSaveInstanceState.
	 */
	private int selectedPosition = 0;

	private Button homeButton;
	private Button exclusiveButton;
	private Button percumaButton;
	private Button infoButton;

	/**
	 * The order matters. All four highlights are reset before the clicked view is marked, so
	 * exactly one button shows highlighted. The current activity is not finished, and the new one
	 * starts on top of it.
	 */
	private void openActivity(View v, Class c){
		drawerLayout.closeDrawers();
		clearHighlights(getActivity());
		v.setBackgroundResource(R.drawable.menutab_highlightedframe);
		Intent intent = new Intent(getActivity(), c);
		intent.putExtra(AppConstants.drawerButtonHighlightExtra, v.getId());
		getActivity().startActivity(intent);
	}

	public NavigationDrawerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout's root must be a LinearLayout, or this cast throws ClassCastException.
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);

		homeButton = (Button) rootLayout.findViewById(R.id.bUtama);
		exclusiveButton = (Button) rootLayout.findViewById(R.id.bZonEksklusif);
		percumaButton = (Button) rootLayout.findViewById(R.id.bZonPercuma);
		infoButton = (Button) rootLayout.findViewById(R.id.tvInfo);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(v, ActivityFirst.class);
			}
		});

		exclusiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(v, ActivityZonEksklusif.class);
			}
		});

		percumaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(v, ActivityZonPercuma.class);
			}
		});
		
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(v, ActivityMaklumat.class);
			}
		});

		return rootLayout;
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 * @param toolbar
	 *            The Toolbar of the activity.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			Toolbar toolbar) {
		// Needs an attached activity, and the fragment id must be present in that activity's
		// layout.
		anchorView = getActivity().findViewById(fragmentId);

		this.drawerLayout = drawerLayout;

		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		// Binds the toolbar's navigation icon to the drawer. The two strings are the open and
		// close content descriptions.
		drawerToggle = new ActionBarDrawerToggle(getActivity(),
				this.drawerLayout, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		// Run once now and again after the drawer layout's pending work.
		drawerToggle.syncState();
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		// Registering the toggle as the drawer listener keeps the icon in step with drawer slides.
		// This replaces any listener set earlier.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

		// savedInstanceState is non-null only when the fragment is being recreated.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			hasSavedState = true;
		}
	}

	/**
	 * Public, so the host can reset the buttons too. Each button gets the selectable background
	 * from AppHelper with the given context.
	 */
	public void clearHighlights(Context context) {
		new AppHelper().setSelectableBackground(homeButton, context);
		new AppHelper().setSelectableBackground(exclusiveButton, context);
		new AppHelper().setSelectableBackground(percumaButton, context);
		new AppHelper().setSelectableBackground(infoButton, context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment receive options-menu callbacks from its activity.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The toggle must see configuration changes to redraw its icon. This needs setUp to have
		// run first.
		drawerToggle.onConfigurationChanged(newConfig);
	}
}
