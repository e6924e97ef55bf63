/*
 * Holds one entry about a friend as six public strings: image, user name, user id, a note, plus a
 * Pengyou id and description.
 */
package com.evvovia.Model;

public class AddfriendModel {

    public String FriendUserName;
    public String FriendUserId;
    public String FriendNoting;
    public String FriendImage;
    public String PengyouId;
    public String PengyouDesc;

    /**
     * The arguments come in a different order from the fields, image first and Pengyou description
     * last, so callers must follow this signature.
     */
    public AddfriendModel(String friendimage,String friendusername,String frienduserid,String pengyouid,String friendnote,String pengyoudesc){

        this.FriendImage = friendimage;
        this.FriendUserName = friendusername;
        this.FriendUserId = frienduserid;
        this.FriendNoting = friendnote;
        this.PengyouId = pengyouid;
        this.PengyouDesc = pengyoudesc;
    }
}
