package com.evvovia.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Adapter.MsgZanCommentAdapter;

/**
 * Likes on my comments: MsgCommentActivity's list with type "comzan".
 */
public class MsgZanCommentActivity extends MsgCommentActivity {
    {
        msgType = "comzan";
        msgTitle = "评论赞";
    }

    @Override
    protected RecyclerView.Adapter<?> msgAdapter() {
        return new MsgZanCommentAdapter(this, msgList);
    }
}
