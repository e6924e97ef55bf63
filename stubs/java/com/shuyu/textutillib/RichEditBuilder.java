// Stand-in for textUtilsLib's RichEditBuilder: hands the lists, colours and listener to a RichEditText.
package com.shuyu.textutillib;

import android.graphics.Color;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RichEditBuilder {
    private RichEditText editText;
    private List<TopicModel> topics = new ArrayList<>();
    private List<UserModel> users = new ArrayList<>();
    private String colorAtUser = "#0000ff", colorTopic = "#0000ff";
    private OnEditTextUtilJumpListener listener;

    public RichEditBuilder setEditText(RichEditText editText) { this.editText = editText; return this; }
    public RichEditBuilder setTopicModels(List<TopicModel> topics) { this.topics = topics; return this; }
    public RichEditBuilder setUserModels(List<UserModel> users) { this.users = users; return this; }
    public RichEditBuilder setColorAtUser(String color) { colorAtUser = color; return this; }
    public RichEditBuilder setColorTopic(String color) { colorTopic = color; return this; }
    public RichEditBuilder setEditTextAtUtilJumpListener(OnEditTextUtilJumpListener l) { listener = l; return this; }

    public void builder() {
        editText.setup(users, topics, Color.parseColor(colorAtUser), Color.parseColor(colorTopic), listener);
    }
}
