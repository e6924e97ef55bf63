/*
 * Holds one message as seven public strings: sender image, content, user id, status, sent image,
 * time and a video id, with no Hongbao field.
 */
package com.evvovia.Model;

public class GroundChattingModel {

    public String ChattingUserImage;
    public String ChattingContent;
    public String ChattingUserId;
    public String ChatStatus;
    public String ChatSendImage;
    public String ChattingTime;
    public String Videoid;


    /**
     * Callers pass the video id and status first and the user id last, so this order must be
     * followed.
     */
    public GroundChattingModel(String videoid,String chatstatus,String chatsendimage,String chattingUserImage, String chattingtime,String chattingcontent,String chattinguserid){


        this.ChattingUserImage = chattingUserImage;
        this.ChattingContent = chattingtime;
        this.ChattingTime = chattingcontent;
        this.ChattingUserId = chattinguserid;
        this.ChatSendImage = chatsendimage;
        this.ChatStatus = chatstatus;
        this.Videoid = videoid;

    }
}
