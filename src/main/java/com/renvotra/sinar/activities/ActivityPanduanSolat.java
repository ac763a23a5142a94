/*
 * Shows the prayer guide as swipeable pages. onCreate inflates the layout and gives the ViewPager
 * a BiodataPagerAdapter built on this activity. onResume puts the screen's title in the toolbar
 * field inherited from ToolbarActivity.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.adapter.BiodataPagerAdapter;
import com.renvotra.sinar.subs.ToolbarActivity;

/**
 * Prayer guide: one page per step of SubApplication.characterBios.
 */
public class ActivityPanduanSolat extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panduan_solat);

        // The pager is looked up only after setContentView, because before the layout is inflated
        // findViewById returns null.
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpPanduan);
        viewPager.setAdapter(new BiodataPagerAdapter(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is made visible and set on every resume.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Panduan Solat");
    }
}
