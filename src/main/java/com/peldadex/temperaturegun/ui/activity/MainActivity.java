/*
 * Runs the main screen for a Bluetooth temperature device. It opens Bluetooth, starts a TgManager
 * whose callbacks deliver readings, connection changes and unit confirmations, and shows the
 * latest reading, its difference from the previous one and a paged history list. In normal mode
 * each reading is uploaded through TGNetUtils, and on success the list is cleared and reloaded
 * from page 1. In visitor mode readings stay on screen and are put at the top of the list. History
 * is fetched 50 items at a time, with startPage as the shared page cursor that scrolling, uploads,
 * user switches and the add-temperature screen each reset or advance. Unit changes arrive over
 * EventBus and are sent to the connected device and redrawn, while a minute-tick receiver keeps
 * the clock text current.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.beans.UpdateVersionBean;
import com.peldadex.btcomlib.models.bluetooth.base.BlueManager;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IBlueStationListener;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2His;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces.Temperature2MesureResult;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.utils.AppUtils;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.StringUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.activity_manager.ActivityManagers;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.ListViewForScrollView;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.adapters.MainHisLvAdapter;
import com.peldadex.temperaturegun.model.TgManager;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.model.http.TGNetUtils;
import com.peldadex.temperaturegun.model.http.TemUpdateService;
import com.peldadex.temperaturegun.model.http.TgUpLoadDataUtil;
import com.peldadex.temperaturegun.utils.TemGunUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as View.OnClickListener only for m_jqqsh_iv, the one view that setListeners registers
 * with it.
 */
public class MainActivity extends TBaseActivity implements View.OnClickListener {

    private LinearLayout m_result_ll;
    private TextView main_zwshj_tv;
    private ImageView main_wenduweizhi_flag_iv;
    private ImageView main_bl_connect_flag_iv;
    private TextView main_wendu_value_tv;
    private TextView main_warring_tv;
    private TextView m_mesure_station_tv;
    private TextView m_bishangci_tv;
    private TextView main_norecord_tv;
    private TextView main_login_userName_tv;
    private TextView main_time_tv;
    private TextView main_wendu_unit_tv;
    private ScrollView m_sv;
    private ListViewForScrollView main_lv;
    private TextView nomore_tv;
    private ImageView m_jqqsh_iv;
    private TgManager mTgManager;
    public static final String TAG = "MainActivity";
    /**
     * Time of the last scroll-triggered load, in milliseconds. It starts at 0, so the first time
     * the list reaches the bottom always passes the three-second check.
     */
    private long lastLoadingTime;
    private MyReceiver myReceiver;
    /**
     * Unit taken from the last CHANGE event and handed to sendUnit2Scale: 0 selects Celsius, any
     * other value Fahrenheit.
     */
    private int willUnit;
    /**
     * Next history page to request. getButtomValue raises it by one after each non-empty reply,
     * and resets set it back to 1.
     */
    private int startPage;
    //访客本次的上一次测量
    private TemMesureResult2 visitorLast;
    /**
     * Created in findViews, so it exists from initView onward. Every later use still null-checks
     * it.
     */
    private MainHisLvAdapter mMainHisLvAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Must run first: the Bluetooth callbacks, initData and the scroll listener all write to
        // these views and to the adapter created there.
        findViews();
        // Asks BlueManager to open Bluetooth only when it reports Bluetooth as closed, so an open
        // adapter is left alone.
        tryOpenBluetooth();

        addBluetoothStatusLis();
    }

    /**
     * The same listener object is removed and set to null in onDestroy. Registering it here keeps
     * the singleton BlueManager from calling into a finished activity after that point.
     */
    private void addBluetoothStatusLis() {
        // 添加一个蓝牙状态的监听
        BlueManager.getInstance().addBluetoothStationListener(mIBlueStationListener);
    }

    private void tryOpenBluetooth() {
        if (!BlueManager.getInstance().isBluetoothOpen()) {
            BlueManager.getInstance().openBluetooth(this);
        }
    }

    /**
     * 监听手机蓝牙状态的回调
     */
    private IBlueStationListener mIBlueStationListener = new IBlueStationListener() {

        @Override
        public void STATE_TURNING_OFF() {

        }

        @Override
        public void STATE_TURNING_ON() {

        }

        @Override
        public void STATE_ON() {

        }

        // Of the four state callbacks, only the switch to OFF gives the user feedback. The other
        // three are left empty.
        @Override
        public void STATE_OFF() {
            ToastUtil.show(CommonLib.getString(R.string.close_blue_tip));
        }
    };

    @Override
    protected void initData() {
        // Needed for onEventMainThread to receive CommonEventBus posts. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        registerReceiver();

        disUserName();

        timeChange();

        updateWarringUnit();

        updateUnitMode();

        // The manager has to exist before setListeners, which calls setMesuresCalBack on it.
        // startWork comes after that, so the callbacks are attached before the manager starts
        // running.
        mTgManager = new TgManager(this);

        setListeners();

        mTgManager.startWork();

        // Visitors never see server history. Normal users start from page 1.
        if (!TAppConfig.isVisitorModel) {
            startPage = 1;
            getButtomValue();
        }

        getNetVersion();

    }

    /**
     * Without a network the check is skipped silently. Otherwise the installed version code is
     * compared with the one the server returns.
     */
    public void getNetVersion() {
        if (!NetUtils.available()) {
            return;
        }
        final int verCode = AppUtils.getVersionCode(this);
        LogUtils.i(TAG, "verCode---" + verCode);
        TGNetUtils.getInstance().getUpdateVersionJson(this, new HttpResponse<UpdateVersionBean>() {
            @Override
            public void result(boolean s, String m, UpdateVersionBean versionBean, String json) {
                LogUtils.i(TAG, "s---" + json);
                if (s && versionBean != null) {
                    LogUtils.i(TAG, "服务器上的json--" + versionBean.toString());
                    int push_verCode = NumUtils.string2Int(versionBean.getVerCode());
                    // Only a strictly newer server code offers the update. For example, installed
                    // 12 against server "13" shows the dialog, while server "12" does nothing.
                    if (push_verCode > verCode) {
                        showUpdateDialog(MainActivity.this, versionBean);
                    }
                }

            }
        });
    }

    private TextTipDialog updateDialog;

    /**
     * Called from an asynchronous HTTP callback, so the activity may already be finishing or
     * destroyed by then. In either case no dialog is built.
     */
    private void showUpdateDialog(Activity activity, UpdateVersionBean mUpdateVersionBean) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (mUpdateVersionBean == null) {
            return;
        }
        // Cancels any earlier dialog first, so repeated version checks never stack two update
        // dialogs.
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
        updateDialog = new TextTipDialog(activity, StringUtils.getResStr(R.string.New_version_is_available_touch_to_update));
        updateDialog.isPingBiBack = true;
        updateDialog.show();
        updateDialog.setPositive_btBg(R.drawable.sp_s0176ff_r6);
        // OK closes the dialog before handing the bean to update. Cancel only closes it.
        updateDialog.setListener(new TextTipDialog.ICancelOkBtListener() {

            @Override
            public void ok(Dialog dialog) {
                dialog.cancel();
                update(mUpdateVersionBean);
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }
        });
    }


    /**
     * 需要通知服务下载更新  把消息丢给服务去更新
     *
     * @param mUpdateVersionBean
     */
    private void update(UpdateVersionBean mUpdateVersionBean) {
        // Re-checks the network because the user may tap OK long after the version check ran.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        if (mUpdateVersionBean == null) {
            return;
        }
        // The download itself is left to TemUpdateService. The bean travels in the intent under
        // the service's DownloadSer key.
        Intent intent = new Intent(this, TemUpdateService.class);
        intent.putExtra(TemUpdateService.DownloadSer, mUpdateVersionBean);
        startService(intent);
    }

    /**
     * 更新单位显示模式
     */
    private void updateUnitMode() {
        // A stored unit of 0 shows °C, and any other value shows °F.
        int uerUnit = TemUtils.getUerUnit();
        if (uerUnit == 0) {
            ViewUtils.setTextViewStr(main_wendu_unit_tv, "°C");
        } else {
            ViewUtils.setTextViewStr(main_wendu_unit_tv, "°F");
        }
        // Lets the history rows redraw their temperatures in the unit just applied.
        if (mMainHisLvAdapter != null) {
            mMainHisLvAdapter.notifyUnit();
        }
    }

    /**
     * 更新警戒值显示  本地存的是摄氏度
     */
    private void updateWarringUnit() {
        // The warning value always gets a °C suffix, whatever unit is currently selected.
        float uerWarringUnit = TemUtils.getUerWarringUnit();
        ViewUtils.setTextViewStr(main_warring_tv, NumUtils.numBaoLiuWei1(uerWarringUnit) + "°C");
    }

    /**
     * 全局的回调设置   测量值  连接，断开
     */
    private void setListeners() {
        // All device events reach the screen through this single callback object. UI work done
        // here assumes the callbacks arrive on the main thread.
        mTgManager.setMesuresCalBack(new Temperature2MesureResult() {

            @Override
            public void getHisDataFinish() {
                LogUtils.i(TAG, "-----获取历史数据完成");
            }

            @Override
            public void getVersion(int versionCode) {
                LogUtils.i(TAG, "-----获取版本信息 versionCode=" + versionCode);
            }

            @Override
            public void onConnected(ProductStyle products, BluetoothDevice device) {
                LogUtils.i(TAG, "-----连接成功 device = " + device.getAddress() + "---" + device.getName());
                ViewUtils.setImageResource(main_bl_connect_flag_iv, R.drawable.ic_bl_connected);
                // Only for the device whose name matches this string, the app's stored unit (key
                // "unit", default 0) is pushed after each connect: 0 calls setUnitC, anything else
                // calls setUnitF. Other devices are not told the unit on connect.
                if ("Belter_TP".equals(device.getName())) {
                    //连接成功之后  根据app中设置的单位情况进行一次设置
                    int unit = UserSpUtil.readInt("unit", 0);
                    if (unit == 0) {
                        if (mTgManager != null) {
                            mTgManager.setUnitC();
                        }
                    } else {
                        if (mTgManager != null) {
                            mTgManager.setUnitF();
                        }
                    }
                }
            }

            @Override
            public void onConnecting(ProductStyle products, BluetoothDevice device) {
                LogUtils.i(TAG, "-----正在连接 device = " + device.getAddress());
            }

            @Override
            public void onDisConnected(ProductStyle products) {
                LogUtils.i(TAG, "-----连接已经断开");
                // Only the connection icon changes. The last reading and the list stay on screen.
                ViewUtils.setImageResource(main_bl_connect_flag_iv, R.drawable.ic_bl_unconnect);
            }

            @Override
            public void mesureHisResult(TemMesureResult2His mesureResultHis) {
            }

            @Override
            public void mesureResult(TemMesureResult2 measureResult) {
                LogUtils.i(TAG, "-----接收到测量数据 = " + measureResult.toString());
                //访客模式不上传, 只显示在本界面
                if (TAppConfig.isVisitorModel) {
                    // disMesureData compares the new reading with visitorLast before visitorLast
                    // is replaced. If the order were swapped, each reading would be compared with
                    // itself.
                    disMesureData(measureResult, visitorLast);
                    disButtomShowValue(measureResult);
                    visitorLast = measureResult;
                    return;
                }
                //需要进行数据上传到app的服务器上去
                long uerID = TemUtils.getUerID();
                int tempType = 0;
                //com_2 为 2 或 3 时上传类型为 2，其余为 1
                if (measureResult.com_2 == 2 || measureResult.com_2 == 3) {
                    tempType = 2;
                } else {
                    tempType = 1;
                }

                float temperature = measureResult.temperature;
                String measureTimeStr = measureResult.measureTimeStr;
                // The upload carries the current user id, the raw temperature, the type and the
                // device's time string. The list is only refreshed from the callback.
                TGNetUtils.getInstance().uploadTem(MainActivity.this, uerID, temperature, tempType, measureTimeStr, new HttpResponse<BaseResponse>() {
                    @Override
                    public void result(boolean success, String msg, BaseResponse response, String json) {
                        LogUtils.i(TAG, "uploadTem s = " + json);
                        // Success needs both a transport success and resultCode 0. Anything else,
                        // including a null response, shows the failure toast.
                        if (success && response != null && response.resultCode == 0) {
                            LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 成功 ");
                            ToastUtil.show(R.string.shchchg);
                            //重新请求一遍
                            resetHisLvAdater();
                            getButtomValue();
                        } else {
                            LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 失败");
                            ToastUtil.show(R.string.shchshb);
                        }
                    }
                });
            }

            @Override
            public void setUnitSuccess() {
                LogUtils.i(TAG, "-----接收到单位更改成功信息");
                // Closes UnitSwitchActivity and confirms with a toast only while that screen is
                // resumed. In every case the change is then broadcast over EventBus.
                if (UnitSwitchActivity.isResume) {
                    ActivityManagers.getInstance().closeActivity(UnitSwitchActivity.class.getSimpleName());
                    ToastUtil.show(CommonLib.getString(R.string.qhdwchg));
                }
                CommonEventBus busNew = new CommonEventBus(MainActivity.class.getSimpleName(), SettingActivity.class.getSimpleName(), UnitSwitchActivity.CHANGE, "更新一下显示单位");
                EventBus.getDefault().post(busNew);
            }

            @Override
            public void error(String bluetoothName, int errorCode) {
                LogUtils.i(TAG, "-----接收到测量错误 error = " + errorCode + "--bluetoothName= " + bluetoothName);
                // Only this device name combined with error code 1 reaches the user as a toast.
                // Other errors are only logged.
                if ("e-Thermometer".equals(bluetoothName) && errorCode == 1) {
                    ToastUtil.show(CommonLib.getString(R.string.str_wenduguodi));
                }
            }

            @Override
            public void onDevicePoweroff() {
                LogUtils.i(TAG, "-----接收到关机信息");
            }
        });

        m_jqqsh_iv.setOnClickListener(this);

    }

    /**
     * Draws the headline reading and the difference from mesureResultLast. A null reading changes
     * nothing, and a null last reading shows "--" for the difference.
     */
    private void disMesureData(TemMesureResult2 mesureResult, TemMesureResult2 mesureResultLast) {
        if (mesureResult == null) {
            return;
        }
        // Shows the result block and hides main_zwshj_tv in its place.
        ViewUtils.displayView(m_result_ll);

        ViewUtils.hideView(main_zwshj_tv);

        LogUtils.i(TAG, "显示的测量结果 \n11111  = " + mesureResult + "\n  22222 = " + mesureResultLast);
        // This processed value feeds the status text and the Celsius display. The Fahrenheit path
        // instead converts the raw temperature with getDisTemF.
        float savaResult = TemGunUtil.saveBottomOneNum(mesureResult.temperature);
        //显示体温状态提示
        String desc = TemUtils.getResultDesc(savaResult);
        ViewUtils.setTextViewStr(m_mesure_station_tv, desc);

        // A stored unit of 1 shows Fahrenheit. Any other value, including a missing key, shows the
        // Celsius figure.
        int readInt = UserSpUtil.readInt("unit");
        if (readInt == 1) {
            //够过来的摄氏度  需要转换成华氏度 进行显示
            float fResult = TemGunUtil.getDisTemF(mesureResult.temperature);
            ViewUtils.setTextViewStr(main_wendu_value_tv, "" + fResult);
        } else {
            ViewUtils.setTextViewStr(main_wendu_value_tv, "" + savaResult);
        }

        //单位变化了 需要刷新适配器一遍 更新单位
        updateUnitMode();

        //设置体温位置
        if (mesureResult.com_2 == 1) {
            // com_2 == 1 selects one location icon and any other value selects the other. The
            // difference logic that follows is the same in both branches.
            ViewUtils.setImageResource(main_wenduweizhi_flag_iv, R.drawable.ic_erwen);

            // With no earlier reading there is nothing to compare against, so the difference shows
            // "--".
            if (mesureResultLast == null) {
                ViewUtils.setTextViewStr(m_bishangci_tv, "--");
            } else {
                // In Celsius, both readings go through saveBottomOneNum before being compared. In
                // Fahrenheit, both raw temperatures are converted first, so the difference is in
                // °F.
                if (UserSpUtil.readInt("unit") == 0) {
                    //摄氏度
                    float savaResult2 = TemGunUtil.saveBottomOneNum(mesureResultLast.temperature);
                    float fucha = TemUtils.getFloaNormalValue(savaResult, savaResult2);
                    ViewUtils.setTextViewStr(m_bishangci_tv, "" + fucha + " °C");
                } else {
                    float fucha = 0;
                    float fResult = TemGunUtil.getDisTemF(mesureResult.temperature);
                    float fResultLast = TemGunUtil.getDisTemF(mesureResultLast.temperature);
                    fucha = TemUtils.getFloaNormalValue(fResult, fResultLast);
                    ViewUtils.setTextViewStr(m_bishangci_tv, "" + fucha + " °F");
                }
            }

        } else {
            ViewUtils.setImageResource(main_wenduweizhi_flag_iv, R.drawable.ic_ewen);

            if (mesureResultLast == null) {
                ViewUtils.setTextViewStr(m_bishangci_tv, "--");
            } else {
                if (UserSpUtil.readInt("unit") == 0) {
                    //摄氏度
                    float savaResult2 = TemGunUtil.saveBottomOneNum(mesureResultLast.temperature);
                    float fucha = TemUtils.getFloaNormalValue(savaResult, savaResult2);
                    ViewUtils.setTextViewStr(m_bishangci_tv, "" + fucha + " °C");
                } else {
                    float fucha = 0;
                    float fResult = TemGunUtil.getDisTemF(mesureResult.temperature);
                    float fResultLast = TemGunUtil.getDisTemF(mesureResultLast.temperature);
                    fucha = TemUtils.getFloaNormalValue(fResult, fResultLast);
                    ViewUtils.setTextViewStr(m_bishangci_tv, "" + fucha + " °F");
                }
            }
        }
    }


    /**
     * app能够连接上网  且是普通注册用户 才能从服务器上拉取后台数据显示在list 上
     */
    private void getButtomValue() {
        // Quietly does nothing offline. The list and startPage stay unchanged, so a later call
        // asks for the same page again.
        if (!NetUtils.available()) {
            return;
        }
        LogUtils.i(TAG, "开始获取后台数据");
        // Records which page this request is for, so the callback can tell whether startPage has
        // moved on since the request was sent.
        final int page = startPage;
        // Requests page startPage with 50 items for the current user id.
        TGNetUtils.getInstance().getTempertureData13(this, TemUtils.getUerID(), startPage, 50, new HttpResponse<GetTempertureData>() {
            @Override
            public void result(boolean s, String m, GetTempertureData tempertureData, String json) {
                LogUtils.i(TAG, "后台数据  s  = " + json);
                // 测量上传后主界面和上传队列各重新拉取一次: 这一页已经加载过(或列表已清空重来)的回复丢掉, 列表不重复
                if (page != startPage) return;
                if (s && tempertureData != null && tempertureData.getResultData() != null && tempertureData.getResultData().getData() != null && tempertureData.getResultData().getData().size() > 0) {
                    // The cursor only moves on a non-empty reply. For example, page 1 comes back
                    // with 50 rows and startPage becomes 2, so the next scroll asks for page 2; an
                    // empty page 2 leaves it at 2.
                    startPage++;
                    if (mMainHisLvAdapter != null) {
                        List<GetTempertureData.ResultDataBean.DataBean> data = tempertureData.getResultData().getData();
                        if (data.size() > 0) {
                            //刷新最新一条数据
                            GetTempertureData.ResultDataBean.DataBean dataBean = data.get(0);
                            // The first item of each non-empty page is turned into the headline
                            // reading, with testDate parsed for measureTime. This happens for
                            // pages loaded by scrolling as well, not only for page 1.
                            TemMesureResult2 mesureResult2 = new TemMesureResult2();
                            mesureResult2.measureTime = TimeUtils.parseFormatter1Time(dataBean.testDate).getTime();
                            mesureResult2.measureTimeStr = dataBean.getTestDate();
                            mesureResult2.temperature = dataBean.getTemperature();
                            mesureResult2.com_2 = dataBean.tempType;

                            TemMesureResult2 last = null;
                            // The second item, if there is one, is the comparison reading. A page
                            // with a single row shows "--" as the difference.
                            if (data.size() > 1) {
                                GetTempertureData.ResultDataBean.DataBean dataBean2 = data.get(1);
                                last = new TemMesureResult2();
                                last.measureTime = TimeUtils.parseFormatter1Time(dataBean2.testDate).getTime();
                                last.measureTimeStr = dataBean2.getTestDate();
                                last.temperature = dataBean2.getTemperature();
                                last.com_2 = dataBean2.tempType;
                            }
                            disMesureData(mesureResult2, last);
                        }
                        // Appends the page after the rows already loaded. Resets are what clear
                        // the list before page 1 comes back.
                        mMainHisLvAdapter.addDatas(data);
                        if (mMainHisLvAdapter.getCount() > 0) {
                            ViewUtils.goneView(main_norecord_tv);
                        }
                    }
                } else if (s && tempertureData != null && tempertureData.getResultData() != null && tempertureData.getResultData().getData() != null && tempertureData.getResultData().getData().size() == 0
                        && mMainHisLvAdapter != null && mMainHisLvAdapter.getCount() > 0) {
                    //滑动到底部  且 集合的数据大于0
                    ViewUtils.displayView(nomore_tv);
                }
            }
        });
    }

    public void resetHisLvAdater() {
        // Clears the list and sets the page counter to the first page (pages count from 1). The
        // next getButtomValue call requests that page.
        startPage = 1;
        if (mMainHisLvAdapter != null) {
            mMainHisLvAdapter.setDatas(null);
        }
    }


    /**
     * Visitor-mode path: puts the local reading at the top of the list without any network call.
     */
    private void disButtomShowValue(TemMesureResult2 result) {
        //应该去掉无记录   添加到第一个
        ViewUtils.hideView(main_norecord_tv);
        GetTempertureData.ResultDataBean.DataBean valueBean = new GetTempertureData.ResultDataBean.DataBean();
        // Maps the device value to the list's type: com_2 of 0 or 1 becomes 1, and every other
        // value becomes 2.
        if (result.com_2 == 0 || result.com_2 == 1) {
            valueBean.tempType = 1;
        } else {
            valueBean.tempType = 2;
        }
        valueBean.setTemperature(result.temperature);
        valueBean.testDate = result.measureTimeStr;
        if (mMainHisLvAdapter != null) {
            // Index 0 puts the newest reading at the top, the same place the first server row
            // takes.
            mMainHisLvAdapter.addData(0, valueBean);
            if (mMainHisLvAdapter.getCount() > 0) {
                ViewUtils.goneView(main_norecord_tv);
            } else {
                ViewUtils.displayView(main_norecord_tv);
            }
        }
    }


    private void findViews() {
        main_login_userName_tv = (TextView) findViewById(R.id.main_login_userName_tv);
        main_time_tv = (TextView) findViewById(R.id.main_time_tv);
        m_result_ll = (LinearLayout) findViewById(R.id.m_result_ll);
        main_zwshj_tv = (TextView) findViewById(R.id.main_zwshj_tv);
        main_wenduweizhi_flag_iv = (ImageView) findViewById(R.id.main_wenduweizhi_flag_iv);
        main_bl_connect_flag_iv = (ImageView) findViewById(R.id.main_bl_connect_flag_iv);
        main_wendu_value_tv = (TextView) findViewById(R.id.main_wendu_value_tv);
        main_warring_tv = (TextView) findViewById(R.id.main_warring_tv);
        m_mesure_station_tv = (TextView) findViewById(R.id.m_mesure_station_tv);
        m_bishangci_tv = (TextView) findViewById(R.id.m_bishangci_tv);
        main_norecord_tv = (TextView) findViewById(R.id.main_norecord_tv);
        main_wendu_unit_tv = (TextView) findViewById(R.id.main_wendu_unit_tv);
        m_jqqsh_iv = (ImageView) findViewById(R.id.m_jqqsh_iv);
        m_sv = (ScrollView) findViewById(R.id.m_sv);
        main_lv = (ListViewForScrollView) findViewById(R.id.main_lv);
        nomore_tv = (TextView) findViewById(R.id.nomore_tv);
        // The adapter is created here and attached to the list, so every later null check on it
        // passes once initView has run.
        mMainHisLvAdapter = new MainHisLvAdapter(this);
        main_lv.setAdapter(mMainHisLvAdapter);
        main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMainHisLvAdapter != null) {
                    // The clicked position is used as an index straight into the adapter's data.
                    // Its date, type and temperature are passed to the detail screen.
                    GetTempertureData.ResultDataBean.DataBean dataBean = mMainHisLvAdapter.getDatas().get(position);
                    DetailShowActivity.openDetailShowActivity(MainActivity.this,
                            dataBean.testDate,
                            dataBean.tempType,
                            dataBean.temperature);
                }
            }
        });

        // The ScrollView does the scrolling and the list sits inside it, so reaching the bottom is
        // detected here rather than on the list itself.
        m_sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 最后一个子控件的底部位置
                int scaleHeight = m_sv.getChildAt(m_sv.getChildCount() - 1).getBottom();

                // 滚动容器的高度：
                int scrollHeight = m_sv.getHeight();

                // 容器滚动的高度：
                int scrollWindow = m_sv.getScrollY();

                // 子容器滚动到底部的计算公式：
                if (scaleHeight - (scrollHeight + scrollWindow) == 0) {
                    // The bottom counts only on an exact match. For example, with the last child's
                    // bottom at 2400, a height of 1600 and scrollY 800, 2400 − (1600 + 800) = 0
                    // triggers; at scrollY 799 nothing happens.
                    LogUtils.i(TAG, "滑到到底部了");
                    //防止加载太频繁  这里判断下 上次加载的时间与本次加载的时间 超过3秒后才允许加载更多新数据
                    long currentTimeMillis = System.currentTimeMillis();
                    // For example, with the last load at 10 000 ms, a bottom reached at 12 500 ms
                    // is ignored (2 500 is not more than 3 000), while one at 13 001 ms loads.
                    if (currentTimeMillis - lastLoadingTime > 3 * 1000) {
                        LogUtils.i(TAG, "---------加载更多");
                        // The time is stamped even in visitor mode, where no load follows.
                        lastLoadingTime = currentTimeMillis;
                        if (!TAppConfig.isVisitorModel) {
                            getButtomValue();
                        }
                    }
                }
            }
        });

    }


    /**
     * ACTION_TIME_TICK is delivered once a minute, and only to receivers registered in code, which
     * is why the clock text relies on this runtime registration.
     */
    private void registerReceiver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(myReceiver, filter);
    }


    /**
     * 拉取用户信息 显示用户昵称
     */
    private void disUserName() {
        // Visitors get a fixed label. Other users get the stored nickname.
        if (TAppConfig.isVisitorModel) {
            ViewUtils.setTextViewStr(main_login_userName_tv, "访客");
        } else {
            String nickName = TemUtils.getUerNickName();
            ViewUtils.setTextViewStr(main_login_userName_tv, nickName);
        }
    }


    /**
     * Visitor mode only shows a toast and opens nothing. go2qushi and addTem below follow the same
     * rule.
     */
    public void go2setting(View v) {
        if (TAppConfig.isVisitorModel) {
            ToastUtil.show(R.string.fkbyxjr);
            return;
        }
        startActivity(SettingActivity.class, null);
    }

    public void go2qushi(View v) {
        if (TAppConfig.isVisitorModel) {
            ToastUtil.show(R.string.fkbyxjr);
            return;
        }
        startActivity(TemperatureCurveActivity.class, null);
    }


    /**
     * Opened for a result. When it returns with AddTemperatureActivity.RESULT_CODE,
     * onActivityResult reloads the list from page 1.
     */
    public void addTem(View v) {
        if (TAppConfig.isVisitorModel) {
            ToastUtil.show(R.string.fkbyxjr);
            return;
        }

        Intent intent = new Intent(this, AddTemperatureActivity.class);
        startActivityForResult(intent, AddTemperatureActivity.REQUEST_CODE);
    }


    /**
     * Releases each thing set up in initView and initData: the EventBus subscription, the
     * Bluetooth state listener, the time receiver and the manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        BlueManager.getInstance().removeBluetoothStationListener(mIBlueStationListener);
        mIBlueStationListener = null;

        // The null check covers the case where initData never reached registerReceiver. In that
        // case unregisterReceiver would throw for an unknown receiver.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }

        // Calls exitTgManager and then drops the reference, so callbacks that test mTgManager for
        // null see it as gone.
        if (mTgManager != null) {
            mTgManager.exitTgManager();
            mTgManager = null;
        }
    }


    /**
     * The result is handled in onActivityResult, which passes the returned intent to dealUserSwit.
     */
    public void main_login_user_rl(View v) {
        Intent intent = new Intent(this, PeopleChooseActivity.class);
        startActivityForResult(intent, PeopleChooseActivity.REQUEST_CODE);
    }


    @Override
    public void onClick(View v) {
        // Only m_jqqsh_iv is registered with this listener. Other ids fall through the switch.
        switch (v.getId()) {
            case R.id.m_jqqsh_iv:
                m_jqqsh_iv_Click();
                break;
        }
    }

    private void m_jqqsh_iv_Click() {
        if (TAppConfig.isVisitorModel) {
            LogUtils.i(TAG, "访客模式 近期趋势按钮不可点击");
            return;
        }
    }


    /**
     * Shows the current time through formatTime22. Called once from initData and then on every
     * minute tick.
     */
    private void timeChange() {
        LogUtils.i(TAG, "----timeChange---");
        String formatTime = TimeUtils.formatTime22(System.currentTimeMillis());
        ViewUtils.setTextViewStr(main_time_tv, formatTime);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter only admits TIME_TICK.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                //时间变化 刷新显示
                timeChange();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes must both match. Any other result, such as the user backing
        // out, leaves the screen unchanged.
        if (requestCode == PeopleChooseActivity.REQUEST_CODE && resultCode == PeopleChooseActivity.RESULT_CODE) {
            LogUtils.i(TAG, "人物选择 界面刚退出");
            dealUserSwit(data);
        } else if (requestCode == AddTemperatureActivity.REQUEST_CODE && resultCode == AddTemperatureActivity.RESULT_CODE) {
            LogUtils.i(TAG, "添加温度 界面刚退出");
            resetHisLvAdater();
            getButtomValue();
        }

    }


    /**
     * Returns without doing anything unless the chooser reports that the user changed.
     */
    private void dealUserSwit(Intent data) {
        boolean isChange = data.getBooleanExtra(PeopleChooseActivity.IsChange, false);
        LogUtils.i(TAG, "---------isChange = " + isChange);
        if (isChange) {
            disUserName();
            ViewUtils.setTextViewStr(m_mesure_station_tv, "--");
            ViewUtils.setTextViewStr(m_bishangci_tv, "--");
            // Empties the history and the comparison text. With an empty list, main_norecord_tv is
            // shown.
            if (mMainHisLvAdapter != null) {
                mMainHisLvAdapter.setDatas(null);
                if (mMainHisLvAdapter.getCount() > 0) {
                    ViewUtils.goneView(main_norecord_tv);
                } else {
                    ViewUtils.displayView(main_norecord_tv);
                }
            }
            // Visitors get no "no record" text, while normal users get page 1 of the new user's
            // history.
            if (TAppConfig.isVisitorModel) {
                ViewUtils.goneView(main_norecord_tv);
            }
            if (!TAppConfig.isVisitorModel) {
                startPage = 1;
                getButtomValue();
            }

        }
    }


    /**
     * 接收 CommonEventBus 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEventBus bus) {
        // Uses a substring test on whichReceive, so a receiver string that names several
        // activities also reaches this screen.
        if (bus.whichReceive.contains(MainActivity.class.getSimpleName())) {
            LogUtils.i(TAG, "MainActivity--onEventMainThread接收到CommonEventBus信息--" + bus.toString());
            if (bus.cmd == UnitSwitchActivity.CHANGE) {
                // For CHANGE the content must be an Integer unit. Any other content type fails on
                // this cast.
                willUnit = (Integer) bus.getContent();
                // The list is re-rendered before the unit is sent to the device. sendUnit2Scale
                // does nothing when the device is not connected, but the text views are still
                // converted on screen.
                if (mMainHisLvAdapter != null) {
                    mMainHisLvAdapter.updateUnit();
                }
                LogUtils.i(TAG, "MainActivity--onEventMainThread---接收到下发单位给秤的指令");
                sendUnit2Scale(willUnit);
                updateTextViewUnitValue();
            } else if (bus.cmd == TgUpLoadDataUtil.UPLOADSUCCESS) {
                LogUtils.i(TAG, "MainActivity--onEventMainThread---接收到上传数据成功--重新拉取一遍列表");
                if (!NetUtils.available()) {
                    return;
                }
                // UPLOADSUCCESS clears the list and reloads from page 1. With no network the old list
                // stays as it is.
                startPage = 0;
                if (mMainHisLvAdapter != null) {
                    mMainHisLvAdapter.setDatas(null);
                }
                startPage = 1;
                getButtomValue();
            } else if (bus.cmd == ModifyNameActivity.ModifyName_Success) {
                // Only the name label is refreshed after a nickname change.
                disUserName();
            }
        }
    }


    /**
     * Converts the value and unit text that are already on screen, plus the difference text,
     * through TemGunUtil. No new reading is needed.
     */
    private void updateTextViewUnitValue() {
        TemGunUtil.updateDV2RV(main_wendu_value_tv, main_wendu_unit_tv);

        TemGunUtil.updateDV2RV2(m_bishangci_tv);
    }

    /**
     * Sends nothing while the device is disconnected. On the next connect, onConnected pushes the
     * stored unit for the device name it checks.
     */
    private void sendUnit2Scale(int unit) {
        if (mTgManager == null) {
            return;
        }
        if (mTgManager.isConnect()) {
            willUnit = unit;
            LogUtils.i(TAG, "下发了单位信息给秤--设置单位 unit=" + unit);
            if (unit == 0) {
                if (mTgManager != null) {
                    mTgManager.setUnitC();
                }
            } else {
                if (mTgManager != null) {
                    mTgManager.setUnitF();
                }
            }
        }
    }


    private String getFuHao(float result) {
        return (result > 0) ? "+" : "";
    }

    private static final String EMPTY = "";
    private static final String PLUS = "+";
    private static final String DASH = "--";

    @Override
    protected void activityHandleMsg(Message msg) {

    }

    @Override
    protected boolean isInitMainBaseHandle() {
        return true;
    }
}
