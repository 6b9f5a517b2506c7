/*
 * Application subclass whose startup installs the DeployGate SDK before any activity is created.
 */
package com.braroren.daqribeta;

import android.app.Application;

import com.deploygate.sdk.DeployGate;

public class WelrevanApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Enable DeployGate
        DeployGate.install(this);
    }

}
