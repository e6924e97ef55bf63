/*
 * Wraps a single content string for one message comment.
 */
package com.evvovia.Model;

public class MsgCommentModel {

    public String Content;

    public MsgCommentModel(String content){

        this.Content = content;
    }
}
