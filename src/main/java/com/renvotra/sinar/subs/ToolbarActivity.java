/*
 * On each resume, installs the layout's toolbar as the support action bar with white title text,
 * hides the title and enables the home button.
 */
package com.renvotra.sinar.subs;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;

import com.renvotra.sinar.R;

public class ToolbarActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    protected void onResume() {
        super.onResume();
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        this.setSupportActionBar(this.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        this.setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }
}
