/*
 * Shows a guide dialog whose title and content come from the GuideInfo stored in DataStore. The go
 * button opens that info's URL and then closes the dialog; the close view only closes it. Unlike
 * the coin confirm dialog, this one stays cancelable and reports to no listener.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.lib.base.BaseDialog;
import com.common.lib.model.GuideInfo;
import com.common.lib.bean.DataStore;
import com.common.lib.util.LinkOpener;
import com.common.lib.util.ResourceUtils;

/**
 * 平台币引导框：按钮打开引导链接。
 */
public class CoinGuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The context is kept as a Context but cast to Activity when the link opens, so the dialog
     * must be built with an Activity.
     */
    private Context context;
    private TextView titleText;
    private TextView contentText;
    private Button goButton;
    private View closeView;

    public CoinGuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_coin_guide_dialog");
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById("coin_guide_title");
        contentText = (TextView) findViewById("coin_guide_content");
        goButton = (Button) findViewById("coin_guide_go");
        closeView = findViewById("coin_guide_close");
    }

    @Override
    protected void dialogimmpSetListener() {
        goButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void dialogimmpinitview() {
        // GuideInfo must be in DataStore before the dialog is shown. onClick reads the URL from
        // DataStore again rather than from this local copy.
        GuideInfo info = DataStore.getInstance().getGuideBean();
        titleText.setText(info.getData().getTitle());
        contentText.setText(info.getData().getContent());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(context, "coin_guide_go")) {
            LinkOpener.openUrl((Activity) context, DataStore.getInstance().getGuideBean().getData().getUrl());
            dismiss();
        } else if (view.getId() == ResourceUtils.getId(context, "coin_guide_close")) {
            dismiss();
        }
    }
}
