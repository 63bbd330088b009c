/*
 * Immutable event payload: its three final fields are set once in the constructor and read
 * directly.
 */
package com.obdevex.kids.entities;

/**
 * EventBus 事件：新版本安装包已下载到 filePath；force 为真时必须更新。
 */
public class NewAppAvailable {
    public final String filePath;
    public final String ver;
    public final boolean force;

    public NewAppAvailable(String filePath, String ver, boolean force) {
        this.filePath = filePath;
        this.ver = ver;
        this.force = force;
    }
}
