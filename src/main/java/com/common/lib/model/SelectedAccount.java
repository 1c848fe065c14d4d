/*
 * Holds one saved login entry for the account picker: id, account name, password and fbUserId,
 * each a plain string. AccountListPopup shows getAccount() for each entry.
 */
package com.common.lib.model;

/**
 * One saved account of the "selectphone" list.
 */
public class SelectedAccount {

    private String id;
    private String account;
    private String password;
    private String fbUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }
}
