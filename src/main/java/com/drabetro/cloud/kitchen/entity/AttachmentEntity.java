/*
 * Attachment reference with a numeric id and an int offset, getter-only, so it is filled by
 * deserialization.
 */
package com.drabetro.cloud.kitchen.entity;

public class AttachmentEntity {

    private long id;
    private int offset;

    public long getId() {
        return id;
    }

    public int getOffset() {
        return offset;
    }
}
