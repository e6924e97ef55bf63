/*
 * Holds one Babang list entry as six public strings: user id, image, name, hot value, number and
 * an svip value.
 */
package com.evvovia.Model;

public class BabangModel {

    public String BabangUserName;
    public String BabangNumber;
    public String BabangUserHot;
    public String BabangUserImage;
    public String BabangSvip;
    public String Userid;

    /**
     * The user id comes first and the image second, which differs from the order of the fields, so
     * callers must follow this signature.
     */
    public BabangModel(String userid,String baabngimage,String babangusername,String babanguserhot,String babangnumber,String svip){

        this.BabangUserImage = baabngimage;
        this.BabangUserName = babangusername;
        this.BabangUserHot = babanguserhot;
        this.BabangNumber = babangnumber;
        this.BabangSvip = svip;
        this.Userid = userid;
    }
}
