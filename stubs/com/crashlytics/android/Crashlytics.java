// Stand-in for the Crashlytics kit that MainActivity hands to Fabric.
package com.crashlytics.android;

public class Crashlytics {
}
