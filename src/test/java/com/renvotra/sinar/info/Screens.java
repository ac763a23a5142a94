/*
 * Flattens a view tree into its text for assertions, walking the children depth-first in child
 * order.
 */
package com.renvotra.sinar.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/** Reads a screen's texts. */
final class Screens {

    private Screens() {
    }

    /** Every text of the screen, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup fails the loop condition at once and
        // yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
