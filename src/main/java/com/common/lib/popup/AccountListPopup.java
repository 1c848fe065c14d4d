/*
 * A drop-down popup that lists saved accounts by name. Selecting a row goes to the caller's item
 * listener. The delete button of a row calls removeListener with that row's position and the
 * shared list, then redraws the list. The popup keeps a reference to the caller's list, not a
 * copy, so whatever the listener removes from it disappears on the redraw.
 */
package com.common.lib.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.callback.AccountRemoveListener;
import com.common.lib.model.SelectedAccount;
import com.common.lib.custom.FullHeightListView;
import com.common.lib.util.ResourceUtils;

import java.util.List;

/**
 * 已保存账号下拉列表：点行选择账号，点删除移除账号。
 */
public class AccountListPopup<T extends SelectedAccount> extends PopupWindow {

    private Context context;
    /**
     * The caller's list itself. The adapter reads it on every redraw.
     */
    private List<T> accounts;
    private AccountRemoveListener removeListener;
    private AccountAdapter adapter;

    public AccountListPopup(Context context, List<T> accounts, AdapterView.OnItemClickListener itemClickListener,
                            AccountRemoveListener removeListener) {
        super(context);
        this.context = context;
        this.accounts = accounts;
        this.removeListener = removeListener;
        // Inflated with a null root because the popup window is the parent.
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayout(context, "sdk_account_popup"), null);
        FullHeightListView listView = (FullHeightListView) contentView.findViewById(ResourceUtils.getId(context, "account_popup_list"));
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        // Row clicks go straight to the caller, which receives the row position.
        listView.setOnItemClickListener(itemClickListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable and outside-touchable both set, a touch outside the popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as empty. getItem and getView are only called when the count is
            // above 0.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are reused, so an inflated row can later show a different position.
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayout(context, "sdk_account_item"), parent, false);
            }
            TextView nameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "account_item_name"));
            nameText.setText(accounts.get(position).getAccount());
            // The listener is attached again on every bind, so a reused row never keeps the
            // position of the row it showed before.
            convertView.findViewById(ResourceUtils.getId(context, "account_item_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast only changes the generic type and the list is passed as is, so the
                    // listener's removal changes the adapter's own data.
                    removeListener.onRemove(position, (List<SelectedAccount>) accounts);
                    // Redraws from the list after the listener has changed it. If the listener
                    // removed nothing, the rows stay the same.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
