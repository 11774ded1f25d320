// Stand-in for the Crashlytics NDK kit (native crash reports): a kit handed to Fabric.with.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
