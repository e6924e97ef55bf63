/*
 * Wraps one string holding all the data for a dialog.
 */
package com.evvovia.Model;

public class VoDialogModel {

    public VoDialogModel(String alldata){

        this.AllData = alldata;
    }

    public String AllData;
}
