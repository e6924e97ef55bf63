/*
 * Wraps a single content string for one Fensi entry.
 */
package com.evvovia.Model;

public class FensiModel {

    public String Content;

    public FensiModel(String content){

        this.Content = content;
    }
}
