package com.evvovia.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvovia.GuanyuActivity.XieyiActivity;
import com.evvovia.GuanyuActivity.ZhengceActivity;
import com.evvovia.R;

/**
 * First-run consent to the user agreement and the privacy policy, which its two links open.
 * Agreeing writes the "isFirstIn"/"xieyi" flag MainActivity reads, so it is not asked again;
 * refusing leaves the app.
 */
public class XieyiDialog extends Dialog implements View.OnClickListener {

    public XieyiDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi_dialog);
        setCancelable(false);
        findViewById(R.id.xieyi_dialog_xieyi).setOnClickListener(this);
        findViewById(R.id.xieyi_dialog_zhengce).setOnClickListener(this);
        findViewById(R.id.xieyi_dialog_agree).setOnClickListener(this);
        findViewById(R.id.xieyi_dialog_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xieyi_dialog_xieyi:
                getContext().startActivity(new Intent(getContext(), XieyiActivity.class));
                break;
            case R.id.xieyi_dialog_zhengce:
                getContext().startActivity(new Intent(getContext(), ZhengceActivity.class));
                break;
            case R.id.xieyi_dialog_agree:
                getContext().getSharedPreferences("isFirstIn", Context.MODE_PRIVATE).edit().putBoolean("xieyi", false).apply();
                dismiss();
                break;
            case R.id.xieyi_dialog_refuse:
                dismiss();
                // The theme wraps the activity the dialog was built with.
                Context base = ((ContextWrapper) getContext()).getBaseContext();
                if (base instanceof Activity) {
                    ((Activity) base).finish();
                }
                break;
        }
    }
}
