/*
 * Holds one row of a message list: the peer's name, image, phone, id, last text, time, an ident
 * value, a sent image and an unread-style count.
 */
package com.evvovia.Model;

public class MsgChatModel {

    public String MsgChatUserName;
    public String MsgChatImage;
    public String MsgChatPhone;
    public String MsgChatDesc;
    public String MsgChatTime;
    public String MsgChatIdent;
    public String MsgSendImage;
    public String MsgChatUserid;
    /**
     * The default of 0 is always overwritten, because the constructor sets this field from its mun
     * argument.
     */
    public int MsgChatCount = 0;

    /**
     * The sent image and the count come first and the ident last, so this order must be followed.
     */
    public MsgChatModel(String msgsendimage,
                        int mun,
                        String phone,
                        String username,
                        String timemsg,
                        String userid,
                        String desc,
                        String userimage,
                        String ident){

        this.MsgChatUserName = username;
        this.MsgChatTime = timemsg;
        this.MsgChatUserid = userid;
        this.MsgChatDesc = desc;
        this.MsgChatImage = userimage;
        this.MsgChatIdent = ident;
        this.MsgChatCount = mun;
        this.MsgChatPhone = phone;
        this.MsgSendImage = msgsendimage;
    }
}
