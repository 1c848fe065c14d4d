/*
 * Holds a lazily created singleton whose event methods take a Context and event details, plus a
 * static string helper. Callers get the object through getInstance and then call an event method
 * on it.
 */
package com.common.lib.config;

import android.content.Context;

/**
 * 一些打点使用
 * **/
public class AnalyticsUtils {
    private final static String TAG = "GameAnalyticsUtils";


    /**
     * Set once by getInstance and never cleared, so the same object is returned for the life of
     * the process.
     */
    private static AnalyticsUtils instance;


    /**
     * The constructor is private, so getInstance is the only way to get an object.
     */
    private AnalyticsUtils() {

    }

    /**
     * Lazily creates the single instance. The inner null check stops two threads that both saw
     * null from each creating one.
     */
    public static AnalyticsUtils getInstance() {
        // The first check skips the lock once the instance exists, so later calls do not
        // synchronize.
        if (instance == null) {
            synchronized (AnalyticsUtils.class) {
                if (instance == null) {
                    instance = new AnalyticsUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Every event method here has an empty body, so calling any of them records nothing.
     */
    public void clwuyFirebaseSubmit(Context context, String eventId) {

    }

    public void complete_registration(Context context,String method){

    }

    public void initiate_payment(Context context,int type){

    }

    public void complete_purchase(Context context, String currencyCode, String product_id,  int type) {

    }

    public void firebaseSubmit(Context context, String type) {

    }

    public void payfirebase(Context mcontext, String eventId) {
    }

    public void payLtv(Context context,Double ltv) {

    }

    public void total_purchase(Context context,Double total_purchase){

    }

    public void paying_Users(Context context,int paying_users){

    }

    public void loginDay(Context context,int loginDays){

    }

    public void submitData(Context context,String eventName){

    }

    /**
     * Always returns null, whatever the input, so callers must handle a null result.
     */
    public static String strx100(String input){
        return null;
    }
}
