/*
 * Stand-in for Fabric, the crash-reporting service's start-up. It starts nothing and sends
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
