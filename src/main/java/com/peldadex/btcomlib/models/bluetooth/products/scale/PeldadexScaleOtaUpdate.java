/*
 * Drives a firmware update of a scale over a channel supplied through IOTA. start reads the update
 * package on a pool thread, builds a request frame carrying the packet count and a checksum, and
 * hands it to handleMsg, which sends it. The scale's replies come in through dealScaleResponse. An
 * accept splits the package into numbered 8-byte packets on another pool thread, and each
 * acknowledgement sends the packet at the reported index. The request reaches the scale only if
 * setmIOTA was called before start.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.ThreadManager;
import com.peldadex.btcomlib.utils.log.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PeldadexScaleOtaUpdate extends BaseHandle {
    private static final String TAG = "PeldadexScaleOtaUpdate";
    public int otaPosition;
    /**
     * Static, so all instances share it. start sets it, and it is cleared only when reading the
     * package fails, which makes start's worker stop before building the request.
     */
    public static boolean isUpdateing_Flag;
    private Context mContext;
    /**
     * Used when setUpdateModelAndNameOrPath is not called; it is read as an asset name because
     * updateModel defaults to 0.
     */
    private String updateNameOrPath = "a12864.hex";
    /**
     * 0 reads updateNameOrPath from the app assets and 1 opens it as a file path; initOtaBytes
     * throws for any other value.
     */
    private int updateModel;
    /**
     * Raw package bytes, written on the pool thread in initOtaBytes and later read by getCS and
     * otabytes2List.
     */
    private byte[] ota_ByteLists;
    /**
     * Filled by otabytes2List; index i holds packet number i+1.
     */
    public List<SendMessage> ota_MsgLists;
    /**
     * Handler message codes: 6 follows the built request frame and 7 the built packet list; 8 is
     * only removed, in dealScaleResponse.
     */
    private static final int what_init_bytes_finish = 6;
    private static final int what_init_MsgLists_finish = 7;
    private static final int what_sendOtaPosition = 8;
    private SendMessage otaUpdateRequestSendMsg;
    private IOTA mIOTA;

    public PeldadexScaleOtaUpdate(Context context) {
        super(context);
        mContext = context;
    }

    public void setUpdateModelAndNameOrPath(int updateModel, String updateNameOrPath) {
        this.updateModel = updateModel;
        this.updateNameOrPath = updateNameOrPath;
    }

    public void start() {
        isUpdateing_Flag = true;
        // Reading and frame building run on a pool thread; sendEmptyMessage hands control to
        // handleMsg so the send happens there.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                initOtaBytes();
                // 升级包读取失败: 升级结束, 不发送升级请求
                if (!isUpdateing_Flag) {
                    return;
                }
                otaUpdateRequestSendMsg = new SendMessage();
                otaUpdateRequestSendMsg.desc = "请求ota升级指令";
                // The packet count rounds up: a 20-byte package gives 20/8 = 2, plus 1 for the
                // remaining 4 bytes, so 3 packets.
                int pSize = ota_ByteLists.length/8;
                if (ota_ByteLists.length%8!=0){
                    pSize+=1;
                }
                // The two count bytes go out as sizeBytes[1] then sizeBytes[0]; the log below
                // rebuilds the number from them so it can be checked against pSize.
                byte[] sizeBytes = BytesUtils.getHLint(pSize);
                int CS = getCS(ota_ByteLists);
                byte[] datas = new byte[]{(byte)0xAB,0x04,(byte)0x9D,sizeBytes[1],sizeBytes[0],(byte)CS};
                otaUpdateRequestSendMsg.datas = datas;
                otaUpdateRequestSendMsg.isNeedEncrypt = false;

                String desc = "---pSize="+pSize + "---发送的数据包是=" + BytesUtils.getIntFrom2Byte(sizeBytes[0], sizeBytes[1]) + "--sizeBytes=" + BytesUtils.bytes2HexStr(sizeBytes);
                String desc2 = "-----ota--ota_ByteLists.length = "+ota_ByteLists.length + "升级的包的总数="+pSize+"---校验码CS = "+CS;
                sendLog2("--------------------\n");
                sendLog2(desc2);
                sendLog2(desc);
                LogUtils.i(TAG,desc2);
                LogUtils.i(TAG,desc);

                sendEmptyMessage(what_init_bytes_finish);
            }
        });
    }

    /*生成A12864.hex升级包bytes*/
    private void initOtaBytes() {
        // A null or empty name fails before any stream opens; called from start, this exception is
        // thrown on the pool thread.
        if (TextUtils.isEmpty(updateNameOrPath)) {
            throw new RuntimeException("updateNameOrPath不能为空 请先设置");
        }
        InputStream in = null;
        int l;
        // The package must fit in 25000 bytes; a larger input makes System.arraycopy throw
        // IndexOutOfBoundsException.
        byte[] tmp_bytes = new byte[25000];
        int dataSize = 0;
        switch (updateModel) {
            case 0:
            case 1:
                AssetManager am = CommonLib.APPContext.getResources().getAssets();
                try {
                    // 0: assets里的文件名, 1: 文件路径
                    in = updateModel == 0 ? am.open(updateNameOrPath) : new FileInputStream(updateNameOrPath);
                    long t1 = System.currentTimeMillis();
                    byte[] tmp_src_byte = new byte[256];
                    while ((l = in.read(tmp_src_byte)) != -1) {
                        // Copies only the l bytes actually read, so a short final read adds no
                        // stale buffer bytes.
                        System.arraycopy(tmp_src_byte, 0, tmp_bytes, dataSize, l);
                        dataSize += l;
                    }
                    long t2 = System.currentTimeMillis();
                    LogUtils.i(TAG, "--------------复制总用时time = " + (t2-t1));
                } catch (IOException e) {
                    e.printStackTrace();
                    sendLog2("--PeldadexScaleOtaUpdate--升级包读取失败，退出升级 " + e);
                    // Returning here leaves ota_ByteLists unset; start then sees the cleared flag
                    // and sends nothing.
                    isUpdateing_Flag = false;
                    return;
                } finally {
                    // The stream is closed on both success and failure; an error while closing is
                    // only printed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Trims to the bytes read; an empty file gives a zero-length array, zero packets
                // and a checksum of 0.
                ota_ByteLists = new byte[dataSize];
                System.arraycopy(tmp_bytes, 0, ota_ByteLists, 0, dataSize);
                break;

            default:
                throw new RuntimeException("updateModel 不是指定的数据 updateModel = " + updateModel);
        }
    }

    /**
     * 获取升级包的校验码
     */
    private int getCS(byte[] bytes) {
        LogUtils.i(TAG, "原bytes=" + BytesUtils.bytes2HexStr(bytes));
        // Pads a copy with 0xFF up to a multiple of 8, the same filler that fills the unused data
        // bytes of the last packet frame.
        if (bytes.length % 8 != 0) {
            int byteLength = bytes.length;
            int addLength = 8 - (byteLength % 8);
            byte[] tempByte = new byte[byteLength + addLength];
            byte[] addbytes = new byte[addLength];
            for (int i = 0; i < addLength; i++) {
                addbytes[i] = (byte) 0xFF;
            }
            System.arraycopy(bytes, 0, tempByte, 0, bytes.length);
            System.arraycopy(addbytes, 0, tempByte, bytes.length, addbytes.length);
            bytes = tempByte;
            LogUtils.i(TAG, "处理过后的bytes=" + BytesUtils.bytes2HexStr(bytes));
        }
        int sum = 0;
        for (int i = 0,length = bytes.length; i < length; i++) {
            // Java bytes are signed, so 0xFF adds -1 and the sum can be negative. The (byte) cast at
            // the request frame still yields the same low 8 bits as an unsigned sum mod 256.
            sum += bytes[i];
        }
        // Example: bytes 01 02 03 04 05 get three 0xFF of padding, each adding -1, so sum = 15 - 3
        // = 12 and the result is 0x0C; the unsigned sum 780 mod 256 is also 12.
        return sum % 256;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Both branches send only through mIOTA; with no callback set, the step is logged but
        // nothing reaches the scale.
        if (msg.what == what_init_bytes_finish) {
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--第一步 初始化完成");
            sendLog2("--PeldadexScaleOtaUpdate--第一步 初始化完成");
            sendLog2("--PeldadexScaleOtaUpdate--请求ota升级指令"+BytesUtils.bytes2HexStr(otaUpdateRequestSendMsg.datas));
            if (mIOTA != null) {
                mIOTA.sendMsg2Scale(otaUpdateRequestSendMsg,"请求ota升级指令");
            }
        } else if (msg.what == what_init_MsgLists_finish) {
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--ota集合升级包已经生成");
            sendLog2("--PeldadexScaleOtaUpdate--ota集合升级包已经生成");
            // Sending restarts from index 0 whenever a new list is ready; sendMsgs2Scale gets no
            // list, and the packets sit in the public ota_MsgLists.
            otaPosition = 0;
            if (mIOTA != null) {
                mIOTA.sendMsgs2Scale(null,"");
            }
        }
    }

    public void sendOtaList2Scale(int position) {
        // A missing or empty list and any position past the end are ignored, so a position equal
        // to the packet count sends nothing.
        if (ota_MsgLists != null && ota_MsgLists.size() > 0 && position<ota_MsgLists.size()) {
            // Index position holds packet number position+1.
            SendMessage temp = ota_MsgLists.get(position);
            String desc = "--PeldadexScaleOtaUpdate--发送升级包--" + BytesUtils.bytes2HexStr(temp.datas) + "--desc = " + temp.desc;
            sendLog2("--------------------\n");
            sendLog2(desc);
            LogUtils.i(TAG,desc);
            if(mIOTA !=null){
                mIOTA.sendMsg2Scale(temp,temp.desc);
            }
        }
    }

    /**
     * Dispatches on the scale's reply code: 0 builds the packet list, 1 rewinds otaPosition, and 5
     * sends the packet at index position. 2 and 3 only log, and other codes are ignored.
     */
    public void dealScaleResponse(int cmd, int position) {
        LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--cmd = " + cmd);
        if (cmd == 0) { //升级请求命令
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--收到可以ota升级的指令");
            sendLog2("--PeldadexScaleOtaUpdate--收到可以ota升级的指令");
            otabytes2List();
        } else if (cmd == 1){
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--数据包序号出问3次，退出升级 position = " + position);
            sendLog2("--PeldadexScaleOtaUpdate--数据包序号出问3次，退出升级 position = " + position);
            removeMessages(what_sendOtaPosition);
            // otaPosition becomes position-1, and event 23 is posted so a listener can act on the
            // new value; no packet is sent here.
            otaPosition = position-1;
            CommonEventBus event = new CommonEventBus(TAG, "CeshiActivity", 23, "更新otaPosition");
            EventBus.getDefault().post(event);
        } else if (cmd == 2){
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--CS码出错，退出升级");
            sendLog2("--PeldadexScaleOtaUpdate--CS码出错，退出升级");
        } else if (cmd == 3){
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--升级完成");
            sendLog2("--PeldadexScaleOtaUpdate--升级完成");
        } else if (cmd == 5){
            LogUtils.i(TAG, "--PeldadexScaleOtaUpdate--数据包 position=" + position + "接收成功");
            // A zero delay still queues the send on the handler instead of running it inside this
            // call.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendOtaList2Scale(position);
                }
            },0);
        }
    }

    private void sendLog2(String str) {
        // Each progress line goes out as event 22 addressed to CeshiActivity.
        CommonEventBus event = new CommonEventBus(TAG, "CeshiActivity", 22, str);
        EventBus.getDefault().post(event);
    }

    private void otabytes2List() {
        // On a pool thread, ota_MsgLists is replaced by a new list before it is filled, and
        // message 7 is sent only after every packet is added.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                ota_MsgLists = new ArrayList<>();
                int pSize = ota_ByteLists.length / 8;//包的总数
                if (ota_ByteLists.length%8>0){
                    pSize+=1;
                }
                ota_MsgLists.clear();
                for (int i = 0; i < pSize; i++) {
                    SendMessage temp = new SendMessage();
                    int dCount = i + 1;
                    temp.desc = "ota升级包i = " + dCount + "/" + pSize;
                    byte[] pByte = BytesUtils.getHLint(dCount);
                    // Each frame is 14 bytes: three fixed header bytes, the packet number at
                    // offsets 3–4 in the request's byte order, data at offsets 5–12, and a final
                    // 0xFF at offset 13.
                    byte[] datas = new byte[]{(byte) 0xAB, 0x0C, (byte) 0x94, pByte[1], pByte[0],
                            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                    if (i != pSize - 1) {
                        System.arraycopy(ota_ByteLists, i * 8, datas, 5, 8);
                    } else {
                        // The last packet copies only the remainder (4 bytes for a 20-byte
                        // package) and leaves 0xFF in its unused data bytes, which matches the
                        // padding getCS adds.
                        System.arraycopy(ota_ByteLists, i * 8, datas, 5, ota_ByteLists.length - i * 8);
                    }
                    temp.datas = datas;
                    temp.isNeedEncrypt = false;
                    ota_MsgLists.add(temp);
                }
                sendEmptyMessage(what_init_MsgLists_finish);
            }
        });
    }
    public void setmIOTA(IOTA mIOTA) {
        this.mIOTA = mIOTA;
    }

    /**
     * Every frame leaves this class through this callback; sendMsgs2Scale is called once the
     * packet list is ready.
     */
    public interface IOTA {
        void sendMsg2Scale(SendMessage temp,String desc);

        void sendMsgs2Scale(List<SendMessage> otaMsgs,String desc);
    }
}
