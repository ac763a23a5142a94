// Stand-in for Fabric's Kit base class (io.fabric.sdk.android), which no registry serves: the
// common type of the kits that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected Context context;

    /** Called once by Fabric.with with the application context. */
    protected void onStart(Context context) {
        this.context = context;
    }
}
