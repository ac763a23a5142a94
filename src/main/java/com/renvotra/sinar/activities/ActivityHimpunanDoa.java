/*
 * Prayer collection menu whose two entries open the prayer guide screen and the daily hadith
 * screen; onResume sets the toolbar title.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.ToolbarActivity;

public class ActivityHimpunanDoa extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_himpunan_doa);

        // Listeners are set directly on the views found by id, so the layout must contain both
        // tvPanduanSolat and tvHadithHarian. A missing one makes findViewById return null here.
        findViewById(R.id.tvPanduanSolat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityPanduanSolat.class));
            }
        });

        findViewById(R.id.tvHadithHarian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ActivityHadithHarian.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Himpunan Doa");
    }

}
