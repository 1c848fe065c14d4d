/*
 * Persists a signed-in account. The user info goes into DataStore, and the account, password,
 * token and token expiry go into PrefsUtils. The account is also moved to the front of the
 * "selectphone" history list of SelectedAccount entries. saveLogin marks the session as logged in,
 * while saveAccountOnly stores the same data but leaves it logged out. Both also pass the token to
 * FirebaseUtil and the login day to AnalyticsUtils.
 */
package com.common.lib.util;

import android.content.Context;

import com.common.lib.model.AccountData;
import com.common.lib.model.SelectedAccount;
import com.common.lib.config.AnalyticsUtils;
import com.common.lib.bean.DataStore;

import java.util.ArrayList;
import java.util.List;

public class LoginSaver {

    /**
     * 保存完整登录信息（含 selectphone 历史记录）
     */
    public static void saveLogin(Context context, AccountData account, String password) {
        // A null account or null account info returns before anything is written.
        if (account == null || account.getAccountInfo() == null) {
            return;
        }
        // setLogin returns the store, so setUserInfo can be chained on the same call.
        DataStore.getInstance().setLogin(true).setUserInfo(account.getAccountInfo());

        PrefsUtils.put(context, "account", account.getAccountInfo().getAccount());
        // The password is stored as given under "psd", and again inside the history entry below.
        PrefsUtils.put(context, "psd", password);
        DataStore.getInstance().setLogin(true).setUserInfo(account.getAccountInfo());
        PrefsUtils.put(context, "token", account.getAccountInfo().getToken());
        PrefsUtils.put(context, "token_expire", account.getAccountInfo().getTokenExpire());

        FirebaseUtil.logFirebaseToken(context, account.getAccountInfo().getToken());
        AnalyticsUtils.getInstance().loginDay(context, account.getAccountInfo().getLoginDay());

        // 维护多账号历史记录
        SelectedAccount data = new SelectedAccount();
        data.setId(account.getAccountInfo().getId());
        data.setAccount(account.getAccountInfo().getAccount());
        data.setPassword(password);

        String id = account.getAccountInfo().getId();
        List<SelectedAccount> list = new ArrayList<>();
        // History keeps the most recent account at index 0. An existing entry with the same id is
        // removed and the new one is inserted first, so a list [B, A] becomes [A, B] after A logs
        // in again.
        List<SelectedAccount> list2 = PrefsUtils.getList(context, "selectphone");
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                if (id.equals(list2.get(i).getId())) {
                    list2.remove(i);
                }
            }
            list2.add(0, data);
            PrefsUtils.putList(context, list2, "selectphone");
        } else {
            list.add(data);
            PrefsUtils.putList(context, list, "selectphone");
        }
    }

    /** 保存账号信息及 selectphone 历史记录，但不标记为已登录 */
    public static void saveAccountOnly(Context context, AccountData account, String password) {
        if (account == null || account.getAccountInfo() == null) {
            return;
        }
        // Same as saveLogin except that the login flag is false, so checks on isLogin, such as the
        // user_id field in StatsSubmitter, see no user.
        DataStore.getInstance().setLogin(false).setUserInfo(account.getAccountInfo());
        PrefsUtils.put(context, "account", account.getAccountInfo().getAccount());
        PrefsUtils.put(context, "psd", password);
        PrefsUtils.put(context, "token", account.getAccountInfo().getToken());
        PrefsUtils.put(context, "token_expire", account.getAccountInfo().getTokenExpire());
        FirebaseUtil.logFirebaseToken(context, account.getAccountInfo().getToken());
        AnalyticsUtils.getInstance().loginDay(context, account.getAccountInfo().getLoginDay());

        SelectedAccount data = new SelectedAccount();
        data.setId(account.getAccountInfo().getId());
        data.setAccount(account.getAccountInfo().getAccount());
        data.setPassword(password);

        String id = account.getAccountInfo().getId();
        List<SelectedAccount> list = new ArrayList<>();
        List<SelectedAccount> list2 = PrefsUtils.getList(context, "selectphone");
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                if (id.equals(list2.get(i).getId())) {
                    list2.remove(i);
                }
            }
            list2.add(0, data);
            PrefsUtils.putList(context, list2, "selectphone");
        } else {
            list.add(data);
            PrefsUtils.putList(context, list, "selectphone");
        }
    }
}
