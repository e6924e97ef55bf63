/*
 * Wraps a single content string for one map comment.
 */
package com.evvovia.Model;

public class MapCommentModel {

    public String Content;

    public MapCommentModel(String content){

        this.Content = content;
    }
}
