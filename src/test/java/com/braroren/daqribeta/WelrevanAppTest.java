/*
 * Starts the app under Robolectric and checks that its application object is a WelrevanApp and
 * that DeployGate reports being initialized by app start alone.
 */
package com.braroren.daqribeta;

import static org.junit.Assert.assertTrue;

import com.deploygate.sdk.DeployGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelrevanAppTest {

    @Test
    public void appStartInstallsDeployGate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WelrevanApp);
        assertTrue(DeployGate.isInitialized());
    }
}
