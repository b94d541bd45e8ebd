package com.peldadex.btcomlib.models.bluetooth.bean;

/**
 * 库支持的蓝牙设备种类, 连接状态回调里用它说明是哪一种设备
 */
public enum ProductStyle {
    //体温计(额温/耳温 Belter_TP, e-Thermometer)
    THERMOMETER2,
    //耳温计
    EAR_THERMOMETER,
    //血压计
    BPM,
    //8电极体脂秤
    DJ8
}
