/*
 * Carries one user's identity together with game, role and server details as strings, in a form
 * that can be serialized. Construction takes a snapshot of the user id and game id from the
 * DataStore singleton, so callers then fill in the role, server, cps, name and extension fields
 * through the setters. Getters return each field exactly as stored, and toString renders the
 * fields as quoted text for logging.
 */
package com.common.lib.bean;

import java.io.Serializable;

/**
 * Serializable record of user, game, role and server fields. The constructor fills it from the
 * shared DataStore.
 */
public class PayInfo implements Serializable {

    /**
     * Set in the constructor from DataStore's user, or "" when there is none; setUser_id can
     * replace it later.
     */
    private String user_id;

    private String game_id;

    private String game_name;

    private String role_id ;

    private String role_name ;

    private String server_id ;

    private String cpsid;

    private String server_name ;

    private String extension;


    /**
     * Reads the singleton while constructing, so GameParams must be set before this runs. A null
     * getGameParams() throws NullPointerException here.
     */
    public PayInfo() {
        // With no stored user, user_id is ""; otherwise it is the user id converted to a string by
        // concatenation.
        if(DataStore.getInstance().getUserInfo() == null){
            user_id = "" ;
        } else {
            // Prefixing "" turns the id into text whatever its type, so an id of 1024 is stored as
            // "1024".
            user_id = "" + DataStore.getInstance().getUserInfo().getUserId();
        }

        // The id is copied once, so a later change inside GameParams does not reach this field.
        this.game_id = DataStore.getInstance().getGameParams().getGid();

        // Role and server fields start as "" rather than null. game_name and extension are not set
        // here, so they stay null until their setters are called.
        this.role_id = "" ;
        this.role_name = "" ;

        this.server_id = "" ;
        this.cpsid = "" ;
        this.server_name = "" ;
    }

    public String getCpsid() {
        return cpsid;
    }

    public String getExtension() {
        return extension;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * The setters store the value as given, null included, with no check.
     */
    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The label "cosumerDataBean" is printed as written. Fields that are still null print as the
     * text null.
     */
    @Override
    public String toString() {
        // game_name is the only field left out here, so it never appears in this output even after
        // setGame_name.
        return "cosumerDataBean{" +
                "user_id='" + user_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", server_id='" + server_id + '\'' +
                ", cpsid='" + cpsid + '\'' +
                ", server_name='" + server_name + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
