/*
 * Holds an address plus two latitude and longitude pairs, the me pair and one other.
 */
package com.evvovia.Model;

public class ChatMapModel {

    public String Dizhi;
    public double Latitude;
    public double Longitude;
    public double meLatitude;
    public double meLongitude;

    /**
     * Arguments go address, me latitude, me longitude, then the other pair.
     */
    public ChatMapModel(String Dzhi,double melatitude,double melongitude,double lasi,double logi){

        this.Dizhi = Dzhi;
        this.Latitude = lasi;
        this.Longitude = logi;
        this.meLatitude = melatitude;
        this.meLongitude = melongitude;
    }
}
