/*
 * Menu screen for the free features. onCreate runs DrawerActivity's setup, inflates the layout and
 * wires four labels to open ActivityWaktuSolat, ActivityHimpunanDoa, ActivitySalamDedikasi and
 * ActivityHotline. onResume makes the toolbar title visible and sets it each time the screen
 * returns.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.DrawerActivity;

/**
 * Free zone menu with a drawer, linking to ActivityWaktuSolat, ActivityHimpunanDoa,
 * ActivitySalamDedikasi and ActivityHotline.
 */
public class ActivityZonPercuma extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zon_percuma);

        // All four listeners are set only after setContentView, because findViewById returns null
        // before the layout is inflated.
        findViewById(R.id.tvWaktuSolat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityWaktuSolat.class));
            }
        });

        findViewById(R.id.tvHimpunanDoa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityHimpunanDoa.class));
            }
        });

        findViewById(R.id.tvSalamDedikasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivitySalamDedikasi.class));
            }
        });

        // Like the other three labels, this one starts its screen from the base context, and the
        // intent carries no extras.
        findViewById(R.id.tvHotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityHotline.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume so this screen's name shows in the toolbar.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Zon Percuma");
    }

}
