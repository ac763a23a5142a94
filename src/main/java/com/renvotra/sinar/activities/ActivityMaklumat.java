/*
 * Info screen: initViews looks up the three buttons after the layout is set, onCreate wires each
 * one to start its screen, and onResume puts the info icon and title text on the toolbar.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.DrawerActivity;

/**
 * Info menu with a drawer. bMengenaiKita opens ActivityMengenaiKita on a tap and ActivityDebug on a
 * long press.
 */
public class ActivityMaklumat extends DrawerActivity {

    /**
     * Assigned in initViews, which must run after setContentView because the views are looked up
     * in the inflated layout.
     */
    Button bantuanButton, termaSyaratButton, mengenaiKitaButton;

    private void initViews() {
        bantuanButton = (Button) findViewById(R.id.bBantuan);
        termaSyaratButton = (Button) findViewById(R.id.bTermaSyarat);
        mengenaiKitaButton = (Button) findViewById(R.id.bMengenaiKita);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maklumat);

        initViews();

        // Help and terms open ActivityBantuan and ActivityTermaSyarat. These starts use the base
        // context, while the long press below uses the activity itself.
        bantuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityBantuan.class));
            }
        });

        termaSyaratButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityTermaSyarat.class));
            }
        });

        mengenaiKitaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityMengenaiKita.class));
            }
        });
        mengenaiKitaButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActivity(new Intent(ActivityMaklumat.this, ActivityDebug.class));
                // Consumed, so the short-tap action does not also run on release.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same info icon is set by the debug screen, so both screens show the same toolbar
        // image.
        ImageView toolbarImage = ((ImageView) toolbar.findViewById(R.id.ivToolbarImage));
        toolbarImage.setImageResource(R.drawable.icon_maklumat);
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Maklumat");
    }

}
