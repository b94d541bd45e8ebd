/*
 * Checks settings-related screens with no server. setUp stores a logged-in user in UserSpUtil,
 * removes the active network and points tg.server at a closed loopback port, and tearDown destroys
 * each launched controller and restores the property. Screens are reached by calling their click
 * handlers and then launching, with next, the intent the previous screen started. The last test
 * calls the rounding and MD5 helpers directly.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.utils.MD5Utils;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.views.dialogs.LoadingDialog;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.adapters.MainHisLvAdapter;
import com.peldadex.temperaturegun.model.app.TemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The value tg.server had before the test, restored in tearDown. A null value means it was
     * unset.
     */
    private String oldServer;

    @Before
    public void setUp() {
        // should a job call the server anyway, it reaches a closed loopback port
        oldServer = System.setProperty("tg.server", "http://127.0.0.1:9");
        // no network: the screens make no server calls in these jobs
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // a logged-in user, as LoginActivity.saveUserDatas leaves it
        UserSpUtil.removeAll();
        UserSpUtil.writeLong("userid", 5L);
        UserSpUtil.writeString("nickname", "Anna");
        UserSpUtil.writeString("email", "anna@mail.test");
        UserSpUtil.writeString("birthday", "1990-01-01");
        UserSpUtil.writeString("psw", MD5Utils.getMd5("secret1"));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        if (oldServer == null) System.clearProperty("tg.server");
        else System.setProperty("tg.server", oldServer);
    }

    @Test
    public void settingsUserInfoAndAboutShowStoredValues() {
        // Unit 1 is Fahrenheit. The threshold 38.25 is shown with one decimal, 38.3, and the unit
        // row shows °F.
        UserSpUtil.writeInt("unit", 1);
        UserSpUtil.writeFloat("warring_unit", 38.25f);
        MainActivity main = launch(MainActivity.class, null);

        main.go2setting(null);
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("≥38.3°C", text(setting, R.id.st_gwjjzh_tv));
        assertEquals("°F", text(setting, R.id.st_unit_switch_tv));

        setting.userInfo(null);
        UserInfoActivity info = next(setting, UserInfoActivity.class);
        assertEquals("Anna", text(info, R.id.uf_nickname_tv));
        assertEquals("anna@mail.test", text(info, R.id.uf_email_tv));

        setting.about(null);
        AboutActivity about = next(setting, AboutActivity.class);
        assertEquals("1.0.0", text(about, R.id.ab_version_tv));
    }

    @Test
    public void savingFahrenheitUpdatesMainRowsAndSettings() {
        MainActivity main = launch(MainActivity.class, null);
        // the headline and one history row as a °C measurement leaves them
        ((TextView) main.findViewById(R.id.main_wendu_value_tv)).setText("36.5");
        ((TextView) main.findViewById(R.id.m_bishangci_tv)).setText("0.5 °C");
        MainHisLvAdapter adapter = (MainHisLvAdapter) ((ListView) main.findViewById(R.id.main_lv)).getAdapter();
        GetTempertureData.ResultDataBean.DataBean row = new GetTempertureData.ResultDataBean.DataBean();
        row.testDate = "2026-12-01 08:00:00";
        row.setTemperature(36.5f);
        row.tempType = 1;
        List<GetTempertureData.ResultDataBean.DataBean> rows = new ArrayList<>();
        rows.add(row);
        // One °C row at 36.5 is added straight to the adapter, with no server load.
        adapter.addDatas(rows);
        assertEquals("36.5 °C", rowText(adapter, main));

        main.go2setting(null);
        SettingActivity setting = next(main, SettingActivity.class);
        setting.switchUnit(null);
        UnitSwitchActivity unitSwitch = next(setting, UnitSwitchActivity.class);
        unitSwitch.f(null);
        // top_tv2 saves the unit choice and closes the screen.
        unitSwitch.findViewById(R.id.top_tv2).performClick();

        assertTrue(unitSwitch.isFinishing());
        assertEquals(1, TemUtils.getUerUnit());
        // 36.5 °C becomes 36.5 × 1.8 + 32 = 97.7 °F on the already open main screen.
        assertEquals("97.7", text(main, R.id.main_wendu_value_tv));
        assertEquals("°F", text(main, R.id.main_wendu_unit_tv));
        // a difference to the last record scales by 1.8 only
        assertEquals("0.9 °F", text(main, R.id.m_bishangci_tv));
        assertEquals("97.7 °F", rowText(adapter, main));
        assertEquals("°F", text(setting, R.id.st_unit_switch_tv));
    }

    @Test
    public void logoutClosesMainAndSettingsAndForgetsThePassword() {
        MainActivity main = launch(MainActivity.class, null);
        main.go2setting(null);
        SettingActivity setting = next(main, SettingActivity.class);
        setting.userInfo(null);
        UserInfoActivity info = next(setting, UserInfoActivity.class);

        // exitLogin asks for confirmation first. The dialog's positive button performs the logout.
        info.exitLogin(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.texttipdialog_positionbt).performClick();

        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertTrue(info.isFinishing());
        LoginActivity login = next(info, LoginActivity.class);
        assertFalse(login.isFinishing());
        // The stored nickname survives the logout and prefills the login name.
        assertEquals("Anna", text(login, R.id.et_name_login));
        // no automatic login was started with a stored password
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog);
        }
        // getUerID gives -1 once the stored user id is gone.
        assertEquals(-1L, TemUtils.getUerID());
    }

    @Test
    public void oneDecimalRoundingAndMd5Hex() {
        // numBaoLiuWei1 rounds half up to one decimal: 36.75 becomes 36.8 and 36.74 becomes 36.7.
        // numBaoLiuWei0 rounds 36.5 up to 37.
        assertEquals(36.8f, NumUtils.numBaoLiuWei1(36.75f), 0f);
        assertEquals(36.7f, NumUtils.numBaoLiuWei1(36.74f), 0f);
        assertEquals(37.0f, NumUtils.numBaoLiuWei0(36.5f), 0f);
        // A string that is not a number gives the supplied fallback, 7.
        assertEquals(7, NumUtils.string2Int("x", 7));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMd5("abc"));
        // leading zero nibbles are kept: 32 characters
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Utils.getMd5("a"));
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the next screen that {@code from} asked for, skipping other intents (e.g. Bluetooth). */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent;
        // Each intent returned here is removed, so a later call only sees screens started
        // afterwards.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return launch(cls, intent);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static String text(Activity a, int id) {
        TextView tv = a.findViewById(id);
        assertNotNull(tv);
        return tv.getText().toString();
    }

    private static String rowText(MainHisLvAdapter adapter, MainActivity main) {
        ListView lv = main.findViewById(R.id.main_lv);
        // Builds the first row's view from the adapter to read the text it displays.
        return ((TextView) adapter.getView(0, null, lv).findViewById(R.id.m_his_display_tv)).getText().toString();
    }
}
