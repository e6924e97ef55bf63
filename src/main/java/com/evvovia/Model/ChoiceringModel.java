/*
 * Holds two ints, a ring count and a Daoju number.
 */
package com.evvovia.Model;

public class ChoiceringModel {

    public int ringCount;
    public int ringDaojuNum;

    /**
     * The Daoju number comes first and the count second.
     */
    public ChoiceringModel(int daojunum,int count){

        this.ringCount = count;
        this.ringDaojuNum = daojunum;
    }
}
