/*
 * Wraps a single content string for one network image.
 */
package com.evvovia.Model;

public class NetworkImageModel {

    public String Content;

    public NetworkImageModel(String content){

        this.Content = content;
    }
}
