/*
 * Menu screen leading to the wallpaper and ringtone lists. onCreate runs DrawerActivity's setup,
 * inflates the layout and wires two labels to start ActivityWallpapers and ActivityRingtones.
 * onResume sets the toolbar title each time the screen returns.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.DrawerActivity;

/**
 * Exclusive zone menu with a drawer, linking to ActivityWallpapers and ActivityRingtones.
 */
public class ActivityZonEksklusif extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zon_eksklusif);

        // The listeners are set after setContentView because the labels exist only once the layout
        // is inflated. Each click starts the target screen from the base context, with no extras.
        findViewById(R.id.tvWallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityWallpapers.class));
            }
        });

        findViewById(R.id.tvRingtones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityRingtones.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume so this screen's name shows in the toolbar.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Zon Eksklusif");
    }

}
