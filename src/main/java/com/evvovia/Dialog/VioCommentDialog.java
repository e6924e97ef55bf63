/*
 * Shows a small menu for one comment. Its copy action puts the text given to setContent onto the
 * system clipboard as plain text, shows a toast, then closes the dialog.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovia.R;

public class VioCommentDialog extends Dialog {
    private TextView mFuzhi;
    private TextView mJubao;
    private String content;

    public VioCommentDialog(Context context) {
        super(context, R.style.dialog);
    }


    /**
     * Returns this so it chains before show(). The copy button reads this value when clicked, so
     * it must be set before then.
     */
    public VioCommentDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentvio_dialog);
        mFuzhi = findViewById(R.id.vio_comment_fuzhi_dialog);
        mFuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip label is fixed; only the copied text changes between comments.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("cody", content);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getContext(), "复制完成", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

}
