/*
 * Holds the id returned after adding a trip; as an int it reads 0 until assigned.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 *Description:添加行程接口返回的数据实体
 */
public class RequestAddTripBean implements Serializable {
    public int id;
}
