/*
 * Generic message posted on an event bus. It names the sender and the receivers, carries an
 * integer command and a typed payload, and prints all four for logging.
 */
package com.peldadex.btcomlib.models.eventbus;

/**
 * EventBus 通用消息: from 发送者, whichReceive 接收者的名字 (可以拼接多个, 接收方用 contains 判断),
 * cmd 指令, content 内容
 */
public class CommonEventBus<T> {
    public String from;
    /**
     * Receivers test this field with contains, so a receiver whose name is a substring of another
     * listed name also matches.
     */
    public String whichReceive;
    public int cmd;
    /**
     * The payload is private and read through getContent; its type T is fixed by whoever builds
     * the message.
     */
    private T content;

    public CommonEventBus(String from, String whichReceive, int cmd, T content) {
        this.from = from;
        this.whichReceive = whichReceive;
        this.cmd = cmd;
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommonEventBus{" +
                "from='" + from + '\'' +
                ", whichReceive='" + whichReceive + '\'' +
                ", cmd=" + cmd +
                ", content=" + content +
                '}';
    }
}
