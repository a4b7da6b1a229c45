/*
 * Sets the static instance and opens the settings store in onCreate, before any screen reads them,
 * and hands out one billing client for the whole process.
 */
package com.ralrotro.cellbook.app;

import android.app.Application;
import android.content.pm.PackageManager;

import app.reading.core.prefs.SettingsPrefs;

import com.ralrotro.cellbook.billing.BillingClientLifecycle;

/**
 * The application: keeps its instance, opens the settings store and owns the one billing client.
 */
public class App extends Application {
    public static App instance;

    private BillingClientLifecycle billingClientLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SettingsPrefs.init(this);
    }

    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "0" when the package manager cannot find this package.
            return "0";
        }
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        // The client is created on first request, so BillingViewModel and the reading screen share
        // the same purchases and SKU details.
        if (billingClientLifecycle == null) {
            billingClientLifecycle = new BillingClientLifecycle(this);
        }
        return billingClientLifecycle;
    }
}
