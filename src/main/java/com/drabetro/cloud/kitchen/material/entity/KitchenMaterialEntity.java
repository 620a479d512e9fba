/*
 * One queued material to upload: a string id, type and channel, the local files to send, and an
 * optional topic detail listing attachments already on the server. It is getter-only, so it is
 * filled by deserialization. getUploadFiles returns the live list, which callers change in place.
 */
package com.drabetro.cloud.kitchen.material.entity;

import com.drabetro.cloud.kitchen.entity.TopicDetailEntity;
import com.drabetro.reporter.model.UploadFileEntity;

import java.util.List;

public class KitchenMaterialEntity {

    private String id;
    private String type;
    private String channel;
    private List<UploadFileEntity> uploadFiles;
    private TopicDetailEntity topicDetailEntity;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getChannel() {
        return channel;
    }

    public List<UploadFileEntity> getUploadFiles() {
        return uploadFiles;
    }

    public TopicDetailEntity getTopicDetailEntity() {
        return topicDetailEntity;
    }
}
