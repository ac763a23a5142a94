/*
 * About screen that shows a fixed layout; each resume clears the toolbar image and shows the title
 * text.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.ToolbarActivity;

public class ActivityMengenaiKita extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mengenai_kita);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView toolbarImage = ((ImageView) toolbar.findViewById(R.id.ivToolbarImage));
        // Passing null removes any image a previous screen set, so only the title shows.
        toolbarImage.setImageBitmap(null);
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Mengenai Kita");
    }
}
