package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature;

/**
 * 耳温枪指令。协议文档没有给出, 应答帧按 EarTemperatureBytesAnalysis 收到的帧推出:
 * 首字节为命令, 应答用 0xAA 回复收到的结果命令 0xFF。
 */
public class EarTemperatureBytesMake {

    /**
     * 收到测量结果后的应答, 设备收到后停止重发
     */
    public byte[] getReceiveSuccessAck() {
        return new byte[]{(byte) 0xAA, (byte) 0xFF};
    }
}
