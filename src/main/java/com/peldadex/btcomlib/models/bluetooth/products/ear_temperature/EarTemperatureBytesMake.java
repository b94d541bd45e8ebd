package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature;

/**
 * 耳温枪指令。协议没有给出, 应答帧按 EarTemperatureBytesAnalysis 收到的帧推出 (与
 * Temperature2BytesMake 的做法相同): 命令在 byte0, 应答回送所应答的命令 0xFF, 其余字节为 0x00。
 */
public class EarTemperatureBytesMake {

    /**
     * 收到测量结果后的应答, 设备收到后停止重发
     */
    public byte[] getReceiveSuccessAck() {
        return new byte[]{(byte) 0xFF, 0x00};
    }
}
