/*
 * A serializable record of one pushed message. Its fields are public with no checks, so callers
 * read and write them directly. type is a String and compares as text, for example "10000".
 */
package com.zenvoza.usdk.model;

import java.io.Serializable;

/**
 * 推送消息: a notice (type 10000), an update (10001) or a forced update (10002).
 */
public class MsgInfo implements Serializable {
    public String type;
    public String msgId;
    public long time;
    /**
     * 2 shows the message again even after it was seen.
     */
    public int showType;
    public String title;
    public String content;
    /**
     * 1 ends the game from the message.
     */
    public int forceExit;
    public String name;
    public long fileSize;
    public String fileHash;
    public String versionCode;
    public String versionName;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public int actType;
}
