/*
 * A friend picker opened from the share menu. It binds the shared conversation list
 * Url.msgChatModels to a RecyclerView. On a tap it copies that contact and the reported video's
 * image and id into Url statics, then opens ShareUserSureDialog, which reads them. setContent must
 * supply the activity, because it is handed on to that confirmation dialog.
 */
package com.evvovia.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.MsgChatAdapter;
import com.evvovia.R;
import com.evvovia.Url;

public class ShareUserDialog extends Dialog {

    private onCancelListener onCancelListener;
    private onConfirmListener onConfirmListener;
    private Button close_box;//关闭弹框
    private AVLoadingIndicatorView shareuser_avi;


    private Activity mContent;
    private int page = 1;

    public ShareUserDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ShareUserDialog setmCancel(ShareUserDialog.onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public ShareUserDialog setmConfirm(ShareUserDialog.onConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Chainable. The activity is stored only to pass it to ShareUserSureDialog.
     */
    public ShareUserDialog setContent(Activity activity) {
        this.mContent = activity;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user);
        findViewById(R.id.close_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The top and bottom close buttons both simply dismiss.
        findViewById(R.id.close_box_bom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Runs after setContentView because it looks up the list view.
        videoData();
    }

    private void videoData(){
        // The adapter wraps Url.msgChatModels directly, so the rows are whatever that shared list
        // holds when the dialog opens. The adapter and RecyclerView are stored in Url statics
        // instead of fields.
        Url.msgChatAdapter = new MsgChatAdapter(getContext(),Url.msgChatModels);
        Url.msgRecyclerView = findViewById(R.id.Rc_xiaoxi_main);
        Url.msgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        Url.msgRecyclerView.setAdapter(Url.msgChatAdapter);
        Url.msgChatAdapter.setOnItemClickListener(new MsgChatAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every Url.chat* field and the share payload must be set before show, because
                // ShareUserSureDialog reads them in its onCreate.
                Url.chatUserIdent = Url.msgChatModels.get(position).MsgChatIdent;
                Url.chatUserImage = Url.msgChatModels.get(position).MsgChatImage;
                Url.chatUserName = Url.msgChatModels.get(position).MsgChatUserName;
                Url.chatUserId = Url.msgChatModels.get(position).MsgChatUserid;
                Url.chatUserPhone = Url.msgChatModels.get(position).MsgChatPhone;
                Url.chatUserDesc = Url.msgChatModels.get(position).MsgChatDesc;
                // The image and id come from Url.reportVideoImage and Url.reportVideoId, not from
                // ShareDialog's own fields.
                Url.chatSendImage = Url.reportVideoImage;
                Url.shareUserid = Url.reportVideoId;

                ShareUserSureDialog userImagerDialog = new ShareUserSureDialog(getContext());
                userImagerDialog.setContent(mContent).show();
                // The picker closes after the confirmation dialog has been shown.
                dismiss();
            }
        });


    }

    /**
     * On API 21 and later, content is laid out under a transparent status bar. Older releases use
     * the translucent-status flag instead.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加Flag把状态栏设为可绘制模式
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public interface onCancelListener {
        void onCancel(ShareUserDialog dialog);
    }

    public interface onConfirmListener {
        void onConfirm(ShareUserDialog dialog);
    }

}
