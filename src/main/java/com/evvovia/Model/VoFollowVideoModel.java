/*
 * Wraps a single content string for one followed video.
 */
package com.evvovia.Model;

public class VoFollowVideoModel {

    public String Content;

    public VoFollowVideoModel(String content){

        this.Content = content;
    }
}
