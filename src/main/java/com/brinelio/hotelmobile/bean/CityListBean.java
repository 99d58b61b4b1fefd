/*
 * Holds one letter group of the city list: the letter and its cities, both null until set, with
 * the list returned as stored rather than copied.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Cities served, grouped under their initial letter.
 */
public class CityListBean implements Serializable {
    private String letter;
    private List<CityBean> citys;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }
}
