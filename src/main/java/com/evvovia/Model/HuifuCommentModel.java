/*
 * Holds a reply's content plus the tiezi user id it belongs to.
 */
package com.evvovia.Model;

public class HuifuCommentModel {

    public String Content;
    public String tieziUserid;

    public HuifuCommentModel(String content,String TieziUserid){

        this.Content = content;
        this.tieziUserid = TieziUserid;
    }
}
