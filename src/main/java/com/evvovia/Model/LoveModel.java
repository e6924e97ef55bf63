/*
 * Wraps a single content string for one Love entry.
 */
package com.evvovia.Model;

public class LoveModel {

    public String Content;

    public LoveModel(String content){

        this.Content = content;
    }
}
