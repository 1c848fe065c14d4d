/*
 * Carries one role's game id, server id, name, level and id as strings, with no validation, for
 * code that passes role data around and logs it. Getters return exactly what the setters stored,
 * so an empty or null value is passed on unchanged.
 */
package com.common.lib.bean;

/**
 * Plain holder for role data: game id, server id, and role name, level and id, all as strings.
 * Every field starts as null and stays null until its setter is called.
 */
public class RoleInfo {
    private String gid;
    private String sid;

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

    /**
     * The output is labelled "RoleInfo", and unset fields print as the text null.
     */
    @Override
    public String toString() {
        // Fields print in the fixed order gid, sid, role_name, role_level, role_id. For example,
        // gid "1" and sid "2" with the rest unset give RoleInfo{gid='1', sid='2',
        // role_name='null', role_level='null', role_id='null'}.
        return "RoleInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }

    /**
     * role_level is kept as text, so a level is never parsed or compared as a number.
     */
    private String role_name;
    private String role_level;
    private String role_id;


}
