/*
 * Stand-in for the Crashlytics kit handed to Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
