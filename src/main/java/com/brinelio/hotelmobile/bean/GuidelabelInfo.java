package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public and unset ones stay null. num is text, not a number.
 */
public class GuidelabelInfo implements Serializable {
    public String num;
    public List<String> tags;
}
