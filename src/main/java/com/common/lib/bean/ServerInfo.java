/*
 * Mutable holder for a game id, server id and role name, level and id, all strings. The
 * two-argument constructor fills the two ids, and the role fields are filled later through the
 * setters. Nothing is validated, so null and empty values pass straight through to the getters and
 * toString.
 */
package com.common.lib.bean;

/**
 * Holds the same five role fields as RoleInfo. toString labels the output
 * "ServiceInfo".
 */
public class ServerInfo {

    /**
     * Every field stays null until its setter is called.
     */
    public ServerInfo() {
    }

    /**
     * Sets only the game and server ids. Role name, level and id stay null until set.
     */
    public ServerInfo(String gid,String sid) {
        // The arguments are stored as given, so passing null leaves an id unset, just as the
        // no-argument constructor does.
        this.gid = gid;
        this.sid = sid;
    }

    private String gid;

    public String getGid() {
        return gid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getSid() {
        return sid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // Example: new ServerInfo("g1", "s1") prints ServiceInfo{gid='g1', sid='s1',
        // role_name='null', role_level='null', role_id='null'}.
        return "ServiceInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }

    private String sid;
    private String role_name;
    private String role_level;
    private String role_id;
}
