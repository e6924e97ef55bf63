/*
 * Wraps one string of follow data for a list entry.
 */
package com.evvovia.Model;

public class FollowModel {

    public String FollowData;

    public FollowModel(String followdata){

        this.FollowData = followdata;
    }
}
