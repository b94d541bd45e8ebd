package com.peldadex.temperaturegun;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.temperaturegun.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as a launcher starts it: the manifest's App is created, and the launcher intent
 * opens LoginActivity on its login screen (no name or password stored yet).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // App.onCreate handed the library its context.
        assertSame(app, CommonLib.APPContext);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(login.isFinishing());
        // The missing permissions are asked for in one request; a second one would cancel the first.
        assertTrue(shadowOf(login).getLastRequestedPermission().requestedPermissions.length > 1);

        List<String> texts = new ArrayList<>();
        collectTexts(login.getWindow().getDecorView(), texts);
        System.out.println("Login screen: " + texts);

        assertEquals("Log in", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("Register", ((TextView) login.findViewById(R.id.btn_register)).getText().toString());
        EditText name = login.findViewById(R.id.et_name_login);
        assertEquals("", name.getText().toString());
        assertEquals("Nickname", name.getHint().toString());
        assertTrue(texts.contains("Forgot password?"));
    }

    /** Visible texts in screen order; an empty field shows its hint in brackets. */
    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) {
                out.add(tv.getText().toString());
            } else if (tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
