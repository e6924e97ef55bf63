/*
 * Holds a Daoju number and its count, both as strings.
 */
package com.evvovia.Model;

public class DaojuModel {

    public String DaojuNum;
    public String DaojuNumber;

    public DaojuModel(String daojunum,String count){

        this.DaojuNum = daojunum;
        this.DaojuNumber = count;
    }
}
