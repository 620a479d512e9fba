/*
 * Topic detail holding its list of existing attachments, filled by deserialization.
 */
package com.drabetro.cloud.kitchen.entity;

import java.util.List;

public class TopicDetailEntity {

    private List<AttachmentEntity> attachments;

    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }
}
