/*
 * Parses notification frames from an electrode body-fat scale and turns them into callback events.
 * resultAnalysis filters each frame (minimum length, repeat of the previous frame, XOR check byte,
 * head byte 0x51) and hands it to dealBLEData, which XOR-decodes the payload and dispatches on the
 * command byte. Measurement and offline-record commands arrive as two packets that are stitched
 * into fixed 29-byte buffers, and packet 2 triggers parseData, which reads weight, impedances and
 * the stored user profile and runs the Holtek body-fat algorithm. setMeasureCallback must be
 * called first, since frames are ignored while no callback is set, and every callback is delivered
 * through BaseHandle.post.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8;

import android.os.Message;

import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8MesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8ScaleUserInfo;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8Users;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.interfaces.Dj8MeasureCallback;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.holtek.libHTBodyfat.HTBodyResultTwoLegs;

import java.util.Arrays;

/**
 * 蓝牙返回结果分析
 */
public class Dj8BytesAnalysis extends BaseHandle {
    private static final String TAG = "Dj8BytesAnalysis";
    private Dj8MeasureCallback dj8MeasureCallback;
    private String connectName;
    private String connectAddress;

    //手环解密
    private final byte EncryptionByte[] = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Last frame seen while a callback was set; compared with Arrays.equals, so matching content,
     * not identity, decides a repeat.
     */
    byte[] lastReceiveData;
    /**
     * Armed by needUpdateUserInfo2Front(true) and cleared by dealUserInfoCmd after the first
     * user-info acknowledgement, so setUserInfoSuccess fires once per arming.
     */
    boolean needUpdateUserInfo2Front;

    public Dj8BytesAnalysis() {
    }

    /**
     * 设置用户信息变动或者设置用户信息成功的回调监听
     *
     * @param dj8MeasureCallback
     */
    void setMeasureCallback(Dj8MeasureCallback dj8MeasureCallback) {
        // Must be set before frames arrive: resultAnalysis discards every frame while this is
        // null, and the posted runnables read it when they run.
        this.dj8MeasureCallback = dj8MeasureCallback;
    }

    /**
     * Frame layout: byte 0 head, byte 1 length, byte 2 command, byte 3 packet info, bytes 4 up to
     * the second-to-last byte payload, last byte check.
     */
    void resultAnalysis(byte[] value) {
        LogUtils.i(TAG, "connectName = " + connectName + "---Dj8BytesAnalysis接收到信息：" + BytesUtils.bytes2HexStr(value));
        // Five bytes is the smallest frame: four header bytes plus the check byte.
        if (null == value || value.length < 5) {
            return;
        }
        if (null != dj8MeasureCallback) {
            //如果两次接收到的数据一摸一样 则忽略处理
            if (Arrays.equals(value, lastReceiveData)) {
                LogUtils.i(TAG, "接收到的数据 与 上一次接收到的数据是一样的忽略处理 被return掉");
                return;
            }
            // Stored before the checksum and head tests, so even a rejected frame becomes the
            // reference for the next comparison, and an identical next frame is dropped either
            // way.
            lastReceiveData = value;
        } else {
            return;
        }
        int head = value[0] & 0xff;
        // len is only compared with 2 in dealBLEData; the payload size comes from the array length
        // instead.
        int len = value[1];
        int cmd = value[2] & 0xff;

        // The check byte is the XOR of every byte between the head and the check byte itself; for
        // frame 51 03 02 00 01, 03^02^00 = 01 matches the last byte, so it passes.
        byte jyzh = computerJYW(value);
        if (jyzh != value[value.length - 1]) {
            LogUtils.i(TAG, "接收到的数据校验位 不正确 被return掉");
            return;
        }

        // Frames with any other head byte pass the checks but are dropped here.
        if (head == 0x0051) {
            dealBLEData(value, len, cmd);
        }
    }

    private void dealBLEData(byte[] bytes, int len, int cmd) {
        // Subtracts the four header bytes and the trailing check byte; a 20-byte frame yields 15
        // payload bytes.
        int szSecretLen = bytes.length - 5;//实际数组内容
        byte[] szSecret = null;
        // When len is at most 2 or there is no payload, szSecret stays null and each command case
        // handles null itself.
        if (len > 2 && szSecretLen > 0) {//数据长度 大于2 数据内容不为空  需要解码处理
            szSecret = new byte[szSecretLen];
            System.arraycopy(bytes, 4, szSecret, 0, szSecretLen);//获取实际内容
            // Decoding works in place on the copy, so the caller's frame is left as received.
            szSecret = dataDecryption(szSecret);//解码 还原内容
            LogUtils.i(TAG, "接收到的解析后的纯内容数据 realDatas = " + BytesUtils.bytes2HexStr(szSecret));
        }
        switch (cmd) {
            case 0x01://唤醒
                LogUtils.i(TAG, "----秤端唤醒");
                // Wake is reported only when at least two decoded bytes exist; the first two are
                // passed through.
                if (null != szSecret && szSecret.length >= 2) {
                    final byte[] finalRealDatas = szSecret;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dj8MeasureCallback.onScaleWake(finalRealDatas[0], finalRealDatas[1]);
                        }
                    });
                }
                break;
            case 0x02://睡眠
                LogUtils.i(TAG, "----秤端睡眠");
                // Sleep is reported whether or not a payload came with it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dj8MeasureCallback.onScaleSleep();
                    }
                });
                break;
            case 0x05://同步时间
                LogUtils.i(TAG, "----同步时间");
                // receiveTime makes its own length checks on the decoded bytes.
                if (null != szSecret)
                    receiveTime(szSecret);
                break;
            case 0x0E://测量结果-实时数据
                if (null == szSecret) {
                    break;
                }
                // Byte 3 is not part of the encoded payload; getHLByte splits it and the code
                // treats the first part as the packet total and the second as this packet's
                // number. Only numbers 1 and 2 are acted on.
                byte[] splitInfo1 = BytesUtils.getHLByte(bytes[3]);
                int splitSum1 = splitInfo1[0];//总包数
                int splitNO1 = splitInfo1[1];//包序号
                if (splitNO1 == 0x01) {//第一包
                    LogUtils.i(TAG, "----秤端接收到测量第一包 total=" + splitSum1 + "---current=" + splitNO1 + "---realDatas.length=" + szSecret.length);
                    // Packet 1 clears the buffer before copying, so fields this measurement does
                    // not fill read as zero rather than leftovers from an earlier one.
                    Arrays.fill(measureDatas, (byte) 0);
                    System.arraycopy(szSecret, 0, measureDatas, 0, Math.min(szSecret.length, measureDatas.length));//重置测量数据 并赋值第一包内容
                } else if (splitNO1 == 0x02) {//第二包
                    LogUtils.i(TAG, "----秤端接收到测量第二包 total=" + splitSum1 + "---current=" + splitNO1 + "---realDatas.length=" + szSecret.length);
                    // Packet 2 is written from offset 15, overwriting anything packet 1 placed
                    // there; at most 14 bytes fit, so a 15-byte packet 2 contributes only 14.
                    System.arraycopy(szSecret, 0, measureDatas, 15, Math.min(szSecret.length, measureDatas.length - 15));//拼接第二包内容
                    // Parsing runs only on packet 2 and uses whatever the buffer holds from the
                    // latest packet 1.
                    dealMeasureData(measureDatas);//数据处理
                }
                break;
            case 0x0F://测量结果-离线数据
                if (null == szSecret) {
                    break;
                }
                // Same two-packet scheme as the live result, with a separate buffer so an offline
                // record does not mix with a live one.
                byte[] splitInfo2 = BytesUtils.getHLByte(bytes[3]);
                int splitSum2 = splitInfo2[0];//总包数
                int splitNO2 = splitInfo2[1];//包序号
                if (splitNO2 == 0x01) {//第一包
                    LogUtils.i(TAG, "----秤端接收到离线数据第一包 total=" + splitSum2 + "---current=" + splitNO2 + "---realDatas.length=" + szSecret.length);
                    Arrays.fill(hisMeasureDatas, (byte) 0);
                    System.arraycopy(szSecret, 0, hisMeasureDatas, 0, Math.min(szSecret.length, hisMeasureDatas.length));//重置测量数据 并赋值第一包内容
                } else if (splitNO2 == 0x02) {//第二包
                    LogUtils.i(TAG, "----秤端接收到离线数据第二包 total=" + splitSum2 + "---current=" + splitNO2 + "---realDatas.length=" + szSecret.length);
                    System.arraycopy(szSecret, 0, hisMeasureDatas, 15, Math.min(szSecret.length, hisMeasureDatas.length - 15));//拼接第二包内容
                    dealHisMeasureData(hisMeasureDatas);//数据处理
                }
                break;
            case 0x10://离线数据读取完成
                LogUtils.i(TAG, "----历史数据完成");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dj8MeasureCallback.getHisDataFinish();
                    }
                });
                break;
            case 0x06://设置用户信息
                LogUtils.i(TAG, "----下发用户信息成功");
                // Called even when szSecret is null; dealUserInfoCmd ignores that case.
                dealUserInfoCmd(szSecret);
                break;
            case 0x0D://低压时主动上发电池信息
                LogUtils.i(TAG, "----秤端在低压时主动上发电池信息 " + BytesUtils.bytes2HexStr(szSecret));
                //电量少的回调
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Fires on every 0x0D frame; the payload is only logged.
                        dj8MeasureCallback.onPowLow();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Each instance (one per connected scale) keeps its own buffer. Packet 1 and packet 2 of one
     * measurement must arrive in order.
     */
    private final byte[] measureDatas = new byte[29];//多包

    /**
     * 测量的数据
     *
     * @param measureData
     */
    private void dealMeasureData(final byte[] measureData) {
        LogUtils.i(TAG, "----秤端接收到测量结果(共两包) " + BytesUtils.bytes2HexStr(measureData));
        // A null result (no stored user) means no callback at all.
        final Dj8MesureResult dj8MesureResult = parseData(measureData);
        if (dj8MesureResult != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    dj8MeasureCallback.onReceiveMeasureResult(dj8MesureResult);
                }
            });
        }
    }

    /**
     * Offline-record buffer of 29 bytes: 15 from packet 1 plus 14 from packet 2, exactly the
     * indexes 0 to 28 that parseData reads.
     */
    private final byte[] hisMeasureDatas = new byte[29];//多包

    /**
     * 离线的数据
     *
     * @param measureData
     */
    private void dealHisMeasureData(final byte[] measureData) {
        LogUtils.i(TAG, "----秤端接收到离线数据(共两包) " + BytesUtils.bytes2HexStr(measureData));
        final Dj8MesureResult dj8MesureResult = parseData(measureData);
        if (dj8MesureResult != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    dj8MeasureCallback.onReceiveHisMeasureResult(dj8MesureResult);
                }
            });
        }
    }

    /**
     * 解析称端结果
     *
     * @param measureData
     * @return
     */
    private Dj8MesureResult parseData(byte[] measureData) {
        // Buffer layout: 0 user number, 1 time and record type, 2 to 9 time, 10-11 weight, 12-13
        // fat percent, 14 unit, 15 to 26 six impedances in two-byte pairs, 27 heart rate, 28
        // electrode count.
        byte userId = measureData[0];//秤端用户序号
        // Time is decoded only when the first part is 0; otherwise measureTime stays null.
        byte[] timeAndRecordType = BytesUtils.getHLByte(measureData[1]);
        int timeType = timeAndRecordType[0];
        int recordType = timeAndRecordType[1];
        String timeStr = null;
        if (timeType == 0x00) {
            if (recordType == 0x00) {//固定点时间格式 yyyyMMddHHmmss
                // Each two-byte field is passed with its higher index first, the same for every
                // field below.
                int year2 = BytesUtils.getIntFrom2Byte(measureData[3], measureData[2]);
                int Month = measureData[4];
                int date = measureData[5];
                int hours = measureData[6];
                int minute = measureData[7];
                int second = measureData[8];
                int mills = measureData[9];
                sb1.setLength(0);
                // Values below 10 get a leading zero, so 5 becomes "05" and the string reads
                // year-MM-dd HH:mm:ss.
                sb1.append(year2).append("-");
                if (Month < 10) {
                    sb1.append("0").append(Month).append("-");
                } else {
                    sb1.append(Month).append("-");
                }
                if (date < 10) {
                    sb1.append("0").append(date).append(" ");
                } else {
                    sb1.append(date).append(" ");
                }
                if (hours < 10) {
                    sb1.append("0").append(hours).append(":");
                } else {
                    sb1.append(hours).append(":");
                }
                if (minute < 10) {
                    sb1.append("0").append(minute).append(":");
                } else {
                    sb1.append(minute).append(":");
                }
                if (second < 10) {
                    sb1.append("0").append(second);
                } else {
                    sb1.append(second);
                }
                timeStr = sb1.toString();
            } else if (recordType == 0x01) {//UTC时间
                // UTC records keep seconds in bytes 6 to 9; bytes 2 to 5 are not read in this
                // format.
                byte[] bs = new byte[4];
                System.arraycopy(measureData, 6, bs, 0, 4);
                long longFromBytes = BytesUtils.getLongFromBytes(bs);//获取时间 秒数
                timeStr = TimeUtils.formatTime1(longFromBytes * 1000);//秒转毫秒
            }
        }
        int weightInt = BytesUtils.getIntFrom2Byte(measureData[11], measureData[10]);
        // Weight is sent in hundredths of a kilogram: 6543 gives 65.43.
        float weight = (float) (weightInt * 1.0 / 100);//体重 kg
        // Only logged; the fat percentage in the result comes from the algorithm instead.
        int fatPercentInt = BytesUtils.getIntFrom2Byte(measureData[13], measureData[12]);
        byte unit = measureData[14];//单位
        int ljzk = BytesUtils.getIntFrom2Byte(measureData[16], measureData[15]);//两脚阻抗
        int zjzk = BytesUtils.getIntFrom2Byte(measureData[18], measureData[17]);//左脚阻抗
        int yjzk = BytesUtils.getIntFrom2Byte(measureData[20], measureData[19]);//右脚阻抗
        int zszk = BytesUtils.getIntFrom2Byte(measureData[22], measureData[21]);//左手阻抗
        int yszk = BytesUtils.getIntFrom2Byte(measureData[24], measureData[23]);//右手阻抗
        int zqshzk = BytesUtils.getIntFrom2Byte(measureData[26], measureData[25]);//全身阻抗
        byte heart = measureData[27];//心率
        byte djCount = measureData[28];//电极次数

        LogUtils.i(TAG, "解析到的数据：时间=" + timeStr + "--weight=" + weight + "--fat=" + fatPercentInt + "--unit=" + unit
                + "--ljzk=" + ljzk + "--zjzk=" + zjzk + "--yjzk=" + yjzk + "--zszk=" + zszk + "--yszk=" + yszk + "--zqshzk=" + zqshzk + "--heart=" + heart + "--djCount=" + djCount);

        // Users are looked up by the decimal string of the signed user byte; without a stored
        // profile there is no age, sex or height for the algorithm, so the record is dropped.
        Dj8ScaleUserInfo userInfo = Dj8Users.getInstance().getUser("" + userId);
        if (userInfo == null) {
            LogUtils.i(TAG, "---dev---出错-异常---解析的时候未找到用户信息 被return  userid = " + userId);
            return null;
        }
        int age = userInfo.getAge();
        int sex = userInfo.getSex();
        int height = userInfo.getHeight();
        // Raw impedances go into the algorithm input; the two-feet value is added only in the
        // four-electrode branch.
        HTBodyBasicInfo basicInfo = new HTBodyBasicInfo(sex, height, weight, age);
        basicInfo.htZAllBodyImpedance = zqshzk;
        basicInfo.htZLeftLegImpedance = zjzk;
        basicInfo.htZRightLegImpedance = yjzk;
        basicInfo.htZLeftArmImpedance = zszk;
        basicInfo.htZRightArmImpedance = yszk;
        Dj8MesureResult dj8MesureResult = new Dj8MesureResult();
        dj8MesureResult.userId = userId;
        dj8MesureResult.measureTime = timeStr;
        dj8MesureResult.weight = weight;
        dj8MesureResult.djCount = djCount;
        dj8MesureResult.heart = heart;
        dj8MesureResult.ljzk = ljzk;
        dj8MesureResult.zjzk = zjzk;
        dj8MesureResult.yjzk = yjzk;
        dj8MesureResult.zszk = zszk;
        dj8MesureResult.yszk = yszk;
        dj8MesureResult.zqshzk = zqshzk;
        dj8MesureResult.unit = unit;

        //电极次数=4
        if (djCount == 4) {
            // With four electrodes the two-legs model runs on the two-feet impedance, and its
            // result code is stored as measureType.
            basicInfo.htTwoLegsImpedance = ljzk;
            HTBodyResultTwoLegs result = new HTBodyResultTwoLegs();
            int resultCode = result.getBodyfatWithBasicInfo(basicInfo);
            dj8MesureResult.measureType = resultCode;
            // A non-zero code leaves every derived field at its default while the raw values are
            // still returned.
            if (resultCode == 0) {
                dj8MesureResult.bmi = result.htBMI;
                dj8MesureResult.bmr = result.htBMR;
                dj8MesureResult.vfat = result.htVFAL;
                dj8MesureResult.boneMass = result.htBoneKg;
                dj8MesureResult.fatP = result.htBodyfatPercentage;
                dj8MesureResult.fatKg = result.htBodyfatKg;
                dj8MesureResult.waterP = result.htWaterPercentage;
                dj8MesureResult.muscleKg = result.htMuscleKg;
                dj8MesureResult.muscleP = result.htMusclePercentage;
                dj8MesureResult.bodyAge = result.htBodyAge;
                dj8MesureResult.bodyScore = result.htBodyScore;
                dj8MesureResult.proteinP = result.htProteinPercentage;
                dj8MesureResult.bodyfatSubcutP = result.htBodyfatSubcut;
                dj8MesureResult.bodyfatSubcutKg = result.htBodyfatSubcutKg;
                dj8MesureResult.idealWeightKg = result.htIdealWeightKg;
                dj8MesureResult.bodyfatFreeMass = result.htBodyfatFreeMass;
            }
        } else if (djCount == 8) {
            // Eight electrodes use the whole-body model, whose result code is not stored; any
            // other count returns only the raw values.
            HTBodyResultAllBody result = new HTBodyResultAllBody();
            int resultCode = result.getBodyfatWithBasicInfo(basicInfo);
            if (resultCode == 0) {
                dj8MesureResult.bmi = result.htBMI;
                dj8MesureResult.bmr = result.htBMR;
                dj8MesureResult.vfat = result.htVFAL;
                dj8MesureResult.boneMass = result.htBoneKg;
                dj8MesureResult.fatP = result.htBodyfatPercentage;
                dj8MesureResult.fatKg = result.htBodyfatKg;
                dj8MesureResult.waterP = result.htWaterPercentage;
                dj8MesureResult.muscleKg = result.htMuscleKg;
                dj8MesureResult.muscleP = result.htMusclePercentage;
                dj8MesureResult.bodyAge = result.htBodyAge;
                dj8MesureResult.bodyScore = result.htBodyScore;
                dj8MesureResult.proteinP = result.htProteinPercentage;
                dj8MesureResult.bodyfatSubcutP = result.htBodyfatSubcut;
                dj8MesureResult.bodyfatSubcutKg = result.htBodyfatSubcutKg;
                dj8MesureResult.idealWeightKg = result.htIdealWeightKg;
                dj8MesureResult.bodyfatFreeMass = result.htBodyfatFreeMass;
            }
        }
        return dj8MesureResult;
    }

    /**
     * Scratch builder shared by parseData and receiveTime; each clears it with setLength(0) before
     * use.
     */
    StringBuilder sb1 = new StringBuilder();

    private void dealUserInfoCmd(byte[] szSecret) {
        //反馈可能有一个或两个 只需要反馈一次给前端就行
        if (null != szSecret && needUpdateUserInfo2Front) {
            needUpdateUserInfo2Front = false;
            post(new Runnable() {
                @Override
                public void run() {
                    dj8MeasureCallback.setUserInfoSuccess();
                }
            });
        }
    }

    private void receiveTime(byte[] szSecret) {
        if (szSecret.length < 2) {
            return;
        }
        int timeType = szSecret[0] & 0xff;
        int recordType = szSecret[1] & 0xff;
        // Formats 0/0 and 0/1 read up to index 9, so they need at least ten bytes. Any other
        // combination skips both branches below and still posts type 0 with a null string and time
        // 0.
        if (timeType == 0x00 && recordType <= 0x01 && szSecret.length < 10) {
            return;
        }
        String timeStr = null;
        long utcTimeLong = 0;
        int type = 0;
        // Both formats pass the time as epoch milliseconds.
        if (timeType == 0x00 && recordType == 0x00) {//固定点时间格式 yyyyMMddHHmmss
            type = 0;
            int year2 = BytesUtils.getIntFrom2Byte(szSecret[3], szSecret[2]);
            int Month = szSecret[4];
            int date = szSecret[5];
            int hours = szSecret[6];
            int minute = szSecret[7];
            int second = szSecret[8];
            int mills = szSecret[9];
            sb1.setLength(0);
            sb1.append(year2).append("-");
            if (Month < 10) {
                sb1.append("0").append(Month).append("-");
            } else {
                sb1.append(Month).append("-");
            }
            if (date < 10) {
                sb1.append("0").append(date).append(" ");
            } else {
                sb1.append(date).append(" ");
            }
            if (hours < 10) {
                sb1.append("0").append(hours).append(":");
            } else {
                sb1.append(hours).append(":");
            }
            if (minute < 10) {
                sb1.append("0").append(minute).append(":");
            } else {
                sb1.append(minute).append(":");
            }
            if (second < 10) {
                sb1.append("0").append(second);
            } else {
                sb1.append(second);
            }
            timeStr = sb1.toString();
            // The built string is parsed back to get the millisecond value sent along with it.
            utcTimeLong = TimeUtils.parseFormatter1Time(timeStr).getTime();
        } else if (0 == timeType && 1 == recordType) {//UTC时间
            type = 1;
            byte[] bs = new byte[4];
            System.arraycopy(szSecret, 6, bs, 0, 4);
            utcTimeLong = BytesUtils.getLongFromBytes(bs) * 1000;//获取时间 秒数, 秒转毫秒
            timeStr = TimeUtils.formatTime1(utcTimeLong);
        }
        // Copies that the anonymous Runnable can capture, since type, timeStr and utcTimeLong are
        // reassigned above.
        int finalType = type;
        String finalTimeStr = timeStr;
        long finalUtcTimeLong = utcTimeLong;
        post(new Runnable() {
            @Override
            public void run() {
                dj8MeasureCallback.receiveTime(finalType, finalTimeStr, finalUtcTimeLong);
            }
        });
    }

    public void setConnectName(String connectName) {
        this.connectName = connectName;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }


    /**
     * 校验位
     *
     * @param value
     * @return
     */
    private byte computerJYW(byte[] value) {
        // Accumulating in an int sign-extends negative bytes, but the cast keeps only the low
        // eight bits, which equal the byte-wise XOR.
        int a = 0;
        for (int i = 1; i < value.length - 1; i++) {
            a ^= value[i];
        }
        return (byte) a;
    }

    /**
     * 手环解码
     * <p>
     * 数据（m）解码：重复数组一定次数，按顺序参与异或运算。
     */
    private byte[] dataDecryption(byte[] data) {
        // The key index j advances with i and wraps by modulo, so with the six-byte
        // EncryptionByte, payload byte 7 is XORed with key byte 1.
        for (int i = 0, j = 0; i < data.length; i++, j++) {
            data[i] = (byte) (data[i] ^ EncryptionByte[j % EncryptionByte.length]);
        }
        return data;
    }

    /**
     * Required by BaseHandle; results leave through post instead of messages.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Call with true before sending user info so that the next acknowledgement reaches
     * setUserInfoSuccess.
     */
    public void needUpdateUserInfo2Front(boolean needUpdateUserInfo2Front) {
        this.needUpdateUserInfo2Front = needUpdateUserInfo2Front;
    }
}
