/*
 * Wraps a single content string for one sent image.
 */
package com.evvovia.Model;

public class SendImageModel {

    public String Content;

    public SendImageModel(String content){

        this.Content = content;
    }
}
