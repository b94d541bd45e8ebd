/*
 * Main-looper Handler that passes each delivered message to handleMsg. Subclasses override
 * handleMsg, or it forwards to a registered callback; an exit flag stops all delivery.
 * sendMessageValue and sendMessageObj build pooled messages through obtainMessage.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程的 Handler: 无论哪个线程发送, handleMsg 都在 UI 线程执行。
 * 子类重写 handleMsg, 或者用 setMsgCallBack 交给回调处理; exit 之后不再处理消息。
 */
public class BaseHandle extends Handler {
    private IHandleMsgCallBack msgCallBack;
    private boolean isExit;

    public interface IHandleMsgCallBack {
        void handleMsg(Message msg);
    }

    public BaseHandle() {
        super(Looper.getMainLooper());
    }

    /**
     * context 只为与调用处一致, 消息总是在主线程处理
     */
    public BaseHandle(Context context) {
        super(Looper.getMainLooper());
    }

    public void setMsgCallBack(IHandleMsgCallBack msgCallBack) {
        this.msgCallBack = msgCallBack;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages sent after exit still reach the queue, and this check is what drops them.
        if (!isExit) {
            handleMsg(msg);
        }
    }

    /**
     * Does nothing when no callback is set. A subclass that overrides this bypasses msgCallBack
     * unless it calls super.
     */
    public void handleMsg(Message msg) {
        if (msgCallBack != null) {
            msgCallBack.handleMsg(msg);
        }
    }

    public void sendMessageValue(int what, int arg1) {
        Message msg = obtainMessage(what);
        msg.arg1 = arg1;
        sendMessage(msg);
    }

    public void sendMessageObj(int what, Object obj) {
        Message msg = obtainMessage(what, obj);
        sendMessage(msg);
    }

    /**
     * 清掉未处理的消息和回调, 之后收到的消息也不再处理
     */
    public void exit() {
        isExit = true;
        // A null token removes every pending message and Runnable of this handler.
        removeCallbacksAndMessages(null);
        // Dropping the callback releases whatever it references.
        msgCallBack = null;
    }
}
