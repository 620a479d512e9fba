/*
 * Response wrapper with a single string payload in data, set only by deserialization.
 */
package com.drabetro.cloud.kitchen.material.entity;

public class UniqueIdentifyEntity {

    private String data;

    public String getData() {
        return data;
    }
}
