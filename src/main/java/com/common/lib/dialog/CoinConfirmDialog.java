/*
 * Shows a confirmation for paying the current order with platform coins, filling the title,
 * balance and price from the CoinFirmPopInfo held in DataStore. Confirm posts the order id and the
 * saved token to PlatformCoin/coinPay. Cancel, a network failure, a code other than 1, or a JSON
 * parse failure all report payerror to the pay listener in DataStore. Code 1 reports paysuccess
 * with the stored product price. Every path that closes the dialog reports to the listener.
 */
package com.common.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.base.BaseDialog;
import com.common.lib.http.HttpCallbacks;
import com.common.lib.http.HttpClient;
import com.common.lib.model.CoinFirmPopInfo;
import com.common.lib.bean.DataStore;
import com.common.lib.util.LogUtil;
import com.common.lib.util.NetworkErrorHelper;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 平台币支付确认框：确认后用平台币支付当前订单，结果交给支付回调。
 */
public class CoinConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView titleText;
    private TextView balanceText;
    private TextView priceText;
    private Button confirmButton;
    private Button cancelButton;

    public CoinConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void immpGetExtraParams() {
        // Back press and touches outside cannot dismiss the dialog, so it closes only through the
        // buttons or the request callbacks, and each of those reports a result.
        setCancelable(false);
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_coin_confirm_dialog");
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name. dialogimmpSetListener and dialogimmpinitview
        // dereference these fields, so this lookup must run before them.
        titleText = (TextView) findViewById("coin_confirm_title");
        balanceText = (TextView) findViewById("coin_confirm_balance");
        priceText = (TextView) findViewById("coin_confirm_price");
        confirmButton = (Button) findViewById("coin_confirm_ok");
        cancelButton = (Button) findViewById("coin_confirm_cancel");
    }

    @Override
    protected void dialogimmpSetListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dialogimmpinitview() {
        // The pop info must be in DataStore before the dialog is shown. Each text is a localized
        // label followed directly by the raw value, for example the balance label then 120.
        CoinFirmPopInfo info = DataStore.getInstance().getCoinFirmPopBean();
        titleText.setText(info.getData().getTitle());
        balanceText.setText(ResourceUtils.getString(context, "widget_coin_balance") + info.getData().getCoin());
        priceText.setText(ResourceUtils.getString(context, "widget_coin_price") + info.getData().getPrice());
    }

    private void coinPay() {
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("order_id", DataStore.getInstance().getOrderId());
        map.put("token", (String) PrefsUtils.get(context, "token", ""));
        // Both callbacks end with dismiss(), so the dialog stays up until a reply arrives.
        HttpClient.post("PlatformCoin/coinPay", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", "coinPay " + errorMessage);
                NetworkErrorHelper.showNetworkError(context);
                DataStore.getInstance().getPayListener().payerror();
                dismiss();
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求结果", "coinPay " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt returns 0 when code is missing or not numeric, so such a reply falls
                    // to the error branch.
                    if (jo.optInt("code") == 1) {
                        // The amount reported is the stored product price parsed as a double, not
                        // a value taken from the response.
                        DataStore.getInstance().getPayListener().paysuccess(Double.valueOf(DataStore.getInstance().getProduct_price()));
                    } else {
                        DataStore.getInstance().getPayListener().payerror();
                        Toast.makeText(context, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    DataStore.getInstance().getPayListener().payerror();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched against ids looked up by name at click time. These are the same
        // names used in findViewById.
        if (view.getId() == ResourceUtils.getId(context, "coin_confirm_ok")) {
            coinPay();
        } else if (view.getId() == ResourceUtils.getId(context, "coin_confirm_cancel")) {
            DataStore.getInstance().getPayListener().payerror();
            dismiss();
        }
    }
}
