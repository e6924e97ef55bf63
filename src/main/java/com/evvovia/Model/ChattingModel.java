/*
 * Holds one chat message as eight public strings: sender image, content, user id, status, sent
 * image, time, a video id and a Hongbao number.
 */
package com.evvovia.Model;

public class ChattingModel {

    public String ChattingUserImage;
    public String ChattingContent;
    public String ChattingUserId;
    public String ChatStatus;
    public String ChatSendImage;
    public String ChattingTime;
    public String Videoid;
    public String HongbaoNum;

    /**
     * Callers pass video id and status first and the Hongbao number last, so this order must be
     * followed.
     */
    public ChattingModel(String videoid,String chatstatus,String chatsendimage,String chattingUserImage, String chattingtime,String chattingcontent,String chattinguserid, String hongbaonum){


        this.ChattingUserImage = chattingUserImage;
        this.ChattingContent = chattingtime;
        this.ChattingTime = chattingcontent;
        this.ChattingUserId = chattinguserid;
        this.ChatSendImage = chatsendimage;
        this.ChatStatus = chatstatus;
        this.Videoid = videoid;
        this.HongbaoNum = hongbaonum;

    }
}
