/*
 * Keeps one process-wide list of distinct non-empty strings, created lazily in getInstance.
 * addItem appends new values and containsItem checks membership.
 */
package com.common.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringListCache {
    private static StringListCache instance;
    private List<String> items;

    private StringListCache() {
        items = new ArrayList<>();
    }

    public static StringListCache getInstance() {
        // 双重检查锁定
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (StringListCache.class) {
                if (instance == null) {
                    instance = new StringListCache();
                }
            }
        }
        return instance;
    }
    public void addItem(String item) {
        // Empty or null items are ignored, and an item already present is not added again, so the
        // list never holds duplicates.
        if(TextUtils.isEmpty(item)){
            return;
        }
        if(items!=null){
            boolean isExist = false;

            for (String string:items) {
                if(!TextUtils.isEmpty(string)){
                    if(string.equals(item)){
                        isExist = true;
                    }
                }
            }
            if(!isExist){
                items.add(item);
            }
        }
    }

    public boolean containsItem(String item) {
        // An empty or null item reports true, even though addItem never stores one.
        if(TextUtils.isEmpty(item)){
            return true;
        }
        if(items!=null){
            boolean isExist = false;

            for (String string:items) {
               if(!TextUtils.isEmpty(string)){
                    if(string.equals(item)){
                        isExist = true;
                    }
               }
            }
            return isExist;
        }else{
            return true;
        }
    }
}
