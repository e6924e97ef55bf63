/*
 * Wraps a single content string for one video entry.
 */
package com.evvovia.Model;

public class VoVideoModel {

    public VoVideoModel(String content){

        this.content = content;
    }

    public String content;

}
