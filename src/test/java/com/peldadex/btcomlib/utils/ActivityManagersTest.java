/*
 * Checks that ActivityManagers.closeActivity finishes only the live screen whose simple class name
 * it is given. Two screens are built and set up, one is closed by name, and both are destroyed at
 * the end.
 */
package com.peldadex.btcomlib.utils;

import com.peldadex.btcomlib.utils.activity_manager.ActivityManagers;
import com.peldadex.temperaturegun.ui.activity.AboutActivity;
import com.peldadex.temperaturegun.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagersTest {

    // The screens are only known to ActivityManagers through the lifecycle callbacks that
    // App -> CommonLib.init registers; nothing in the test adds them.
    @Test
    public void closeActivityFinishesTheNamedLiveScreenOnly() {
        // setup() takes each screen through create, start and resume, so both are live when the
        // close is requested.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();

        ActivityManagers.getInstance().closeActivity("SettingActivity");

        assertTrue(setting.get().isFinishing());
        assertFalse(about.get().isFinishing());
        // Both are destroyed so that neither is left open after the test.
        setting.destroy();
        about.destroy();
    }
}
