/*
 * Holds one queued outgoing command. ServiceGatt writes only datas; desc and the other fields
 * appear in send logs and toString.
 */
package com.peldadex.btcomlib.models.bluetooth.bean;

import com.peldadex.btcomlib.utils.BytesUtils;

/**
 * 发送队列里的一条指令
 */
public class SendMessage {
    //写到设备上的字节
    public byte[] datas;
    //加密/加校验之前的字节, 只作记录
    public byte[] srcDatas;
    //指令说明, 打印日志用
    public String desc;
    //datas 是否还需要加密(做包的类已经加好的为 false)
    public boolean isNeedEncrypt;

    @Override
    public String toString() {
        return "SendMessage{desc=" + desc + ", datas=" + BytesUtils.bytes2HexStr(datas) + ", isNeedEncrypt=" + isNeedEncrypt + "}";
    }
}
