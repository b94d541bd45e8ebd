package com.peldadex.btcomlib.utils;

/**
 * 字节工具。两个字节的值一律按 (高位, 低位) 传入/返回, 帧里的先后由调用处决定:
 * OTA 和 8电极的帧低位在前, 所以调用处写 getIntFrom2Byte(data[i + 1], data[i]) 和 {hl[1], hl[0]}。
 */
public class BytesUtils {

    /**
     * 转成 "AB 01 FF" 形式, 打印日志用; null 返回 ""
     */
    public static String bytes2HexStr(byte[] datas) {
        if (datas == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < datas.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", datas[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * 两个字节合成无符号整数 0..65535
     *
     * @param high 高位字节
     * @param low  低位字节
     */
    public static int getIntFrom2Byte(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * 整数的低 16 位拆成两个字节: [0] 高位, [1] 低位
     */
    public static byte[] getHLint(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xff), (byte) (value & 0xff)};
    }

    /**
     * 一个字节拆成两个半字节: [0] 高 4 位, [1] 低 4 位
     */
    public static byte[] getHLByte(byte b) {
        return new byte[]{(byte) ((b >> 4) & 0x0f), (byte) (b & 0x0f)};
    }

    /**
     * 取字节的第 index 位(0 为最低位), 返回 0 或 1
     */
    public static int getByteHLByIndex(byte b, int index) {
        return (b >> index) & 0x01;
    }

    /**
     * 4 个字节低位在前合成无符号整数, 例如 78 56 34 12 -> 0x12345678
     */
    public static long getLongFromBytes(byte[] bytes) {
        long value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 两个半字节合成一个字节, getHLByte 的反运算
     *
     * @param high 高 4 位
     * @param low  低 4 位
     */
    public static int getByteFrom2Byte(byte high, byte low) {
        return ((high & 0x0f) << 4) | (low & 0x0f);
    }
}
