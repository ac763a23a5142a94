/*
 * Debug screen that shows the text stored under the debug preference key, reloading it on every
 * resume and on each tap of the text.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.ToolbarActivity;

public class ActivityDebug extends ToolbarActivity {

    TextView debugText;

    private void initViews() {
        debugText = (TextView) findViewById(R.id.tvDebug);
    }

    private void loadDebugInfo() {
        // When nothing is stored, the view is left untouched, so the layout's text or the last
        // loaded value stays visible. Otherwise the value is shown through toString.
        Object obj = new AppHelper().readPreference(this, AppConstants.debugPrefKey, false);

        if (obj != null) {
            debugText.setText(obj.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        initViews();

        // Tapping re-reads the preference, so a value written after the screen opened shows up
        // without leaving it.
        debugText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDebugInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView toolbarImage = ((ImageView) toolbar.findViewById(R.id.ivToolbarImage));
        toolbarImage.setImageResource(R.drawable.icon_maklumat);
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Debug");

        loadDebugInfo();
    }

}
