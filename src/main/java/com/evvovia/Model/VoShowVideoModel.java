/*
 * Wraps one string of video data for display.
 */
package com.evvovia.Model;

public class VoShowVideoModel {

    public VoShowVideoModel(String videodata){

            this.VideoData = videodata;
    }

    public String VideoData;
}
