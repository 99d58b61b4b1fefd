/*
 * Holds the weather description and temperature as two text values, each set and read unchanged; a
 * part that was never set stays null for the caller to handle.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * Weather of the current city, shown as "weather  temp".
 */
public class Weather implements Serializable {
    private String weather;
    private String temp;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
