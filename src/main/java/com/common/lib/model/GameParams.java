/*
 * Holds the game's PID and GID as strings, read and written only through plain getters and
 * setters.
 */
package com.common.lib.model;

/**
 * Game ids from the manifest meta-data (PID, GID).
 */
public class GameParams {

    private String pid;
    private String gid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
