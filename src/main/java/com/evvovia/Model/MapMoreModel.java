/*
 * Holds an address, its full name and a latitude and longitude.
 */
package com.evvovia.Model;

public class MapMoreModel {

    public String Dizhi;
    public String AizhiAllName;
    public double Latitude;
    public double Longitude;

    /**
     * Arguments go short address, full name, latitude, then longitude.
     */
    public MapMoreModel(String Dzhi,String Dzhialllame,double lasi,double logi){

        this.Dizhi = Dzhi;
        this.AizhiAllName = Dzhialllame;
        this.Latitude = lasi;
        this.Longitude = logi;
    }
}
