/*
 * Callback that receives the index of the removed account and the list of saved accounts.
 */
package com.common.lib.callback;

import com.common.lib.model.SelectedAccount;

import java.util.List;

/**
 * A saved account was removed from the account list popup.
 */
public interface AccountRemoveListener {

    void onRemove(int position, List<SelectedAccount> accounts);
}
