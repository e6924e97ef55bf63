package com.evvovia.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Adapter.MsgZanAdapter;

/**
 * Likes on my videos: MsgCommentActivity's list with type "zan".
 */
public class MsgZanActivity extends MsgCommentActivity {
    {
        msgType = "zan";
        msgTitle = "赞";
    }

    @Override
    protected RecyclerView.Adapter<?> msgAdapter() {
        return new MsgZanAdapter(this, msgList);
    }
}
