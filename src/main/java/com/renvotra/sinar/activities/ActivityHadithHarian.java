/*
 * Subscription screen for the daily hadith. It reads the stored on/off choice, defaulting to on
 * when nothing is stored, and the latest hadith, which it shows above the layout's text. Two
 * buttons save the choice and restyle each other. A new intent recreates the activity so both
 * preferences are read again.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.ToolbarActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityHadithHarian extends ToolbarActivity {

    /**
     * Mirrors the saved subscription state: set from preferences in onCreate and by each button.
     */
    public AtomicBoolean isOn;
    private Button offButton;
    private Button onButton;
    private TextView topText;

    private void initViews() {
        offButton = (Button) findViewById(R.id.bOff);
        onButton = (Button) findViewById(R.id.bOn);
        topText = (TextView) findViewById(R.id.tvTop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hadith_harian);

        initViews();

        isOn = new AtomicBoolean(true);

        Object obj = new AppHelper().readPreference(getBaseContext(), AppConstants.hadithSubscriptionPrefKey, false);
        Object newHadithObj = new AppHelper().readPreference(getBaseContext(), AppConstants.hadithLatestPrefKey, false);

        if (newHadithObj != null) {
            String topTextValue = topText.getText().toString();
            // The "Hadith Harian:" label is removed from the stored text, and the result goes
            // before the layout's existing top text, separated by a blank line.
            topText.setText("Hadith Semasa:\n" + newHadithObj.toString().replace("Hadith Harian:", "") + "\n\n" + topTextValue);
        }

        if (obj == null) {
            // Subscription set to ON by default;
            obj = true;
        }

        // The stored value must be a Boolean; the unboxing cast throws for any other type.
        isOn.set((boolean) obj);

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button gives itself the on background and the other the off one, saves its
                // value and updates isOn, so the view, the preference and the flag change
                // together.
                onButton.setBackgroundResource(R.drawable.button_toggle_on);
                offButton.setBackgroundResource(R.drawable.button_toggle_off);
                new AppHelper().savePreference(getBaseContext(), AppConstants.hadithSubscriptionPrefKey, true, false,
                        false, false);
                isOn.set(true);
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButton.setBackgroundResource(R.drawable.button_toggle_off);
                offButton.setBackgroundResource(R.drawable.button_toggle_on);
                new AppHelper().savePreference(getBaseContext(), AppConstants.hadithSubscriptionPrefKey, false, false,
                        false, false);
                isOn.set(false);
            }
        });

        // When the saved state is off, a simulated tap applies the off styling and saves false
        // again. When it is on, the backgrounds stay as the layout sets them.
        if (!isOn.get()) offButton.performClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Recreating rebuilds the screen through onCreate, so a hadith stored since the first
        // launch is shown.
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Hadith Harian");
    }
}
