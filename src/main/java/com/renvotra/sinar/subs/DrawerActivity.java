/*
 * On each resume, after the toolbar is set up, finds the navigation drawer fragment, connects it
 * to the drawer layout and toolbar, and highlights one drawer button.
 */
package com.renvotra.sinar.subs;

import android.support.v4.widget.DrawerLayout;

import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.fragments.NavigationDrawerFragment;

public class DrawerActivity extends ToolbarActivity {

    public NavigationDrawerFragment drawerFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super.onResume, which has just assigned the toolbar passed to setUp.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        // The extra holds a view ID; when it is missing it reads as 0, so bUtama is highlighted.
        int drawerButtonToHighlight = getIntent().getIntExtra(AppConstants.drawerButtonHighlightExtra, 0);
        if (drawerButtonToHighlight == 0) {
            drawerButtonToHighlight = R.id.bUtama;
        }
        // clearHighlights runs first, then the chosen button gets the highlighted frame.
        drawerFragment.clearHighlights(this);
        findViewById(drawerButtonToHighlight).setBackgroundResource(R.drawable.menutab_highlightedframe);
    }
}
