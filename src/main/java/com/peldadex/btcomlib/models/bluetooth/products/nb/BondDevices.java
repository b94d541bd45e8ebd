package com.peldadex.btcomlib.models.bluetooth.products.nb;

/**
 * 已绑定的设备, 存在 BondDevices 表 (BondDevices_Table)
 */
public class BondDevices {
    //自增主键
    public long id;
    //设备类型
    public int type;
    public int _id;
    public String create_time;
    public String device_id;
    public String sn_number;
    public String user_id;
}
