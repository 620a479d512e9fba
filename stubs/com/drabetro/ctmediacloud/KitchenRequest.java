/*
 * Simulates the media-cloud server in memory: each public method hands its server logic to
 * request, whose callback turns the result into JSON and back into the subscriber's class, or
 * passes a thrown exception's message to onFailure. Uploads, attachments, topic links and
 * materials all draw ids from the shared lastId counter.
 */
package com.drabetro.ctmediacloud;

import com.drabetro.ctmediacloud.base.BaseSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Stand-in for the media-cloud SDK's KitchenRequest with its server, kept in this process; answers are JSON text.
 */
public class KitchenRequest {

    private static final KitchenRequest instance = new KitchenRequest();

    private final Gson gson = new Gson();
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final List<Material> materials = new ArrayList<>();
    private long lastId;

    public final Map<Long, byte[]> attachments = new HashMap<>();
    public final Map<String, List<String>> topicAttachments = new HashMap<>();

    public static KitchenRequest getInstance() {
        return instance;
    }

    public <T> OpenCmsClient requestFileUploadUnique(String fileName, int type, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            String uploadId = "upload" + (++lastId);
            uploads.put(uploadId, new ByteArrayOutputStream());
            return Collections.singletonMap("data", uploadId);
        });
    }

    public <T> OpenCmsClient uploadFile(String userId, String id, String paramsName, int type, String name, String thumb, String path,
                                        byte[] data, int chunkSize, int offset, String channel, Class<T> clazz, UploadSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            ByteArrayOutputStream upload = uploads.get(name);
            long length = new File(path).length();
            // A chunk is accepted only if its upload id is known, its offset equals the bytes
            // already received, and it ends within the local file; a 10-byte file sent in 4-byte
            // chunks needs a 2-byte last chunk at offset 8.
            if (upload == null || upload.size() != offset || offset + chunkSize > length) {
                throw new IllegalArgumentException("chunk refused at " + offset);
            }
            upload.write(data, 0, chunkSize);
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("offset", upload.size());
            if (upload.size() == length) {
                long attachmentId = ++lastId;
                attachments.put(attachmentId, upload.toByteArray());
                uploads.remove(name);
                topicAttachments.computeIfAbsent(id, key -> new ArrayList<>()).add("" + attachmentId);
                attachment.put("id", attachmentId);
            }
            return attachment;
        });
    }

    public <T> OpenCmsClient requestUpdateSelectTopic(String topicId, String attachmentIds, String title, String content, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return requestUpdateReportTopic(topicId, attachmentIds, clazz, subscriber);
    }

    public <T> OpenCmsClient requestUpdateReportTopic(String topicId, String attachmentIds, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            List<String> ids = new ArrayList<>(Arrays.asList(gson.fromJson(attachmentIds, String[].class)));
            if (!ids.stream().allMatch(id -> attachments.containsKey(Long.valueOf(id)))) {
                throw new IllegalArgumentException("unknown attachment");
            }
            topicAttachments.put(topicId, ids);
            return ids;
        });
    }

    public <T> OpenCmsClient requestMaterialList(int category, String parentId, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> Collections.singletonMap("list", materials.stream()
                .filter(material -> material.category == category && material.parent.equals(parentId)).toArray()));
    }

    public <T> OpenCmsClient requestCreateFolder(int category, String parentId, String name, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            find(category, Collections.emptyList(), parentId);
            return add(category, parentId, name, 5);
        });
    }

    public <T> OpenCmsClient requestMoveMaterial(int category, List<String> ids, String targetId, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            for (Material material : find(category, ids, targetId)) {
                material.parent = targetId;
            }
            return ids;
        });
    }

    public <T> OpenCmsClient requestShareMaterial(int category, List<String> ids, String targetId, Class<T> clazz, BaseSubscriber<T> subscriber) {
        return request(clazz, subscriber, () -> {
            for (Material material : find(category, ids, targetId)) {
                add(category, targetId, material.file_name, material.type);
            }
            return ids;
        });
    }

    private Material add(int category, String parentId, String name, int type) {
        Material material = new Material();
        material.id = "" + (++lastId);
        material.category = category;
        material.parent = parentId;
        material.file_name = name;
        material.type = type;
        materials.add(material);
        return material;
    }

    private List<Material> find(int category, List<String> ids, String targetId) {
        List<String> wanted = new ArrayList<>(ids);
        List<Material> found = new ArrayList<>();
        // Target "0" needs no matching folder; any other target must be a type-5 material in the
        // same category.
        boolean targetFound = "0".equals(targetId);
        for (Material material : materials) {
            if (material.category != category) {
                continue;
            }
            if (wanted.remove(material.id)) {
                found.add(material);
            }
            targetFound |= material.id.equals(targetId) && material.type == 5;
        }
        if (!targetFound || !wanted.isEmpty()) {
            throw new IllegalArgumentException(targetFound ? "unknown material " + wanted : "unknown folder " + targetId);
        }
        return found;
    }

    private <T> OpenCmsClient request(Class<T> clazz, BaseSubscriber<T> subscriber, Callable<Object> server) {
        return new OpenCmsClient(() -> {
            String json;
            try {
                json = gson.toJson(server.call());
            } catch (Exception e) {
                subscriber.onFailure(e.getMessage());
                return;
            }
            subscriber.onSuccess(clazz == String.class ? clazz.cast(json) : gson.fromJson(json, clazz));
        });
    }

    private static class Material {
        String id;
        String file_name;
        int type;
        transient int category;
        transient String parent;
    }
}
