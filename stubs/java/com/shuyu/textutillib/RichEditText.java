// Stand-in for textUtilsLib's RichEditText: an EditText that keeps the @users and #topics# put in
// it, colours them, and reports which of them the text still holds.
package com.shuyu.textutillib;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends EditText {

    private List<UserModel> users = new ArrayList<>();
    private List<TopicModel> topics = new ArrayList<>();
    private int userColor = Color.BLUE, topicColor = Color.BLUE;
    private OnEditTextUtilJumpListener listener;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null || count != 1) return;
                if (s.charAt(start) == '@') listener.notifyAt();
                if (s.charAt(start) == '#') listener.notifyTopic();
            }

            @Override
            public void afterTextChanged(Editable s) {
                colour(s);
            }
        });
    }

    void setup(List<UserModel> users, List<TopicModel> topics, int userColor, int topicColor,
               OnEditTextUtilJumpListener listener) {
        this.users = users;
        this.topics = topics;
        this.userColor = userColor;
        this.topicColor = topicColor;
        this.listener = listener;
        colour(getText());
    }

    private static String mention(String name) {
        return name.startsWith("@") ? name : "@" + name;
    }

    private static String tag(String name) {
        return name.startsWith("#") ? name : "#" + name + "#";
    }

    /** Inserts the text at the cursor; the users and topics it may name are kept from now on. */
    public void resolveInsertText(Context context, String text, List<UserModel> users, List<TopicModel> topics) {
        this.users = users;
        this.topics = topics;
        Editable editable = getText();
        int at = Math.max(getSelectionStart(), 0);
        editable.insert(at, text);
        setSelection(at + text.length());
        colour(editable);
    }

    /** The kept users whose @name the text still holds. */
    public List<UserModel> getRealUserList() {
        List<UserModel> real = new ArrayList<>();
        for (UserModel user : users) {
            if (user.getUser_name() != null && getText().toString().contains(mention(user.getUser_name()))) real.add(user);
        }
        return real;
    }

    /** The kept topics whose #name# the text still holds. */
    public List<TopicModel> getRealTopicList() {
        List<TopicModel> real = new ArrayList<>();
        for (TopicModel topic : topics) {
            if (topic.getTopicName() != null && getText().toString().contains(tag(topic.getTopicName()))) real.add(topic);
        }
        return real;
    }

    private void colour(Editable s) {
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) s.removeSpan(span);
        String text = s.toString();
        for (UserModel user : getRealUserList()) mark(s, text, mention(user.getUser_name()), userColor);
        for (TopicModel topic : getRealTopicList()) mark(s, text, tag(topic.getTopicName()), topicColor);
    }

    private static void mark(Editable s, String text, String word, int color) {
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
