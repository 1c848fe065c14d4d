/*
 * Keeps one shared set of open flags for the prompts (phone binding, email binding, comment,
 * refund, update and account) in a singleton that is created lazily. The stage classes read the
 * flags through the getters. Whatever code shows a prompt is expected to set the matching flag
 * through its setter. The getters and setters are plain field access with no locking.
 */
package com.common.lib.config;

/**
 * Process-wide flags that the stage classes read. A true flag stops the matching flow, including
 * any follow-up still waiting in a delayed runnable.
 */
public class PromptFlags {
    /**
     * The instance is created on the first getInstance call and is never reset here, so the flags
     * keep their values for the life of the process.
     */
    private static PromptFlags instance;
    /**
     * The fields are public and boxed. A null value makes the !get...() checks throw
     * NullPointerException when unboxed.
     */
    public Boolean bindPhoneOpen = false;
    public Boolean bindEmailOpen = false;
    public Boolean commentOpen = false;
    public Boolean RefundOpen = false; //退款弹框开关
    public Boolean updateOpen = false;
    public Boolean accountOpen = false;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private PromptFlags() {

    }

    /**
     * The inner null check stops two threads that both saw null from each creating an instance.
     */
    public static PromptFlags getInstance() {
        if (instance == null) {
            synchronized (PromptFlags.class) {
                if (instance == null) {
                    instance = new PromptFlags();
                }
            }
        }
        return instance;
    }

    public Boolean getCommentOpen() {
        return commentOpen;
    }

    public void setCommentOpen(Boolean commentOpen) {
        this.commentOpen = commentOpen;
    }


    public Boolean getBindPhoneOpen() {
        return bindPhoneOpen;

    }

    public void setBindPhoneOpen(Boolean bindPhoneOpen) {
        this.bindPhoneOpen = bindPhoneOpen;
    }

    public Boolean getBindEmailOpen() {
        return bindEmailOpen;
    }

    public void setBindEmailOpen(Boolean bindEmailOpen) {
        this.bindEmailOpen = bindEmailOpen;
    }

    /**
     * This writes the capitalized RefundOpen field, and getRefundOpen reads it back.
     */
    public void setRefundOpen(Boolean refundOpen) {
        RefundOpen = refundOpen;
    }

    public Boolean getRefundOpen() {
        return RefundOpen;
    }

    public Boolean getUpdateOpen() {
        return updateOpen;
    }

    public void setUpdateOpen(Boolean updateOpen) {
        this.updateOpen = updateOpen;
    }

    public Boolean getAccountOpen() {
        return accountOpen;
    }

    public void setAccountOpen(Boolean accountOpen) {
        this.accountOpen = accountOpen;
    }

}
