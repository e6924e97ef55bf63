/*
 * Wraps one string of data for a Zuopin entry.
 */
package com.evvovia.Model;

public class ZuopinModel {

    public String Data;

    public ZuopinModel(String data){

        this.Data = data;
    }
}
