/*
 * Holds one Getlove entry as six public strings: user id, image, user name, her id, a love
 * description and user descriptions.
 */
package com.evvovia.Model;

public class GetloveModel {

    public String GetLoveUserName;
    public String GetLoveImage;
    public String HerId;
    public String LoveDesc;
    public String userDescs;
    public String userid;

    /**
     * The user id comes first, then image and name, which differs from the order of the fields.
     */
    public GetloveModel(String userId,String getimage,String getusername,String heredid,String lovedesc,String userdescs){

        this.GetLoveImage = getimage;
        this.GetLoveUserName = getusername;
        this.HerId = heredid;
        this.LoveDesc = lovedesc;
        this.userDescs = userdescs;
        this.userid = userId;
    }
}
