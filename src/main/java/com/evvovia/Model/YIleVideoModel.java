/*
 * Wraps a single content string for one Yile video.
 */
package com.evvovia.Model;

public class YIleVideoModel {
    public YIleVideoModel(String content){

        this.Content = content;
    }

    public String Content;
}
