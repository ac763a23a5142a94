// Stand-in for the Crashlytics SDK, which no registry serves: a Fabric kit that does nothing once
// started; no crash is reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
