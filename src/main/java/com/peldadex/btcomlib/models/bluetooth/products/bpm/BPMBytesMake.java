/*
 * Builds outgoing meter commands. sys_time copies in the phone's current date and time over part
 * of a fixed 14-byte template, sets an XOR check byte last, and wraps the bytes in a SendMessage.
 * getArrayString formats bytes for logging.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm;

import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.utils.log.LogUtils;

import java.util.Calendar;

public class BPMBytesMake {

    private static final String TAG = "BPMBytesMake";
    /**
     * Reused by getArrayString, which clears it at the start of each call.
     */
    private StringBuffer sb = new StringBuffer();

    //同步时间
    private static final String SYS_TIME = "同步时间";

    //同步时间
    public SendMessage sys_time() {
        // Bytes 0–5 are a fixed prefix; bytes 6–12 and the final check byte are overwritten below.
        byte[] sendBytes = new byte[]{(byte) 0x02, (byte) 0x40, (byte) 0xdd, (byte) 0x09, (byte) 0xff, (byte) 0xfd,
                (byte) 0x01, (byte) 0x15, (byte) 0x07, (byte) 0x01, (byte) 0x0a, (byte) 0x14, (byte) 0x13, (byte) 0x89};

        Calendar calendar = Calendar.getInstance();
        //年月日时分秒、（ 2011=11 H ,9=9H）
        int year = calendar.get(Calendar.YEAR) % 100;
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // Writes the same 0x01 the template already holds at this index.
        sendBytes[6] = (byte) 0x01;
        sendBytes[7] = (byte) (year & 0xff);
        sendBytes[8] = (byte) month;
        sendBytes[9] = (byte) day;
        sendBytes[10] = (byte) hour;
        sendBytes[11] = (byte) min;
        sendBytes[12] = (byte) sec;

        // Must run after every field is written, because the check covers bytes 1 through 12.
        sendBytes[sendBytes.length - 1] = (byte) xor(sendBytes);

        SendMessage sendMessage = new SendMessage();
        sendMessage.datas = sendBytes;
        sendMessage.desc = SYS_TIME;

        LogUtils.i(TAG, "发送同步时间指令 = " + getArrayString(sendBytes));
        return sendMessage;
    }


    /**
     * 数据校验：对除首尾字节外的所有字节做异或
     */
    public int xor(byte[] by) {
        // Starts at zero, so an array shorter than 3 bytes yields 0; for 02 40 01 00 the result is
        // 0x40^0x01 = 0x41.
        byte check = 0;

        for (int i = 1; i < by.length - 1; i++) {
            check ^= by[i];
        }

        // The byte is sign-extended to int, but callers that cast back to byte get the same 8
        // bits.
        return check;
    }

    /**
     * Writes each byte as hex without zero padding, so 02 40 05 prints as "2 40 5"; an empty array
     * gives "".
     */
    protected String getArrayString(byte[] array) {

        sb.setLength(0);
        for (byte item : array) {

            sb.append(Integer.toHexString(0xff & item)).append(" ");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
