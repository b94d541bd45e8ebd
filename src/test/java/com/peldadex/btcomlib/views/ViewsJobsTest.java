/*
 * Runs the app's screens under Robolectric against a BackendServer that is started on a free
 * loopback port for each test and keeps its files in a new temporary folder. Tests click real
 * views, pick rows in picker dialogs through pick() and ok(), and poll with waitUntil() while
 * requests run off the main thread and post their results back to it. registerUser() and post()
 * talk to the server directly to add users and records, and the preferences that registerUser
 * writes make the screens act as logged in. MainActivity controllers are kept in mains so that
 * tearDown can take each one down, and setUp resets the static visitor state.
 */
package com.peldadex.btcomlib.views;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.views.dialogs.LoadingDialog;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.WheelViewDialog;
import com.peldadex.btcomlib.views.dialogs.picktime2.CustomDatePicker;
import com.peldadex.server.BackendServer;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.model.TgManager;
import com.peldadex.temperaturegun.model.app.IConstant;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.ui.activity.AboutActivity;
import com.peldadex.temperaturegun.ui.activity.AddTemperatureActivity;
import com.peldadex.temperaturegun.ui.activity.DetailShowActivity;
import com.peldadex.temperaturegun.ui.activity.LoginActivity;
import com.peldadex.temperaturegun.ui.activity.MainActivity;
import com.peldadex.temperaturegun.ui.activity.ModifyNameActivity;
import com.peldadex.temperaturegun.ui.activity.PeopleChooseActivity;
import com.peldadex.temperaturegun.ui.activity.RegisterActivity;
import com.peldadex.temperaturegun.ui.activity.SettingActivity;
import com.peldadex.temperaturegun.ui.activity.TemperatureCurveActivity;
import com.peldadex.temperaturegun.ui.activity.UserInfoActivity;
import com.peldadex.temperaturegun.ui.view.ListViewDialog;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartView;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartViewForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4's jobs from their screens, against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ViewsJobsTest {

    private Application app;
    private BackendServer server;
    /**
     * Root URL of the server, used by post() and published as the tg.server system property.
     */
    private String base;
    /**
     * The server's data folder, where a test can place files such as version.json for the server
     * to serve.
     */
    private File dir;
    /**
     * Every MainActivity built through main(), so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("views").toFile();
        // Port 0 lets the system pick a free port, which port() reports.
        server = BackendServer.start(0, dir);
        base = "http://127.0.0.1:" + server.port();
        // Set before any screen is built and cleared in tearDown.
        System.setProperty("tg.server", base);
        // The visitor test changes both statics, and they would otherwise carry over into the next
        // test.
        TAppConfig.isVisitorModel = false;
        PeopleChooseActivity.VISITER_BIR = null;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("tg.server");
        // takes back the Bluetooth listener and EventBus
        for (ActivityController<MainActivity> c : mains) {
            // Each controller is taken down in lifecycle order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void registerBirthdayPickerFillsTheFieldWithThePickedDate() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView birthday = a.findViewById(R.id.tv_birthday_register);
        // Tapping the field opens the date picker, which is then fetched as the latest dialog.
        birthday.performClick();
        CustomDatePicker picker = (CustomDatePicker) ShadowDialog.getLatestDialog();
        // Opens on 1990-06-30; 2000 and February move the day to the 29th.
        pick(picker, 0, "2000");
        pick(picker, 1, "02");
        ok(picker);
        // OK both closes the picker and writes the picked date into the field.
        assertFalse(picker.isShowing());
        assertEquals("2000-02-29", birthday.getText().toString());
    }

    @Test
    public void registerSendCodeStartsTheCountdownOnceTheCodeIsMailed() throws Exception {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_email_register)).setText("ann@example.com");
        final CountDownTextView countDown = a.findViewById(R.id.register_countDownTv);
        CharSequence normal = countDown.getText();
        // The click sends a code request, and the countdown starts only after the server answers,
        // so the test waits for the view to turn disabled.
        countDown.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !countDown.isEnabled();
            }
        });
        assertTrue(BackendServer.lastCode("ann@example.com") != null);
        // At the start the text shows the full 60 seconds.
        assertEquals(app.getString(R.string.lib_count_down, 60), countDown.getText().toString());
        // 61 seconds of looper time runs the countdown to its end, which enables the view again
        // and restores its original text.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(countDown.isEnabled());
        assertEquals(normal, countDown.getText());

        // A taken address (102) mails nothing and starts no countdown.
        registerUser("ann", "ann@example.com");
        // A second request for the same address, which registerUser has now registered.
        countDown.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.Email_has_been_registered).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The view is still enabled because the countdown never started.
        assertTrue(countDown.isEnabled());
    }

    @Test
    public void addTemperatureDateTimeAndPositionPickersFillTheirFields() {
        AddTemperatureActivity a = Robolectric.buildActivity(AddTemperatureActivity.class).setup().get();
        TextView date = a.findViewById(R.id.addt_date_tv);
        date.performClick();
        CustomDatePicker picker = (CustomDatePicker) ShadowDialog.getLatestDialog();
        pick(picker, 0, "2020");
        pick(picker, 1, "03");
        pick(picker, 2, "15");
        ok(picker);
        assertEquals("2020-03-15", date.getText().toString());

        TextView time = a.findViewById(R.id.addt_time_tv);
        time.performClick();
        picker = (CustomDatePicker) ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.lib_picker_wheels);
        // The time picker hides the first wheel, so no year is offered; wheels 3 and 4 give the
        // hour and minute.
        assertEquals(View.GONE, wheels.getChildAt(0).getVisibility());
        pick(picker, 3, "08");
        pick(picker, 4, "05");
        ok(picker);
        assertEquals("08:05", time.getText().toString());
        // Picking a time leaves the date field as it was.
        assertEquals("2020-03-15", date.getText().toString());

        TextView position = a.findViewById(R.id.addt_weizhi_tv);
        // The position field starts on the R.string.ewen text.
        assertEquals(app.getString(R.string.ewen), position.getText().toString());
        position.performClick();
        WheelViewDialog wheel = (WheelViewDialog) ShadowDialog.getLatestDialog();
        pick(wheel, 0, app.getString(R.string.erwen));
        ok(wheel);
        assertFalse(wheel.isShowing());
        assertEquals(app.getString(R.string.erwen), position.getText().toString());
    }

    @Test
    public void addTemperaturePickedInFahrenheitIsSentInCelsius() throws Exception {
        registerUser("ann", "ann@example.com");
        // UNIT 1 makes the screen show and pick temperatures in Fahrenheit, as the °F text below
        // shows.
        UserSpUtil.writeInt(IConstant.IUserSpCon.UNIT, 1);
        final AddTemperatureActivity a = Robolectric.buildActivity(AddTemperatureActivity.class).setup().get();
        // A value scrolled to and cancelled is not chosen: Save asks for one and sends nothing.
        a.addTemperature(null);
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, 0, "100.4");
        // Cancel drops the scrolled value, so no temperature has been chosen yet.
        d.findViewById(R.id.lib_picker_cancel).performClick();
        a.findViewById(R.id.top_tv2).performClick();
        assertEquals(app.getString(R.string.qxxzwdzh), ShadowToast.getTextOfLatestToast());
        // Save was refused with a toast and the screen did not close, so nothing was sent.
        assertFalse(a.isFinishing());

        a.addTemperature(null);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TemperatureSelectDialog);
        pick(d, 0, "100.4");
        ok(d);
        assertFalse(d.isShowing());
        // The chosen value is shown in Fahrenheit.
        assertEquals("100.4 °F", ((TextView) a.findViewById(R.id.add_djtj)).getText().toString());
        String day = ((TextView) a.findViewById(R.id.addt_date_tv)).getText().toString();
        // Save sends the record in Celsius and closes the screen once the server answers.
        a.findViewById(R.id.top_tv2).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        String records = post("/ftbc/temperature/get/page/data", "{\"userId\":1,\"startIndex\":1,\"pageSize\":50}");
        // 100.4 °F is (100.4 - 32) × 5 / 9 = 38.0 °C; the pattern accepts 38 or 38.0 followed by a
        // comma or a brace.
        assertTrue(records, records.matches(".*\"temperature\":38(\\.0)?[,}].*"));
        // The record's testDate starts with the day shown on the screen.
        assertTrue(records, records.contains("\"testDate\":\"" + day));
    }

    @Test
    public void curveTypeWheelSwitchesBetweenForeheadAndEarCurves() throws Exception {
        registerUser("ann", "ann@example.com");
        // tempType 2 is the forehead curve (the first), 1 the ear curve.
        post("/ftbc/temperature/upload", "{\"userId\":1,\"testDate\":\"2024-05-01 08:00:00\",\"temperature\":36.6,\"tempType\":2}");
        post("/ftbc/temperature/upload", "{\"userId\":1,\"testDate\":\"2024-05-01 09:00:00\",\"temperature\":37.4,\"tempType\":1}");
        // a second record of each type that day, so the day list opens
        post("/ftbc/temperature/upload", "{\"userId\":1,\"testDate\":\"2024-05-01 07:00:00\",\"temperature\":36.2,\"tempType\":2}");
        post("/ftbc/temperature/upload", "{\"userId\":1,\"testDate\":\"2024-05-01 08:30:00\",\"temperature\":37.0,\"tempType\":1}");
        // The chart loads the first page of forehead records by itself, so the test waits until it
        // has a selected item.
        final TemperatureCurveActivity a = Robolectric.buildActivity(TemperatureCurveActivity.class).setup().get();
        final TemHisChartView chart = a.findViewById(R.id.temhischarview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getSelectItem() != null;
            }
        });
        // The selected item is the later forehead record, 36.6, not the 07:00 one.
        assertEquals(36.6f, chart.getSelectItem().value, 0.001f);
        // quxian2right opens the day list as a ListViewDialog; the test dismisses it and keeps it
        // to check that it opens again later.
        a.quxian2right(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ListViewDialog;
            }
        });
        final Dialog dayList = ShadowDialog.getLatestDialog();
        dayList.dismiss();

        TextView title = a.findViewById(R.id.top_tv1);
        title.performClick();
        // Tapping the title opens a wheel of curve types.
        WheelViewDialog wheel = (WheelViewDialog) ShadowDialog.getLatestDialog();
        pick(wheel, 0, app.getString(R.string.erwenquxian));
        ok(wheel);
        assertEquals(app.getString(R.string.erwenquxian), title.getText().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getSelectItem() != null && chart.getSelectItem().tempType == 1;
            }
        });
        // The ear curve selects the later ear record, 37.4.
        assertEquals(37.4f, chart.getSelectItem().value, 0.001f);

        // Cancelling the wheel keeps the ear curve.
        title.performClick();
        wheel = (WheelViewDialog) ShadowDialog.getLatestDialog();
        pick(wheel, 0, app.getString(R.string.ewenquxian));
        // Cancel leaves both the title and the loaded curve as they were.
        wheel.findViewById(R.id.lib_picker_cancel).performClick();
        assertFalse(wheel.isShowing());
        assertEquals(app.getString(R.string.erwenquxian), title.getText().toString());

        // Forehead, then ear again before the forehead page came: only the ear curve is shown.
        title.performClick();
        wheel = (WheelViewDialog) ShadowDialog.getLatestDialog();
        pick(wheel, 0, app.getString(R.string.ewenquxian));
        ok(wheel);
        title.performClick();
        wheel = (WheelViewDialog) ShadowDialog.getLatestDialog();
        pick(wheel, 0, app.getString(R.string.erwenquxian));
        ok(wheel);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getSelectItem() != null;
            }
        });
        // The pause gives a late forehead page time to come back; had it been applied, some item
        // in the chart would be a forehead record.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Selections at a large index and at 0 both land on ear records, which covers both ends of
        // the chart.
        chart.setSelect(1000);
        assertEquals(1, chart.getSelectItem().tempType);
        chart.setSelect(0);
        assertEquals(1, chart.getSelectItem().tempType);

        // The day list opened again on the ear curve opens an ear record.
        a.quxian2right(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The same dialog object is shown again, so the test waits for it to reappear.
                return dayList.isShowing();
            }
        });
        ListView rows = dayList.findViewById(R.id.listviewdialog_lv);
        // Clicking the first row starts DetailShowActivity with the ear type in its TempType
        // extra.
        rows.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra(DetailShowActivity.TempType, 0));

        // An empty page selects nothing.
        chart.setDatas(new ArrayList<TemHisChartView.ItemBean>(), 0);
        assertNull(chart.getSelectItem());
    }

    @Test
    public void curveChartFlingMovesOnByItsLengthNotToTheEnd() throws Exception {
        // The chart is built on its own, outside any screen, and is measured and laid out at 1000
        // by 600 px so the form has a width to scroll in.
        TemHisChartView chart = new TemHisChartView(app);
        List<TemHisChartView.ItemBean> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            TemHisChartView.ItemBean item = new TemHisChartView.ItemBean();
            item.value = 36.5f;
            item.date = "05-01";
            item.time = "9:00";
            items.add(item);
        }
        chart.setDatas(items, 0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 600);
        // The touch events go straight to the inner form view, which holds the scroll position.
        TemHisChartViewForm form = chart.findViewById(R.id.temhischartviewform);
        // a 100 px drag to the right in 30 ms, then the fling
        long t = android.os.SystemClock.uptimeMillis();
        int[] xs = {100, 130, 160, 200};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The events are 10 ms apart, so the 100 px from x=100 to x=200 take 30 ms, about 3300
            // px per second.
            form.onTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 300, 0));
        }
        // Six seconds of looper time let the fling run out.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        // xInit and maxXInit are private, so they are read by reflection: the offset the scroll
        // reached and the bound the assert measures it against.
        Field x = TemHisChartViewForm.class.getDeclaredField("xInit");
        Field max = TemHisChartViewForm.class.getDeclaredField("maxXInit");
        x.setAccessible(true);
        max.setAccessible(true);
        float moved = x.getFloat(form);
        // a fling under 10000 px/s goes at most a fifth of the range, after the drag's 100 px
        assertTrue(moved + " of " + max.getFloat(form), moved > 100 && moved < 100 + max.getFloat(form) / 5);
    }

    @Test
    public void visitorModeNeedsABirthdayAndTheMainScreenRefusesVisitors() throws Exception {
        registerUser("ann", "ann@example.com");
        post("/ftbc/temperature/upload", "{\"userId\":1,\"testDate\":\"2024-05-01 08:00:00\",\"temperature\":36.6,\"tempType\":2}");
        // main() also keeps the controller for tearDown.
        final MainActivity main = main();
        final ListView list = main.findViewById(R.id.main_lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The one uploaded record shows as one row for the logged-in user.
                return list.getAdapter().getCount() == 1;
            }
        });

        // Visitor chosen, birthday picker cancelled: unset, and back does not close the screen.
        PeopleChooseActivity pc = openPeopleChoose(main);
        pc.visiterModelClick(null);
        CustomDatePicker picker = (CustomDatePicker) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.lib_picker_cancel).performClick();
        assertNull(PeopleChooseActivity.VISITER_BIR);
        // Back goes through onKeyDown, and the looper then runs for 200 ms so that any delayed
        // finish or toast takes effect.
        pc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.shrbnwk), ShadowToast.getTextOfLatestToast());
        assertFalse(pc.isFinishing());

        // Picked: the visitor's birthday is set and the screen closes into visitor mode.
        pc.visiterModelClick(null);
        picker = (CustomDatePicker) ShadowDialog.getLatestDialog();
        pick(picker, 0, "1985");
        ok(picker);
        // Only the year was changed, so the test only requires the birthday to start with it.
        assertTrue(PeopleChooseActivity.VISITER_BIR, PeopleChooseActivity.VISITER_BIR.startsWith("1985-"));
        closePeopleChoose(main, pc);
        assertTrue(TAppConfig.isVisitorModel);
        // In visitor mode the history list is empty.
        assertEquals(0, list.getAdapter().getCount());

        // The name row shows the fixed visitor label instead of the nickname.
        assertEquals("访客", ((TextView) main.findViewById(R.id.main_login_userName_tv)).getText().toString());
        String refused = app.getString(R.string.fkbyxjr);
        // Each call takes one started intent off the queue, so the loop empties the queue before
        // the checks.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts (permissions, Bluetooth, the chooser)
        }
        // The three entries go2setting, go2qushi and addTem are each refused with the same toast
        // and start nothing.
        for (int i = 0; i < 3; i++) {
            // The reset clears earlier toasts, so each check sees only the toast from this call.
            ShadowToast.reset();
            if (i == 0) main.go2setting(null);
            if (i == 1) main.go2qushi(null);
            if (i == 2) main.addTem(null);
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // The user again: the user's history is loaded.
        pc = openPeopleChoose(main);
        // Choosing the user turns visitor mode off once the result reaches the main screen.
        pc.userModelClick(null);
        closePeopleChoose(main, pc);
        assertFalse(TAppConfig.isVisitorModel);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The user's nickname is back in the name row.
        assertEquals("ann", ((TextView) main.findViewById(R.id.main_login_userName_tv)).getText().toString());
    }

    private PeopleChooseActivity openPeopleChoose(MainActivity main) {
        // The click may start other screens for result first, so the loop skips intents until one
        // targets PeopleChooseActivity.
        main.main_login_user_rl(null);
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!PeopleChooseActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        // The chooser is built with the intent the main screen sent, so it sees the same extras.
        return Robolectric.buildActivity(PeopleChooseActivity.class, started).setup().get();
    }

    private void closePeopleChoose(MainActivity main, PeopleChooseActivity pc) {
        // Back is what sets the chooser's result and finishes it.
        pc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(pc.isFinishing());
        // The chooser's result code and data are handed to the main screen as if the chooser had
        // returned.
        shadowOf(main).receiveResult(new Intent(main, PeopleChooseActivity.class),
                shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
    }

    @Test
    public void modifyNameReadsTheTypedNameFromCombinView1() {
        UserSpUtil.writeString(IConstant.IUserSpCon.NICKNAME, "ann");
        ModifyNameActivity a = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        CombinView1 name = a.findViewById(R.id.cb1_modify_name);
        // The current nickname from preferences fills the field when the screen opens.
        assertEquals("ann", name.getTitle1());
        EditText edit = name.findViewById(R.id.lib_cb1_title1_et);
        // Blank input is refused with a toast, and the screen stays open.
        edit.setText("  ");
        a.doneBtClick(null);
        assertEquals(app.getString(R.string.Nikename_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The same name, typed again, needs no request.
        edit.setText(" ann ");
        // " ann " trims to the current name, so the screen reports success and closes.
        a.doneBtClick(null);
        assertEquals(app.getString(R.string.Modify_Success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutConfirmationShowsItsTextAndItsButtonsCallTheListener() {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.exitLogin(null);
        // exitLogin opens a confirmation dialog that shows the exit text.
        TextTipDialog d = (TextTipDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_tip), ((TextView) d.findViewById(R.id.texttipdialog_content)).getText().toString());
        // The texttipdialog_nativebt button only dismisses the dialog.
        d.findViewById(R.id.texttipdialog_nativebt).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.exitLogin(null);
        d = (TextTipDialog) ShadowDialog.getLatestDialog();
        // The texttipdialog_positionbt button dismisses the dialog, starts LoginActivity and
        // finishes this screen.
        d.findViewById(R.id.texttipdialog_positionbt).performClick();
        assertFalse(d.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateDialogShowsItsTextIgnoresBackAndCancelStartsNothing() throws Exception {
        // The server serves this file from its data folder, and the large verCode is expected to
        // make the check report a newer version.
        Files.write(new File(dir, "version.json").toPath(), "{\"verCode\":\"9999\",\"fileName\":\"t\"}".getBytes("UTF-8"));
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The check runs against the server, so the test waits for its dialog.
        a.findViewById(R.id.about_djgx_rl).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof TextTipDialog;
            }
        });
        TextTipDialog d = (TextTipDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.New_version_is_available_touch_to_update),
                ((TextView) d.findViewById(R.id.texttipdialog_content)).getText().toString());
        // Back is ignored, and the dialog stays up.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        d.findViewById(R.id.texttipdialog_nativebt).performClick();
        assertFalse(d.isShowing());
        // Cancel starts no service, so no download begins.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void loadingDialogShowsItsTipWhileLoginWaits() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_name_login)).setText("nobody");
        ((EditText) a.findViewById(R.id.et_pwd_login)).setText("secret1");
        // The loading dialog shows at once with the login tip and stays up until the server
        // answers.
        a.findViewById(R.id.btn_login).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoadingDialog);
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.Log_in), ((TextView) d.findViewById(R.id.lib_loading_tip)).getText().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !d.isShowing();
            }
        });
        // No user was registered, so the login fails with the unknown-name toast.
        assertEquals(app.getString(R.string.mail_nickname_no_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsWarningTemperatureIsPickedInCelsiusStoredAndShown() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView row = s.findViewById(R.id.st_gwjjzh_tv);
        // 37.0 °C is the default shown before any change.
        assertEquals("≥37.0°C", row.getText().toString());
        // UNIT 1 is set after the screen opened, and the picker is still expected to offer Celsius
        // values.
        UserSpUtil.writeInt(IConstant.IUserSpCon.UNIT, 1);
        s.modifyWarringtem(null);
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, 0, "38.5");
        d.findViewById(R.id.lib_picker_cancel).performClick();
        // Cancel keeps the stored value at 37.0.
        assertEquals(37.0f, TemUtils.getUerWarringUnit(), 0f);

        s.modifyWarringtem(null);
        d = ShadowDialog.getLatestDialog();
        pick(d, 0, "38.5");
        ok(d);
        assertFalse(d.isShowing());
        // OK stores 38.5 and updates the row text.
        assertEquals(38.5f, TemUtils.getUerWarringUnit(), 0f);
        assertEquals("≥38.5°C", row.getText().toString());

        MainActivity main = main();
        // A new main screen reads the stored value for its warning text.
        assertEquals("38.5°C", ((TextView) main.findViewById(R.id.main_warring_tv)).getText().toString());
    }

    @Test
    public void datePickerHandsOverYyyyMmDdHhMmBeforeOkAndKeepsDatesInRange() {
        final List<String> seen = new ArrayList<>();
        // The last two arguments are the start and end of the picker's range.
        CustomDatePicker p = new CustomDatePicker(app, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                seen.add("handle " + time);
            }
        }, "2000-01-01 00:00", "2024-05-10 12:30");
        p.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                seen.add("cancel");
            }

            @Override
            public void ok(Dialog dialog) {
                seen.add("ok");
            }
        });
        // The picker shows hour and minute wheels as well as the date.
        p.showSpecificTime(true);
        p.show("2010-07-04");
        // The seconds in the selected time are dropped from what handle receives.
        p.setSelectedTime("2010-07-04 09:05:59");
        ok(p);
        // A date past the end is handed over as the end.
        p.show("2024-05-01");
        pick(p, 1, "12");
        ok(p);
        p.show("2024-05-01");
        p.cancel();
        // Idling lets the cancel reach the listener; handle is not called on cancel.
        shadowOf(Looper.getMainLooper()).idle();
        // On each OK, handle is called before the listener's ok.
        assertEquals(Arrays.asList("handle 2010-07-04 09:05", "ok", "handle 2024-05-10 12:30", "ok", "cancel"), seen);
    }

    @Test
    public void wheelReportsIndexPlusOffsetAndTemperatureRowsMatchInBothUnits() {
        final List<String> seen = new ArrayList<>();
        WheelViewDialog d = new WheelViewDialog(app);
        // With offset 1 the wheel has one empty row before and after the items, and selectedIndex
        // counts it, so row a reports 1 and row c reports 3.
        d.setOffeset(1);
        d.setItems(Arrays.asList("a", "b", "c"));
        d.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                seen.add(selectedIndex + item);
            }
        });
        d.setSelectPosition(2);
        d.show();
        pick(d, 0, "a");
        pick(d, 0, "c");
        assertEquals(Arrays.asList("1a", "3c"), seen);

        // Both units cover the same range in steps of 0.1: 32.0..43.0 °C is 89.6..109.4 °F.
        List<String> c = rows(new TemperatureSelectDialog(app, true));
        List<String> f = rows(new TemperatureSelectDialog(app, false));
        assertEquals(Arrays.asList("32.0", "32.1"), c.subList(0, 2));
        // (43.0 - 32.0) / 0.1 + 1 = 111 Celsius rows, and (109.4 - 89.6) / 0.1 + 1 = 199
        // Fahrenheit rows.
        assertEquals(111, c.size());
        assertEquals(199, f.size());
        assertEquals(32.0, TgManager.fahrenheit2Centigrade(Float.parseFloat(f.get(0)), 1), 0.0);
        assertEquals(43.0, TgManager.fahrenheit2Centigrade(Float.parseFloat(f.get(f.size() - 1)), 1), 0.0);
        // 97.7 °F is (97.7 - 32) × 5 / 9 = 36.5 °C.
        assertEquals(36.5, TgManager.fahrenheit2Centigrade(97.7f, 2), 0.0);
    }

    private MainActivity main() {
        // Builds and sets up a MainActivity and keeps its controller for tearDown.
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mains.get(mains.size() - 1).get();
    }

    /** Rows of a picker's wheel, without the empty offset rows. */
    private static List<String> rows(Dialog d) {
        ViewGroup wheels = d.findViewById(R.id.lib_picker_wheels);
        // Each wheel's first child holds its rows as TextViews.
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheels.getChildAt(0)).getChildAt(0);
        List<String> out = new ArrayList<>();
        // The loop starts at 1 and stops one short of the end, which skips the empty offset row at
        // each end.
        for (int i = 1; i < rows.getChildCount() - 1; i++) {
            out.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** Taps the row showing text on the given wheel of a picker dialog. */
    private static void pick(Dialog d, int wheel, String text) {
        ViewGroup wheels = d.findViewById(R.id.lib_picker_wheels);
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheels.getChildAt(wheel)).getChildAt(0);
        // Taps the first row whose text matches and fails the test if none does.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    private static void ok(Dialog d) {
        // All the picker dialogs use the lib_picker_ok id for their OK button.
        d.findViewById(R.id.lib_picker_ok).performClick();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls for at most 10 seconds before failing.
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled before the first check and after each 20 ms sleep, so results
        // posted by background requests run before the condition is read.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Registers a user on the stand-in (user id 1 on a fresh server) and logs the app in as it. */
    private void registerUser(String name, String email) throws Exception {
        // Asks the server to send a code (type 1), then registers with the last code the server
        // made for that address.
        post("/ftbc/user/send/validate/code", "{\"email\":\"" + email + "\",\"type\":1}");
        String r = post("/ftbc/user/register", "{\"email\":\"" + email + "\",\"code\":\"" + BackendServer.lastCode(email)
                + "\",\"nickName\":\"" + name + "\",\"password\":\"x\"}");
        // resultCode 0 is the success the test requires.
        assertTrue(r, r.contains("\"resultCode\":0"));
        // These preferences make the app treat the user as logged in.
        UserSpUtil.writeLong(IConstant.IUserSpCon.USERID, 1L);
        UserSpUtil.writeString(IConstant.IUserSpCon.NICKNAME, name);
        UserSpUtil.writeString(IConstant.IUserSpCon.EMAIL, email);
        UserSpUtil.writeString(IConstant.IUserSpCon.BIRTHDAY, "1990-01-01");
    }

    private String post(String path, String json) throws Exception {
        // Each call opens a new connection; setDoOutput makes HttpURLConnection send the JSON body
        // as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        // getInputStream throws on an HTTP error status, so a failed request fails the test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream ends, where read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
