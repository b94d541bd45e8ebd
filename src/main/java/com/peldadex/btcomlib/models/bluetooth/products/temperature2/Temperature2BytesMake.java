package com.peldadex.btcomlib.models.bluetooth.products.temperature2;

/**
 * 体温计(Belter_TP)下发指令的做包类。
 * <p>
 * The device's protocol is not given anywhere; these frames are worked out from what
 * Temperature2BytesAnalysis reads: every frame is 15 bytes, the command sits in byte 4, the
 * device reports a reading with command 0xFF and its notices with command 0xDD (byte 5 says which
 * notice, 0xFF being "unit set"), and no checksum is checked. So the app answers in the same
 * shape: bytes 0..3 and every unused byte stay 0x00, no checksum is added.
 * <ul>
 * <li>ACK of a reading: byte 4 = 0xFF (the command it acknowledges).</li>
 * <li>Set unit: byte 4 = 0xDD, byte 5 = 0xFF (the notice the device answers with),
 * byte 6 = 0x00 for °C, 0x01 for °F (the app's own unit values).</li>
 * </ul>
 */
public class Temperature2BytesMake {
    private static final int FRAME_LENGTH = 15;
    private static final int CMD_RESULT = 0xFF;
    private static final int CMD_NOTICE = 0xDD;
    private static final int NOTICE_UNIT = 0xFF;

    private byte[] frame(int cmd, int p6, int p7) {
        byte[] datas = new byte[FRAME_LENGTH];
        datas[4] = (byte) cmd;
        datas[5] = (byte) p6;
        datas[6] = (byte) p7;
        return datas;
    }

    /**
     * 收到测量结果后的应答
     */
    public byte[] getReceiveSuccessAck() {
        return frame(CMD_RESULT, 0x00, 0x00);
    }

    /**
     * 设置设备单位为摄氏度
     */
    public byte[] setUnitC() {
        return frame(CMD_NOTICE, NOTICE_UNIT, 0x00);
    }

    /**
     * 设置设备单位为华氏度
     */
    public byte[] setUnitF() {
        return frame(CMD_NOTICE, NOTICE_UNIT, 0x01);
    }
}
