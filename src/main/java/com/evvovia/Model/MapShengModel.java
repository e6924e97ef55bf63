/*
 * Wraps a single content string for one MapSheng entry.
 */
package com.evvovia.Model;

public class MapShengModel {

    public String Content;

    public MapShengModel(String content){

        this.Content = content;
    }
}
