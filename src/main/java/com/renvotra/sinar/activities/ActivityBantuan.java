/*
 * Help screen whose one button opens an email chooser with a pre-filled feedback message. The
 * message body comes from buildDeviceInfo, which reads Build constants and a system property and
 * calls getDisplaySize for the screen diagonal. onResume clears the toolbar image and sets the
 * title text.
 */
package com.renvotra.sinar.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.ToolbarActivity;

public class ActivityBantuan extends ToolbarActivity {

    /**
     * Builds a newline-and-tab separated list of device fields for the email body. Any exception
     * in the try block, including one thrown inside getDisplaySize, discards every line gathered
     * so far and returns an empty string. The email then carries only its "Device info:" heading.
     */
    private String buildDeviceInfo() {
        String info = "";

        try {
            info = "\n\t OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";

            info += "\n\t OS API Level: " + android.os.Build.VERSION.SDK_INT;

            info += "\n\t Device: " + android.os.Build.DEVICE;

            info += "\n\t Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
            info += "\n\t RELEASE: " + android.os.Build.VERSION.RELEASE;
            info += "\n\t BRAND: " + android.os.Build.BRAND;
            info += "\n\t DISPLAY: " + android.os.Build.DISPLAY;

            info += "\n\t DISPLAY SIZE: " + getDisplaySize();

            info += "\n\t CPU_ABI: " + android.os.Build.CPU_ABI;
            info += "\n\t CPU_ABI2: " + android.os.Build.CPU_ABI2;
            info += "\n\t UNKNOWN: " + Build.UNKNOWN;
            info += "\n\t HARDWARE: " + android.os.Build.HARDWARE;
            info += "\n\t Build ID: " + android.os.Build.ID;
            info += "\n\t MANUFACTURER: " + android.os.Build.MANUFACTURER;
            info += "\n\t SERIAL: " + android.os.Build.SERIAL;
            info += "\n\t USER: " + android.os.Build.USER;
            info += "\n\t HOST: " + android.os.Build.HOST;
        } catch (Exception e) {
            e.printStackTrace();
            info = "";
        }

        return info;
    }

    /**
     * Returns the screen diagonal in inches as text with a trailing double quote. Width and height
     * start from the display metrics and are replaced by the raw size where the API level allows.
     * Each reflective call swallows its own exception, leaving the earlier values in place. For
     * example, 1080 x 1920 pixels at 480 dpi on both axes gives 2.25 and 4 inches, and sqrt(2.25²
     * + 4²) ≈ 4.589, so the result reads about 4.589".
     */
    private String getDisplaySize() {
        // Get the display size
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // The 'primitive' way :-)
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Use different / refined calls to get the display size depending
        // on API level
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // For these API levels the raw size is read through reflection
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
            }
        }
        // Both reflective branches are bounded by JELLY_BEAN_MR1, so at most one runs. Below API
        // 14 neither runs and the metrics values stand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // For this API level we use getRealSize instead
            Point p = new Point();
            try {
                Display.class.getMethod("getRealSize", Point.class).invoke(display, p);
                width = p.x;
                height = p.y;
            } catch (Exception e) {
            }
        }

        DisplayMetrics dM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dM);

        // Dividing an int pixel count by the float dpi gives float inches, so nothing is truncated
        // before the squares are summed. dM is a fresh read of the same default display's metrics
        // and supplies the divisors.
        return Math.sqrt(Math.pow((width / dM.xdpi), 2) + Math.pow(height / dM.ydpi, 2)) +
                "\"";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bantuan);

        findViewById(R.id.bFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // ACTION_SEND with a text/plain type carries the recipient, subject and body as
                // extras, and the chooser lists every app that can handle it.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback on: " + getResources().getString(R.string.app_name)
                        + " - VERSION_NAME:1.0.3 - VERSION_CODE:13");
                i.putExtra(Intent.EXTRA_TEXT, "\n\n\nDevice info:" + buildDeviceInfo());

                // If starting the chooser throws, the error is printed and the tap otherwise does
                // nothing.
                try {
                    startActivity(Intent.createChooser(i, "Email via..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ImageView) toolbar.findViewById(R.id.ivToolbarImage)).setImageBitmap(null);
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Bantuan");
    }

}
