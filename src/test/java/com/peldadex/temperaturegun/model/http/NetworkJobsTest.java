/*
 * Drives the app's server-backed screens end to end under Robolectric. Each test starts a
 * BackendServer on loopback that serves files from a temporary folder, seeds users and records
 * with raw HTTP posts (call, register, loggedIn, record), then opens activities through open and
 * clicks their views. okhttp answers on its own threads, so waits go through await, which idles
 * the main looper in small steps until a condition holds or 15 s pass. toast, awaitStarted,
 * awaitCount and awaitUpdateDialog are all built on await. Every opened controller is kept in
 * opened, and tearDown destroys them newest first after the server stops.
 */
package com.peldadex.temperaturegun.model.http;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.beans.UpdateVersionBean;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.utils.FileUtils;
import com.peldadex.btcomlib.utils.MD5Utils;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.views.CombinView1;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.server.BackendServer;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.adapters.MainHisLvAdapter;
import com.peldadex.temperaturegun.ui.activity.AboutActivity;
import com.peldadex.temperaturegun.ui.activity.AddTemperatureActivity;
import com.peldadex.temperaturegun.ui.activity.ChangePasswordActivity1;
import com.peldadex.temperaturegun.ui.activity.ChangePasswordActivity2;
import com.peldadex.temperaturegun.ui.activity.DetailShowActivity;
import com.peldadex.temperaturegun.ui.activity.LoginActivity;
import com.peldadex.temperaturegun.ui.activity.MainActivity;
import com.peldadex.temperaturegun.ui.activity.ModifyNameActivity;
import com.peldadex.temperaturegun.ui.activity.RegisterActivity;
import com.peldadex.temperaturegun.ui.activity.TemperatureCurveActivity;
import com.peldadex.temperaturegun.ui.activity.UserInfoActivity;
import com.peldadex.temperaturegun.ui.view.ListViewDialog;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartView;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartViewForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the server, each run from its screen against the backend stand-in on
 * loopback (tg.server points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * The server's file root. The update tests write version.json and the apk here, and JUnit
     * deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private Application app;
    /**
     * Holds every controller created by open, in creation order, so tearDown can destroy them
     * newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 is passed in, and the port actually in use is read back through server.port() for
        // the tg.server property.
        server = BackendServer.start(0, tmp.getRoot());
        // Left set after the test: it then points at a closed loopback port, never at the fixed address.
        System.setProperty("tg.server", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Destroyed screens take back what they registered (EventBus, the Bluetooth listener).
        for (int i = opened.size() - 1; i >= 0; i--) {
            // A failing destroy is printed instead of thrown, so the remaining screens are still
            // destroyed and the test's own result is not hidden by a teardown error.
            try {
                opened.get(i).destroy();
            } catch (RuntimeException e) {
                System.out.println("destroy: " + e);
            }
        }
    }

    @Test
    public void loginWithNameAndPasswordThenByItselfAtStart() throws Exception {
        // register returns the userId the server assigned, which a successful login must store
        // under userid.
        long id = register("ann", "ann@x.com", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_name_login, "ann");
        type(login, R.id.et_pwd_login, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // awaitStarted skips any other intents the screen started, such as Bluetooth requests, so
        // only the start of MainActivity counts.
        awaitStarted(login, MainActivity.class.getName());
        assertTrue(login.isFinishing());
        assertEquals(id, UserSpUtil.readLong("userid"));
        assertEquals("ann@x.com", UserSpUtil.readString("email"));

        // The stored name and password log in at the next start with nothing typed; the warning value set in Settings stays.
        UserSpUtil.writeFloat("warring_unit", 38.5f);
        // A fresh LoginActivity finds the stored name and password and logs in by itself, so
        // nothing is typed or clicked here.
        LoginActivity again = open(LoginActivity.class, null);
        awaitStarted(again, MainActivity.class.getName());
        assertTrue(again.isFinishing());
        assertEquals(38.5f, UserSpUtil.readFloat("warring_unit", 0f), 0f);
    }

    @Test
    public void loginRefusesEmptyFieldsNoNetworkUnknownNameAndWrongPassword() throws Exception {
        register("ann", "ann@x.com", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        // login types both fields, clicks the login button and returns the text of the toast that
        // follows. Each failure below has its own message.
        assertEquals(str(R.string.Nikename_cannot_be_empty), login(login, "", "secret1"));
        assertEquals(str(R.string.The_password_cannot_be_empty), login(login, "ann", ""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Clearing the active network makes the screen report a network error before any request.
        // The saved info is put back right after, so the remaining attempts reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(str(R.string.Network_error), login(login, "ann", "secret1"));
        shadowOf(cm).setActiveNetworkInfo(net);
        assertEquals(str(R.string.mail_nickname_no_exist), login(login, "bob", "secret1"));
        assertEquals(str(R.string.psw_error), login(login, "ann", "secret2"));
        // None of the failed attempts may close the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerMailsACodeRegistersAndTheLoginScreenLogsIn() throws Exception {
        register("ann", "ann@x.com", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_register).performClick();
        // The register button starts RegisterActivity for a result. The recorded request is kept
        // so the result can be delivered back to the login screen later.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity reg = open(RegisterActivity.class, forResult.intent);
        // The countdown view sends the mail code. An already registered email gets a refusal
        // toast, and a new one gets a sent confirmation.
        View send = reg.findViewById(R.id.register_countDownTv);
        type(reg, R.id.et_email_register, "ann@x.com");
        assertEquals(str(R.string.Email_has_been_registered), toast(send));
        type(reg, R.id.et_email_register, "bob@x.com");
        assertEquals(str(R.string.The_email_has_been_sent), toast(send));
        // lastCode reads back the code the server generated for that email.
        String code = BackendServer.lastCode("bob@x.com");

        // Appending a digit makes only the code wrong while the rest of the form stays valid.
        fillRegister(reg, "ann", "bob@x.com", code + "9");
        assertEquals(str(R.string.Wrong_email_verification_code), toast(reg, "register"));
        // The code is now right, but the nickname already belongs to another account, so the
        // server refuses.
        fillRegister(reg, "ann", "bob@x.com", code);
        assertEquals(str(R.string.The_email_or_nickname_has_been_registered), toast(reg, "register"));
        fillRegister(reg, "bob", "bob@x.com", code);
        assertEquals(str(R.string.Registered_successfully), toast(reg, "register"));
        // The screen finishes only after a delay, so the looper is advanced by a second before
        // checking.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(reg.isFinishing());
        assertEquals(RegisterActivity.ResultCode, shadowOf(reg).getResultCode());

        // The code is spent: using it again is refused as expired.
        RegisterActivity reg2 = open(RegisterActivity.class, null);
        fillRegister(reg2, "bob2", "bob@x.com", code);
        assertEquals(str(R.string.Email_verification_code_has_expired), toast(reg2, "register"));

        // Delivering the register result to the login screen fills in the new name and logs in
        // without a click.
        shadowOf(login).receiveResult(forResult.intent, RegisterActivity.ResultCode, shadowOf(reg).getResultIntent());
        assertEquals("bob", ((EditText) login.findViewById(R.id.et_name_login)).getText().toString());
        awaitStarted(login, MainActivity.class.getName());
        assertEquals("bob", UserSpUtil.readString("nickname"));
    }

    @Test
    public void forgottenPasswordIsChangedWithAMailedCodeAndTheNewOneLogsIn() throws Exception {
        register("ann", "ann@x.com", "secret1");
        // A stored email prefills the first change-password screen.
        UserSpUtil.writeString("email", "ann@x.com");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_forgot_password).performClick();
        Intent toCp1 = awaitStarted(login, ChangePasswordActivity1.class.getName());
        ChangePasswordActivity1 cp1 = open(ChangePasswordActivity1.class, toCp1);
        assertEquals("ann@x.com", text(cp1, R.id.et_email_changepsw1));
        View send = cp1.findViewById(R.id.changepsw1_countDownTv);
        // An unregistered email makes the send fail and leaves Next disabled. Only a successful
        // send enables it.
        type(cp1, R.id.et_email_changepsw1, "nobody@x.com");
        assertEquals(str(R.string.Failed_to_send_mail), toast(send));
        assertFalse(cp1.findViewById(R.id.btn_next).isEnabled());
        type(cp1, R.id.et_email_changepsw1, "ann@x.com");
        assertEquals(str(R.string.The_email_has_been_sent), toast(send));
        assertTrue(cp1.findViewById(R.id.btn_next).isEnabled());
        String code = BackendServer.lastCode("ann@x.com");

        // toCp2 reaches the second screen with the given email and code. The server judges them
        // only when complete is called there, so each wrong value is refused at that step.
        assertEquals(str(R.string.Email_is_not_registered), toast(toCp2(cp1, "nobody@x.com", code), "complete"));
        assertEquals(str(R.string.Wrong_email_verification_code), toast(toCp2(cp1, "ann@x.com", code + "9"), "complete"));
        ChangePasswordActivity2 cp2 = toCp2(cp1, "ann@x.com", code);
        assertEquals(str(R.string.Modify_Success), toast(cp2, "complete"));
        // A successful change closes both change-password screens.
        assertTrue(cp2.isFinishing());
        assertTrue(cp1.isFinishing());
        // Reusing the spent code is refused as expired.
        assertEquals(str(R.string.Email_verification_code_has_expired), toast(toCp2(cp1, "ann@x.com", code), "complete"));

        // After the change the old password is refused, and the new one logs in.
        assertEquals(str(R.string.psw_error), login(login, "ann", "secret1"));
        type(login, R.id.et_pwd_login, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        awaitStarted(login, MainActivity.class.getName());
    }

    @Test
    public void mainHistoryPagesNewestFirstWithoutRepeatsAndARowOpensItsDetail() throws Exception {
        long id = loggedIn("ann", "ann@x.com");
        // 120 records, one per hour over five days, alternating type 1 and 2. For i = 30 the date
        // is day 02 hour 06, the temperature 36 + 0/10 = 36.0, and the type 1 + 0 = 1.
        for (int i = 0; i < 120; i++) {
            record(id, String.format("2026-01-%02d %02d:00:00", 1 + i / 24, i % 24), 36f + (i % 10) / 10f, 1 + i % 2);
        }
        MainActivity main = open(MainActivity.class, null);
        ListView lv = main.findViewById(R.id.main_lv);
        final MainHisLvAdapter adapter = (MainHisLvAdapter) lv.getAdapter();
        // The first page holds 50 rows, and the newest record (i = 119, day 05 hour 23) is first.
        awaitCount(adapter, 50);
        assertEquals("2026-01-05 23:00:00", adapter.getDatas().get(0).testDate);
        // Each scroll to the bottom loads the next page: 50 rows, then 100, then the last 20.
        scrollToBottom(main);
        awaitCount(adapter, 100);
        scrollToBottom(main);
        awaitCount(adapter, 120);
        // Reaching 120 rows does not yet show the end marker. Only a further load that returns
        // nothing shows it.
        assertEquals(View.GONE, main.findViewById(R.id.nomore_tv).getVisibility());
        final View nomore = main.findViewById(R.id.nomore_tv);
        scrollToBottom(main);
        await("no more", new Cond() {
            public boolean ok() {
                return nomore.getVisibility() == View.VISIBLE;
            }
        });
        Set<String> dates = new HashSet<>();
        // The dates must strictly decrease row by row, which also rules out repeats. The set
        // confirms 120 distinct dates.
        for (int i = 0; i < 120; i++) {
            dates.add(adapter.getDatas().get(i).testDate);
            assertTrue(i == 0 || adapter.getDatas().get(i - 1).testDate.compareTo(adapter.getDatas().get(i).testDate) > 0);
        }
        assertEquals(120, dates.size());

        // A click on row 7 must start the detail screen carrying that row's date and temperature
        // as extras.
        lv.performItemClick(null, 7, 7);
        Intent detail = awaitStarted(main, DetailShowActivity.class.getName());
        assertEquals(adapter.getDatas().get(7).testDate, detail.getStringExtra(DetailShowActivity.TestDate));
        assertEquals(adapter.getDatas().get(7).temperature, detail.getFloatExtra(DetailShowActivity.Value, 0), 0f);
    }

    @Test
    public void anAddedTemperatureIsUploadedAndTheMainListReloadsWithItFirst() throws Exception {
        long id = loggedIn("ann", "ann@x.com");
        // Fifty records fill exactly one page. All of them are dated far earlier than a date
        // picked now, so the new record sorts first.
        for (int i = 0; i < 50; i++) {
            record(id, String.format("2000-01-01 08:%02d:00", i), 36.2f, 2);
        }
        MainActivity main = open(MainActivity.class, null);
        final MainHisLvAdapter adapter = (MainHisLvAdapter) ((ListView) main.findViewById(R.id.main_lv)).getAdapter();
        awaitCount(adapter, 50);
        main.addTem(null);
        ShadowActivity.IntentForResult forResult = null;
        // addTem may start other activities too. The loop drains every recorded request and keeps
        // the one with AddTemperatureActivity's request code.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode == AddTemperatureActivity.REQUEST_CODE) forResult = r;
        }
        AddTemperatureActivity add = open(AddTemperatureActivity.class, forResult.intent);
        // addTemperature opens a picker dialog. Confirming it fills the date and time views, which
        // together must prefix the uploaded record's testDate.
        add.addTemperature(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_picker_ok).performClick();
        String picked = text(add, R.id.addt_date_tv) + " " + text(add, R.id.addt_time_tv);
        // top_tv2 uploads the record. A success toast follows, and the screen finishes with
        // RESULT_CODE.
        assertEquals(str(R.string.shchchg), toast(add.findViewById(R.id.top_tv2)));
        assertTrue(add.isFinishing());
        assertEquals(AddTemperatureActivity.RESULT_CODE, shadowOf(add).getResultCode());

        shadowOf(main).receiveResult(forResult.intent, AddTemperatureActivity.RESULT_CODE, null);
        await("the reload", new Cond() {
            public boolean ok() {
                // The reload is complete when the list again holds one page of 50 with the new
                // 36.5 record on top.
                return adapter.getCount() == 50 && adapter.getDatas().get(0).temperature == 36.5f;
            }
        });
        assertTrue(adapter.getDatas().get(0).testDate.startsWith(picked));
        // The reload started again from the first page: the next page holds only the oldest row.
        scrollToBottom(main);
        awaitCount(adapter, 51);
        assertEquals("2000-01-01 08:00:00", adapter.getDatas().get(50).testDate);
    }

    @Test
    public void curveShowsEachDaysLastRecordLoadsOlderDaysLeftAndOpensDetailOrTheDayList() throws Exception {
        long id = loggedIn("ann", "ann@x.com");
        // 35 days of forehead (type 2) records at 09:00. Day d holds 36 + d/10, so day 5 holds
        // 36.5.
        for (int d = 0; d < 35; d++) {
            record(id, day(d) + " 09:00:00", 36f + d / 10f, 2);
        }
        // Two earlier records on the newest day: the curve shows that day's latest time, 09:00,
        // while itemTotalNum counts all three.
        record(id, day(0) + " 08:00:00", 37.5f, 2);
        record(id, day(0) + " 07:00:00", 37.8f, 2);
        record(id, "2026-12-01 10:00:00", 38f, 1); // an ear record: not on the forehead curve
        TemperatureCurveActivity curve = open(TemperatureCurveActivity.class, null);
        final TemHisChartView chart = curve.findViewById(R.id.temhischarview);
        await("first page", new Cond() {
            public boolean ok() {
                return chart.getSelectItem() != null;
            }
        });
        assertEquals(day(0) + " 09:00:00", chart.getSelectItem().testDate);
        assertEquals(3, chart.getSelectItem().itemTotalNum);
        assertEquals(String.format(str(R.string.gong_n_ciceliang), "3"), text(curve, R.id.qx_mesureCount_tv));
        // Selecting index 1000 lands on the last point, day 29, so the first page covers 30 days.
        chart.setSelect(1000);
        assertEquals(day(29) + " 09:00:00", chart.getSelectItem().testDate);

        // A left scroll loads the next 30 days, which stand further left, in date order.
        TemHisChartViewForm form = curve.findViewById(R.id.temhischartviewform);
        // The left-load listener is private, so it is read by reflection and invoked the way a
        // left scroll would invoke it.
        Field f = TemHisChartViewForm.class.getDeclaredField("mLeftRightScorllListener");
        f.setAccessible(true);
        ((TemHisChartViewForm.LeftRightScorllListener) f.get(form)).leftLoad();
        await("older days", new Cond() {
            public boolean ok() {
                // The last point is reselected inside the condition, so each poll sees the chart
                // after the latest looper step, until day 34 appears.
                chart.setSelect(1000);
                return chart.getSelectItem().testDate.startsWith(day(34));
            }
        });
        // Index d maps to day d for all 35 days, so the older days were placed after the first 30
        // in date order.
        for (int d = 0; d < 35; d++) {
            chart.setSelect(d);
            assertEquals(day(d) + " 09:00:00", chart.getSelectItem().testDate);
        }
        chart.setSelect(1);
        // Day 1's value is 36 + 1/10, shown with one decimal.
        assertEquals("36.1", text(curve, R.id.qx_value_tv));

        // Day 5 has a single record, so the right action opens its detail directly.
        chart.setSelect(5);
        curve.quxian2right(null);
        Intent detail = awaitStarted(curve, DetailShowActivity.class.getName());
        assertEquals(day(5) + " 09:00:00", detail.getStringExtra(DetailShowActivity.TestDate));
        assertEquals(36.5f, detail.getFloatExtra(DetailShowActivity.Value, 0), 0.001f);
        String at = text(open(DetailShowActivity.class, detail), R.id.detail_shf_tv);
        assertTrue(at, at.matches("Measured at \\d.*"));

        // Day 0 has three records, so the same action shows a list dialog instead. Its first row
        // is labelled as measurement 3.
        chart.setSelect(0);
        curve.quxian2right(null);
        await("the day list", new Cond() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof ListViewDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listviewdialog_lv);
        assertEquals(3, rows.getAdapter().getCount());
        String row = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.listdialog_num_tv)).getText().toString();
        assertTrue(row, row.matches("Measurement 3 +\\d.*"));
        // The rows run newest first, so row 2 is the 07:00 record.
        rows.performItemClick(null, 2, 2);
        detail = awaitStarted(curve, DetailShowActivity.class.getName());
        assertEquals(day(0) + " 07:00:00", detail.getStringExtra(DetailShowActivity.TestDate));
    }

    @Test
    public void modifiedNameIsSavedOnTheServerAndShownOnMainAndUserInfo() throws Exception {
        loggedIn("ann", "ann@x.com");
        register("taken", "taken@x.com", "secret1");
        MainActivity main = open(MainActivity.class, null);
        // Main and UserInfo are opened before the change, to check that screens already open show
        // the new name.
        UserInfoActivity info = open(UserInfoActivity.class, null);
        ModifyNameActivity modify = open(ModifyNameActivity.class, null);
        CombinView1 name = modify.findViewById(R.id.cb1_modify_name);
        assertEquals("ann", name.getTitle1());
        // A nickname held by another account is refused by the server.
        name.setTitle1("taken");
        assertEquals(str(R.string.nickname_have_been_registered), toast(modify, "doneBtClick"));
        name.setTitle1("zed");
        assertEquals(str(R.string.Modify_Success), toast(modify, "doneBtClick"));
        assertTrue(modify.isFinishing());
        assertEquals("zed", UserSpUtil.readString("nickname"));
        assertEquals("zed", text(main, R.id.main_login_userName_tv));
        assertEquals("zed", text(info, R.id.uf_nickname_tv));
        // A server login with the new name and the original password shows the change was saved on
        // the server, not only locally.
        assertTrue(call("/ftbc/user/login", "{\"nickName\":\"zed\",\"password\":\"" + MD5Utils.getMd5("secret1") + "\"}").contains("\"resultCode\":0"));
    }

    @Test
    public void aHigherVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // 100000 bytes of value 7, saved as tg_v99.apk so the download can be compared byte for
        // byte.
        byte[] apk = new byte[100000];
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(tmp.getRoot(), "tg_v99.apk").toPath(), apk);
        writeVersion("99");
        loggedIn("ann", "ann@x.com");
        MainActivity main = open(MainActivity.class, null);
        // Opening main checks the version by itself and shows the offer dialog.
        TextTipDialog offer = awaitUpdateDialog(null);
        AboutActivity about = open(AboutActivity.class, null);
        offer.findViewById(R.id.texttipdialog_positionbt).performClick();
        // The positive button starts TemUpdateService with the offered bean in the DownloadSer
        // extra.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TemUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("tg_v99", ((UpdateVersionBean) service.getSerializableExtra(TemUpdateService.DownloadSer)).getFileName());

        // Robolectric only records started services, so the service is built and run by hand.
        Robolectric.buildService(TemUpdateService.class, service).create().startCommand(0, 1);
        // When the download ends, the installer is started as a VIEW intent on a content URI from
        // the app's file provider.
        Intent install = awaitStarted(main, Intent.ACTION_VIEW);
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.peldadex.tem.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getSDPath() + "/temApks/tg_v99.apk").toPath()));
        // About showed the download's progress.
        assertEquals(str(R.string.yxz_d) + " : 100.0%", ShadowToast.getTextOfLatestToast());

        // About's update row: nothing is offered for the same version, a higher one is.
        writeVersion("1");
        // With version 1 nothing should appear, and a missing dialog can't be awaited. So the
        // looper runs, the test sleeps to let the request answer, and then it checks that the
        // latest dialog is still the first offer.
        about.findViewById(R.id.about_djgx_rl).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(offer, ShadowDialog.getLatestDialog());
        writeVersion("99");
        about.findViewById(R.id.about_djgx_rl).performClick();
        // Passing the first offer makes the wait accept only a newly shown dialog.
        awaitUpdateDialog(offer).findViewById(R.id.texttipdialog_positionbt).performClick();
        assertEquals(TemUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBodyThatIsNotJsonOrNoAnswerGivesAFailedResult() throws Exception {
        // version.json now holds HTML, which cannot be parsed as the version JSON.
        Files.write(new File(tmp.getRoot(), "version.json").toPath(), "<html>busy</html>".getBytes("UTF-8"));
        // A one-element array lets the anonymous callback hand its arguments back to the test.
        final Object[][] got = new Object[1][];
        HttpResponse<UpdateVersionBean> response = new HttpResponse<UpdateVersionBean>() {
            @Override
            public void result(boolean success, String msg, UpdateVersionBean bean, String json) {
                got[0] = new Object[]{success, bean, json};
            }
        };
        Cond answered = new Cond() {
            public boolean ok() {
                return got[0] != null;
            }
        };
        TGNetUtils.getInstance().getUpdateVersionJson(this, response);
        await("parse failure", answered);
        // A parse failure reports false, no bean and the raw body.
        assertArrayEquals(new Object[]{false, null, "<html>busy</html>"}, got[0]);

        got[0] = null;
        // With the server stopped the request itself fails, and the callback gets false with
        // neither bean nor body.
        server.stop();
        TGNetUtils.getInstance().getUpdateVersionJson(this, response);
        await("request failure", answered);
        assertArrayEquals(new Object[]{false, null, null}, got[0]);
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * A condition polled by await. It may throw, so checks can use reflection or assertions.
     */
    interface Cond {
        boolean ok() throws Exception;
    }

    /** Runs the main looper (okhttp answers on its own threads) until cond holds. */
    private static void await(String what, Cond cond) throws Exception {
        // The deadline is 15 s. Idling 10 ms and then sleeping 10 ms lets okhttp's threads post
        // their answers to the main looper between checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (cond.ok()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    private static void awaitCount(final MainHisLvAdapter adapter, final int n) throws Exception {
        await(n + " rows", new Cond() {
            public boolean ok() {
                return adapter.getCount() == n;
            }
        });
    }

    /** The next started activity whose class name or action is what; earlier ones are skipped. */
    private static Intent awaitStarted(final Activity a, final String what) throws Exception {
        final Intent[] found = new Intent[1];
        await(what, new Cond() {
            public boolean ok() {
                // getNextStartedActivity removes each intent it returns, so non-matching intents
                // are consumed and later calls see only newer ones.
                for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                    // Matches either an action, such as the installer's VIEW, or a component class
                    // name.
                    if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static TextTipDialog awaitUpdateDialog(final Dialog other) throws Exception {
        await("update dialog", new Cond() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The d != other check tells a new offer apart from an earlier dialog that is
                // still the latest.
                return d instanceof TextTipDialog && d != other && d.isShowing();
            }
        });
        return (TextTipDialog) ShadowDialog.getLatestDialog();
    }

    private static String toast(View v) throws Exception {
        // Counting toasts before the click makes awaitToast wait for a new toast, not an earlier
        // one with the same text.
        int n = ShadowToast.shownToastCount();
        v.performClick();
        return awaitToast(n);
    }

    /** Calls an android:onClick handler of the screen by name, as the layout does. */
    private static String toast(Activity a, String handler) throws Exception {
        int n = ShadowToast.shownToastCount();
        // The handler is looked up as a public method taking a View and is called with a null
        // view.
        a.getClass().getMethod(handler, View.class).invoke(a, (View) null);
        return awaitToast(n);
    }

    private static String awaitToast(final int n) throws Exception {
        await("a toast", new Cond() {
            public boolean ok() {
                return ShadowToast.shownToastCount() > n;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static String login(LoginActivity login, String name, String psw) throws Exception {
        type(login, R.id.et_name_login, name);
        type(login, R.id.et_pwd_login, psw);
        return toast(login.findViewById(R.id.btn_login));
    }

    /**
     * Only name, email and code vary between calls. The password pair always matches, and the
     * birthday is always set.
     */
    private static void fillRegister(RegisterActivity reg, String name, String email, String code) {
        type(reg, R.id.et_name_register, name);
        type(reg, R.id.et_email_register, email);
        type(reg, R.id.et_emailcode_register, code);
        type(reg, R.id.et_pwd_register, "secret2");
        type(reg, R.id.et_repwd_register, "secret2");
        ((TextView) reg.findViewById(R.id.tv_birthday_register)).setText("1990-06-30");
    }

    /**
     * Opens the second screen on the Next intent and types a matching new password pair. The
     * caller triggers the server check by calling complete.
     */
    private ChangePasswordActivity2 toCp2(ChangePasswordActivity1 cp1, String email, String code) throws Exception {
        type(cp1, R.id.et_email_changepsw1, email);
        type(cp1, R.id.et_emailcode_changepsw1, code);
        cp1.findViewById(R.id.btn_next).performClick();
        Intent i = awaitStarted(cp1, ChangePasswordActivity2.class.getName());
        ChangePasswordActivity2 cp2 = open(ChangePasswordActivity2.class, i);
        type(cp2, R.id.et_pwd_changepsw2, "newpass1");
        type(cp2, R.id.et_repwd_changepsw2, "newpass1");
        return cp2;
    }

    private static void scrollToBottom(MainActivity main) throws Exception {
        Field f = MainActivity.class.getDeclaredField("lastLoadingTime");
        f.setAccessible(true);
        f.setLong(main, 0); // the screen loads at most every 3 s
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ScrollView sv = main.findViewById(R.id.m_sv);
        // Scrolling far past the content reaches the bottom, which triggers the next page load.
        sv.scrollTo(0, 1000000);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** d days before 2026-11-30 */
    private static String day(int d) {
        // Below 30, d counts back from day 30: d = 0 gives 11-30 and d = 29 gives 11-01. From d =
        // 30 the month is 10 and the day is 61 - d, so d = 30 gives 10-31 and d = 34 gives 10-27.
        return String.format("2026-%s", d < 30 ? String.format("11-%02d", 30 - d) : String.format("10-%02d", 61 - d));
    }

    private void writeVersion(String verCode) throws IOException {
        // Writes only verCode and fileName. The fileName tg_v99 names the apk that the update test
        // writes.
        Files.write(new File(tmp.getRoot(), "version.json").toPath(),
                ("{\"verCode\":\"" + verCode + "\",\"fileName\":\"tg_v99\"}").getBytes("UTF-8"));
    }

    // ---- the server's own requests, for setting up users and records

    private static String call(String path, String json) throws IOException {
        // Posts JSON to the address in tg.server and returns the whole body. The \A delimiter
        // makes Scanner read everything as one token, and an empty body gives an empty string.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tg.server") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String r = s.hasNext() ? s.next() : "";
        in.close();
        return r;
    }

    private static long register(String name, String email, String psw) throws IOException {
        // Requests a type 1 code for the email, then registers with that code and the MD5 of the
        // password.
        call("/ftbc/user/send/validate/code", "{\"email\":\"" + email + "\",\"type\":1}");
        String r = call("/ftbc/user/register", "{\"nickName\":\"" + name + "\",\"email\":\"" + email
                + "\",\"password\":\"" + MD5Utils.getMd5(psw) + "\",\"code\":\"" + BackendServer.lastCode(email) + "\"}");
        // The userId is cut out of the response with a regex. A response without it makes
        // parseLong throw.
        return Long.parseLong(r.replaceAll(".*\"userId\":(\\d+).*", "$1"));
    }

    /**
     * Registers the user and writes the keys a logged-in session reads, so screens open as that
     * user without a login.
     */
    private static long loggedIn(String name, String email) throws IOException {
        long id = register(name, email, "secret1");
        UserSpUtil.writeLong("userid", id);
        UserSpUtil.writeString("nickname", name);
        UserSpUtil.writeString("email", email);
        UserSpUtil.writeString("birthday", "1990-06-30");
        return id;
    }

    private static void record(long userId, String date, float t, int type) throws IOException {
        // The values go straight into the JSON text, so the date must already be in the server's
        // format.
        call("/ftbc/temperature/upload", "{\"userId\":" + userId + ",\"temperature\":" + t + ",\"tempType\":" + type + ",\"testDate\":\"" + date + "\"}");
    }
}
