/*
 * Builds the byte frames the app writes to the eight-electrode device. Each frame has an address
 * byte, a length byte equal to the frame size minus 3, a type byte, the constant 0x11, a payload
 * and a trailing checksum byte. The address byte is 0xA1 when dataType is 0 and 0xA2 otherwise,
 * and it is fixed at 0xA1 for the heartbeat and the ACKs. The payload is XOR-masked by
 * dataEncryption and copied in at offset 4. addJYW then fills the checksum, so the checksum covers
 * the masked bytes. Each builder returns a new SendMessage whose datas and srcDatas hold one
 * array; only the heartbeat is built once and cached.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8;

import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.utils.BytesUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Instance methods share the masking key field; addJYW is static so the static heartbeat builder
 * can use it too.
 */
public class Dj8BytesMake
{
    //加密字段
    private final byte[] EncryptionByte = {0x16, 0x15, 0x14, 0x13, 0x12, 0x11};
    /**
     * Shared by all instances and filled on the first getDj8HeartSendMessage call. The same
     * SendMessage and array are then returned each time, so changing them changes every later
     * heartbeat.
     */
    private static SendMessage dj8HeartSendMessage = null;

    /**
     * 获取8电极心跳包
     */
    public static SendMessage getDj8HeartSendMessage()
    {
        if (dj8HeartSendMessage == null)
        {
            dj8HeartSendMessage = new SendMessage();
            dj8HeartSendMessage.desc = "8电极蓝牙心跳包";
            // Five bytes with no payload, so nothing is masked. The length byte 2 counts offsets 3
            // and 4, and the checksum comes out as 0x02 ^ 0x03 ^ 0x11 = 0x10.
            byte[] dj8heartBytes = new byte[5];
            //地址
            dj8heartBytes[0] = (byte) 0xA1;
            //长度
            dj8heartBytes[1] = 0x02;
            //类型
            dj8heartBytes[2] = 0x03;
            //数据段(读指令)
            dj8heartBytes[3] = 0x11;
            //校验
            byte[] datas = addJYW(dj8heartBytes);
            dj8HeartSendMessage.srcDatas = datas;
            dj8HeartSendMessage.datas = datas;
        }
        return dj8HeartSendMessage;
    }

    /**
     * 获取单位--app 主动下发
     *
     * @param dataType 0:读取指令。1：控制指令
     */
    public SendMessage getUnit(int dataType)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "获取单位";
        //７f
        byte[] datas = new byte[7];
        //地址
        if (dataType == 0)
        {
            // Any dataType other than 0 selects 0xA2, not only 1; the same rule holds in every
            // builder that takes dataType.
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x04;
        //数据段(读指令)
        datas[3] = 0x11;
        //数据
        byte[] temp = new byte[]{0x00, 0x00};
        //加密
        byte[] temp2 = dataEncryption(temp);
        // dataEncryption masks temp in place, so temp2 is the same array. Its two bytes land at
        // offsets 4 and 5, leaving offset 6 for the checksum. For the all-zero read payload the
        // masked bytes are just 0x16 and 0x15.
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 获取离线数据
     */
    public SendMessage getHistoryData(int dataType, int sequence)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "获取离线数据";
        //７f
        byte[] datas = new byte[7];
        //地址
        if (dataType == 0)
        {
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x10;
        //数据段(读指令)
        datas[3] = 0x11;
        //数据
        sequence = sequence & 0xFF;
        // sequence was masked to its low 8 bits, so 300 is sent as 44. Type 0x10 is the same one
        // getOffMeasure uses.
        byte[] temp = new byte[]{(byte) 0x00, (byte) sequence};
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 测量成功的ACK
     */
    public SendMessage getMeasureAck(int sequence)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "测量成功的ACK";
        //７f
        byte[] datas = new byte[7];
        //地址
        datas[0] = (byte) 0xA1;
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x0E;
        //数据段(读指令)
        datas[3] = 0x11;
        //数据
        sequence = sequence & 0xFF;
        // Same type 0x0E frame as getMeasureACKBle, but the first payload byte is always 0x00
        // here.
        byte[] temp = new byte[]{(byte) 0x00, (byte) sequence};
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 历史数据的ack
     */
    public SendMessage getHisMeasureAck(int sequence)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "历史数据的ack";
        //７f
        byte[] datas = new byte[7];
        //地址
        datas[0] = (byte) 0xA1;
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x0F;
        //数据段(读指令)
        datas[3] = 0x11;
        //数据
        sequence = sequence & 0xFF;
        // Same type 0x0F frame as getOffMeasureACK, but the first payload byte is always 0x00
        // here.
        byte[] temp = new byte[]{(byte) 0x00, (byte) sequence};
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 设置单位--app 主动下发
     *
     * @param dataType 0:读取指令。1：控制指令
     */
    public SendMessage setUnitBle(int dataType, int unitType)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "设置单位";
        //７f
        byte[] datas = new byte[7];
        //地址
        if (dataType == 0)
        {
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x04;
        //数据段(读指令)
        datas[3] = 0x11;
        //数据
        byte[] temp = new byte[]{0x01, (byte) unitType};
        //加密
        byte[] temp2 = dataEncryption(temp);
        // Under the same type 0x04 as getUnit, the payload is 0x01 and then the unit code, where
        // getUnit sends 0x00 0x00. unitType is cast, so only its low 8 bits are sent.
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] temd = addJYW(datas);
        sendMessage.datas = temd;
        sendMessage.srcDatas = temd;
        return sendMessage;
    }

    /**
     * 同步时间 app 主动下发
     */
    public SendMessage sysTime(int dataType, int timeType)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "同步时间";
        // Four header bytes, nine payload bytes at offsets 4–12 and the checksum at 13. The length
        // byte 0x0B counts offsets 3 through 13.
        byte[] datas = new byte[14];
        //地址
        if (dataType == 0)
        {
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = (byte) 0x0B;
        //类型
        datas[2] = 0x05;
        //数据段
        datas[3] = 0x11;
        //数据
        byte[] temp = new byte[9];
        // dataType is used twice: it picks the address byte and, cast to a byte, becomes the first
        // payload byte.
        temp[0] = (byte) dataType;
        // timeType 0 sends calendar fields; any other value sends a seconds count instead.
        if (timeType == 0)
        {
            // Fields come from the default time zone. Calendar numbers weekdays Sunday=1 to
            // Saturday=7, so the last payload byte runs from 0 (Sunday) to 6 (Saturday).
            Calendar calendar = Calendar.getInstance();
            temp[1] = (byte) (calendar.get(Calendar.YEAR) & 0xFF);
            // The year goes low byte first; shifting right by 8 leaves the high byte.
            temp[2] = (byte) (calendar.get(Calendar.YEAR) >> 8);
            //月份，这里需要加1(因为在在任何Calendar类型中，月份的表达都是0-11)
            temp[3] = (byte) ((calendar.get(Calendar.MONTH)) + 1);
            temp[4] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            //时间
            temp[5] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            temp[6] = (byte) calendar.get(Calendar.MINUTE);
            temp[7] = (byte) calendar.get(Calendar.SECOND);
            //周
            temp[8] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        }
        else
        {
            //UTC时间戳(秒)
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Calendar calendars = Calendar.getInstance(timeZone);
            // Whole seconds since the epoch. Bytes 1–4 stay zero and bytes 5–8 carry the low 32
            // bits, least significant first, so 0x12345678 is sent as 78 56 34 12.
            long timeS = calendars.getTimeInMillis() / 1000;
            temp[1] = 0x00;
            temp[2] = 0x00;
            temp[3] = 0x00;
            temp[4] = 0x00;
            temp[5] = (byte) ((timeS) & 0xFF);
            temp[6] = (byte) ((timeS >> 8) & 0xFF);
            temp[7] = (byte) ((timeS >> 16) & 0xFF);
            temp[8] = (byte) ((timeS >> 24) & 0xFF);
        }
        //加密
        byte[] temp2 = dataEncryption(temp);
        // The nine payload bytes outrun the six-byte key, so payload bytes 6–8 are masked with key
        // bytes 0–2 again.
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] temp3 = addJYW(datas);
        sendMessage.datas = temp3;
        sendMessage.srcDatas = temp3;
        return sendMessage;
    }

    /**
     * 下发用户信息 ---app 主动下发  <—(控制硬件)
     *
     * @param dataType            0:读取指令。1：控制指令
     * @param userHeight          单位cm
     * @param userAge             岁
     * @param userSex             性别0 女 1 男
     * @param userActivity        0和1 为 静态
     *                            2为轻度运动
     *                            3为 理性运动
     *                            4为 强度运动
     * @param userTrainningStatus 训练状态
     * @param target              目标  kg
     */
    public SendMessage sendUserInfon(int dataType, int userSar,
                                     int userHeight, int userAge, int userSex, int userActivity, int userTrainningStatus, float target)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "下发用户信息";

        // Four header bytes, seven payload bytes at offsets 4–10 and the checksum at 11; the
        // length byte 9 counts offsets 3 through 11.
        byte[] datas = new byte[12];
        //地址
        if (dataType == 0)
        {
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = (byte) 0x09;
        //类型
        datas[2] = 0x06;
        //数据段
        datas[3] = 0x11;
        //数据
        //用户识别
        byte[] temp = new byte[7];
        // userSar and userHeight are cast to byte, so values above 255 keep only their low 8 bits.
        temp[0] = (byte) userSar;
        //身高
        temp[1] = (byte) userHeight;
        //性别和年龄
        temp[2] = (byte) creatSexAge(userSex, userAge);
        //活动量
        temp[3] = (byte) userActivity;
        //训练状态
        temp[4] = (byte) userTrainningStatus;
        // The whole target goes in hundredths of a kilogram, the unit of the scale's weights: 65.25 gives 6525.
        byte[] targetBytes = BytesUtils.getHLint(Math.round(target * 100));
        // The two bytes from getHLint are stored in the reverse of its array order.
        temp[5] = targetBytes[1];
        temp[6] = targetBytes[0];
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] temp3 = addJYW(datas);
        sendMessage.datas = temp3;
        sendMessage.srcDatas = temp3;
        return sendMessage;
    }

    /**
     * 获取电池状态
     *
     * @param dataType 0:读取指令。1：控制指令
     */
    public SendMessage getBatterieStatus(int dataType)
    {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "获取电池状态";

        // One payload byte at offset 4. Masked with key byte 0x16, the 0x00 read byte goes out as
        // 0x16.
        byte[] datas = new byte[6];
        //地址
        if (dataType == 0)
        {
            datas[0] = (byte) 0xA1;
        }
        else
        {
            datas[0] = (byte) 0xA2;
        }
        //长度
        datas[1] = 0x03;
        //类型
        datas[2] = 0x0D;
        //数据段(读指令)
        datas[3] = 0x11;
        byte[] temp = new byte[1];
        temp[0] = 0x00;
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] temp3 = addJYW(datas);
        sendMessage.datas = temp3;
        sendMessage.srcDatas = temp3;
        return sendMessage;
    }

    /**
     * 获取BLE的命令的回复
     */
    public SendMessage getMeasureACKBle(boolean isSucess, int dataSa)
    {

        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "测量结果回应";

        byte[] datas = new byte[7];
        //地址
        datas[0] = (byte) 0xA1;
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x0E;
        //数据段
        datas[3] = 0x11;
        //数据段
        byte[] temp = new byte[2];
        //成功
        if (isSucess)
            temp[0] = 0x00;
        else //失败
            temp[0] = 0x01;
        // Success sends 0x00 and failure sends 0x01, followed by dataSa cut to its low 8 bits by
        // the cast.
        temp[1] = (byte) dataSa;
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 获取离线数据的命令的回复
     */
    public SendMessage getOffMeasureACK(boolean isSucess, int dataSa)
    {

        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "测量结果回应";

        byte[] datas = new byte[7];
        //地址
        datas[0] = (byte) 0xA1;
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x0F;
        //数据段
        datas[3] = 0x11;
        //数据段
        byte[] temp = new byte[2];
        //成功
        if (isSucess)
            temp[0] = 0x00;
        else //失败
            temp[0] = 0x01;
        // Same flag rule as getMeasureACKBle, but with type 0x0F, the type getHisMeasureAck also
        // uses.
        temp[1] = (byte) dataSa;
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 获取离线数据的命令的回复
     */
    public SendMessage getOffMeasure(boolean isSucess, int dataSa)
    {

        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = "测量结果回应";

        byte[] datas = new byte[7];
        //地址
        datas[0] = (byte) 0xA1;
        //长度
        datas[1] = 0x04;
        //类型
        datas[2] = 0x10;
        //数据段
        datas[3] = 0x11;
        //数据段
        byte[] temp = new byte[2];
        // Unlike the two ACK builders above, true yields 0x01 and false yields 0x00 here.
        if (!isSucess)
            temp[0] = 0x00;
        else
            temp[0] = 0x01;
        temp[1] = (byte) dataSa;
        //加密
        byte[] temp2 = dataEncryption(temp);
        System.arraycopy(temp2, 0, datas, 4, temp2.length);
        //校验
        byte[] tempd = addJYW(datas);
        sendMessage.datas = tempd;
        sendMessage.srcDatas = tempd;
        return sendMessage;
    }

    /**
     * 异或校验
     */
    private static byte[] addJYW(byte[] bytes)
    {
        // Starts at index 1, so the address byte is left out. The loop stops before the last
        // index, whose old value is overwritten with the result. The array is changed in place and
        // returned.
        byte a = 0x00;
        for (int i = 1; i < bytes.length - 1; i++)
        {
            a = (byte) (a ^ bytes[i]);
        }
        bytes[bytes.length - 1] = a;
        return bytes;
    }

    /**
     * 数据加密--（异或加密）
     */
    private byte[] dataEncryption(byte[] srcByte)
    {
        // Masks in place and returns its argument; j always equals i, so byte i is XORed with key
        // byte i % 6. Running it twice restores the input, because XOR undoes itself.
        for (int i = 0, j = 0; i < srcByte.length; i++, j++)
        {
            srcByte[i] = (byte) (srcByte[i] ^ EncryptionByte[(j % EncryptionByte.length)]);
        }
        return srcByte;
    }

    /**
     * 获取序列号
     *
     * @param b 数据序号
     */
    private int getSequenceByte(int b, int a)
    {
        return BytesUtils.getByteFrom2Byte((byte) b, (byte) a);
    }

    /**
     * 把性别和年龄合在一起
     *
     * @param sex 性别
     * @param age 年龄
     */
    private int creatSexAge(int sex, int age)
    {
        // Sex goes to bit 7, so after the byte cast only its lowest bit remains. Age takes the
        // 7 bits below it (0–127): sex 1 with age 25 gives 0x80 | 0x19 = 0x99.
        int sexH = (sex & 0x0f) << 7;
        int ageL = age & 0x7f;
        return (sexH | ageL);
    }
}
