/*
 * Shows a share code wrapped in "$#" markers with fixed invitation text. When kouling_cody is
 * tapped, it copies that whole string to the clipboard and closes. codyData must be called before
 * show, since onCreate displays codyNumber.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

public class KoulingDialog extends Dialog {
    private TextView mCancel,mConfirm;
    private String codyNumber;
    private TextView kouling_cody;
    private TextView kouling_codydata;
    private String cody,codyContent;

    public KoulingDialog(Context context) {
        super(context, R.style.dialog);
    }
    public KoulingDialog codyData(String cody){
        // The code is placed between two "$#" markers, so "abc" becomes "$#abc$#" followed by the
        // invitation text.
        this.codyNumber = "$#"+cody+"$#  复制口令打开【亦乐APP】，助我领取188元现金红包。";
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kouling_dialog);
        kouling_cody = (TextView) findViewById(R.id.kouling_cody);
        kouling_codydata = (TextView) findViewById(R.id.kouling_codydata);
        kouling_codydata.setText(codyNumber);



        initCody();
    }

    private void initCody(){
        kouling_cody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "cody" is only the clip's label, and the text copied is the whole of codyNumber.
                android.content.ClipData mClipData = android.content.ClipData.newPlainText("cody",codyNumber);
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast uses Url.mainContext rather than this dialog's context.
                SaveLocalUserData.successToast(Url.mainContext,"复制成功");
                dismiss();

            }
        });


    }
}
