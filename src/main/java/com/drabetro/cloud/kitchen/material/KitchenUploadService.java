/*
 * Uploads the files of queued materials one at a time, in chunks of up to 2 MiB, and then tells
 * the server which attachments belong to the task or topic. onStartCommand takes the head of the
 * shared SuCaiUpload.materialEntities queue. uploadNext then picks that material's first file not
 * in upload state 1: it asks for an upload id when the file's video state is 0, and otherwise
 * resumes chunked upload from the saved chunk count and byte offset. Each chunk reply either
 * finishes the file (attachment id above 0), which loops back to uploadNext, or supplies the next
 * offset for the next chunk. When every file of a material is done, the material is removed from
 * the queue and handed to the main-thread handler for the topic update. After each state change
 * the whole queue is saved as JSON under "material_upload" and a progress, end or failure event is
 * posted on EventBus.
 */
package com.drabetro.cloud.kitchen.material;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.drabetro.cloud.kitchen.entity.AttachmentEntity;
import com.drabetro.cloud.kitchen.entity.TopicDetailEntity;
import com.drabetro.cloud.kitchen.material.entity.KitchenMaterialEntity;
import com.drabetro.cloud.kitchen.material.entity.KitchenMaterialSendEntity;
import com.drabetro.cloud.kitchen.material.entity.UniqueIdentifyEntity;
import com.drabetro.cloud.kitchen.utils.CmsSubscriber;
import com.drabetro.cloud.kitchen.utils.EBOperator;
import com.drabetro.ctmediacloud.KitchenRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.reporter.model.EBEntity;
import com.drabetro.reporter.model.SuCaiSendEntity;
import com.drabetro.reporter.model.SuCaiServiceEntity;
import com.drabetro.reporter.model.SuCaiUpload;
import com.drabetro.reporter.model.UploadFileEntity;
import com.drabetro.reporter.utils.ReporterUtils;
import com.cmstopcloud.librarys.utils.PreferencesUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.google.gson.Gson;
import com.ynurl.hhxrong.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KitchenUploadService extends Service {

    /**
     * File currently being uploaded. uploadNext sets it, and requestUniqueId and uploadChunk read
     * it, so those two only work after uploadNext has chosen a file.
     */
    protected File uploadFile;

    /**
     * uploadChunk resets this to 2,097,152 bytes on each call and then shrinks it to what is left
     * for a small file or the last chunk; the value left here is the length actually sent.
     */
    private int chunkSize = 2 * 1024 * 1024;

    /**
     * Byte offset where the next chunk starts. It is restored from the file entity on resume,
     * taken from the server's reply offset after each chunk, and set to 0 when a file completes.
     */
    protected int uploadedBytes;

    /**
     * Head of the upload queue; its id and channel are sent with every chunk.
     */
    private KitchenMaterialEntity materialEntity;

    protected List<UploadFileEntity> uploadFiles;

    private OpenCmsClient uniqueIdClient;

    private OpenCmsClient uploadClient;

    private String retryPolicy;

    /**
     * Retry counter for the three-times policy, shared by id requests and chunk uploads; it goes
     * back to 0 only when that limit is reached or when the unlimited policy is in force.
     */
    private int retryCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Pairs with the unregister in onDestroy; without it a SuCaiServiceEntity with the stop
        // flag would never reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(SuCaiServiceEntity entity) {
        // Stopping cancels any pending id request and chunk upload; each client stays null until
        // its first request, hence the checks.
        if (entity.isStop()) {
            stopSelf();
            //取消上传
            if (uniqueIdClient != null) {
                uniqueIdClient.cancelRequests();
            }
            if (uploadClient != null) {
                uploadClient.cancelRequests();
            }
        }
    }

    /**
     * The Handler is created without a Looper, so it uses the thread that builds the service,
     * which for a Service is the main thread. A type of "select" or "report" updates that topic
     * with the attachment ids; any other type, null included, only posts a refresh of the topic's
     * attachments.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            KitchenMaterialEntity entity = (KitchenMaterialEntity) msg.obj;
            if ("select".equals(entity.getType())) {
                selectTopic(entity);
            } else if ("report".equals(entity.getType())) {
                reportTopic(entity);
            } else {
                //文件作为话题的附件，刷新话题详情
                EventBus.getDefault().post(new EBEntity(EBOperator.CMS_TASK_ATTACHMENT_REFRESH));
            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //上传的对象为空 停止
        if (SuCaiUpload.materialEntities.size() == 0) {
            stopSelf();
            return START_STICKY;
        }
        //获取将要上传的素材文件列表
        materialEntity = SuCaiUpload.materialEntities.get(0);
        uploadFiles = materialEntity.getUploadFiles();
        uploadNext();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Upload state 1 makes uploadNext skip this file from now on, and video state 3 records that
     * its chunks are finished. The event tagged with the file path reports 100 percent, the queue
     * is saved, and the next file starts.
     */
    private void markFileUploaded(final UploadFileEntity suCaiUploadFileEntity) {
        suCaiUploadFileEntity.setVideoState(3);
        suCaiUploadFileEntity.setUploadState(1);
        suCaiUploadFileEntity.setTime(getCurrentDate());
        SuCaiSendEntity sendEntity = new KitchenMaterialSendEntity();
        // The boolean overload flags the event as a progress event; the int overload carries the
        // percentage.
        sendEntity.setProgress(true);
        sendEntity.setProgress(100);
        sendEntity.setTag(suCaiUploadFileEntity.getPath());
        PreferencesUtils.putString(this, "material_upload", new Gson().toJson(SuCaiUpload.materialEntities));
        EventBus.getDefault().post(sendEntity);
        uploadNext();
    }

    private void uploadNext() {
        //上传列表为空时直接返回
        if (uploadFiles == null || uploadFiles.size() == 0) {
            return;
        }
        //上传每个文件
        Iterator<UploadFileEntity> iterator = uploadFiles.iterator();
        while (iterator.hasNext()) {
            UploadFileEntity suCaiUploadFileEntity = iterator.next();
            // The first file not in state 1 is started and the return below ends the loop, so only
            // one file is in flight at a time; failed files (state -1) are picked up again here.
            if (suCaiUploadFileEntity.getUploadState() != 1) {
                uploadFile = new File(suCaiUploadFileEntity.getPath());
                // A file missing from disk counts as done and is dropped from the material's list,
                // so its id never reaches buildAttachmentIds.
                if (!uploadFile.exists()) {
                    suCaiUploadFileEntity.setUploadState(1);
                    iterator.remove();
                    continue;
                }
                // Video state 0 means no upload id yet; any other state resumes from the saved
                // chunk count and offset.
                if (suCaiUploadFileEntity.getVideoState() == 0) {
                    //视频文件未申请上传id，申请上传id
                    requestUniqueId(suCaiUploadFileEntity);
                } else {
                    //上传视频
                    int count = suCaiUploadFileEntity.getVideoCount();
                    uploadedBytes = suCaiUploadFileEntity.getVideoUploadingBytes();
                    uploadChunk(count, suCaiUploadFileEntity);
                }
                return;
            }
        }
        //一个素材所有文件都上传成功后，移除该项素材以及对应的上传文件列表
        KitchenMaterialEntity entity = SuCaiUpload.materialEntities.remove(0);
        //根据素材类型更新话题信息
        Message msg = handler.obtainMessage();
        msg.obj = entity;
        handler.sendMessage(msg);
        SuCaiSendEntity suCaiSendEntity = new KitchenMaterialSendEntity();
        suCaiSendEntity.setEnd(true);
        PreferencesUtils.putString(this, "material_upload", new Gson().toJson(SuCaiUpload.materialEntities));
        EventBus.getDefault().post(suCaiSendEntity);
        // The next material starts immediately in the same call chain; the service stops once the
        // queue is empty.
        if (SuCaiUpload.materialEntities.size() != 0) {
            materialEntity = SuCaiUpload.materialEntities.get(0);
            uploadFiles = materialEntity.getUploadFiles();
            uploadNext();
        } else {
            stopSelf();
        }
    }

    /**
     * 申请上传id
     */
    protected void requestUniqueId(final UploadFileEntity uploadFileEntity) {
        // On a non-null reply, the returned data replaces the entity's name, and uploadChunk sends
        // that name with each chunk; chunk 0 then starts. A null reply ends the chain without an
        // event.
        uniqueIdClient = KitchenRequest.getInstance().requestFileUploadUnique(uploadFile.getName(), uploadFileEntity.getType(), UniqueIdentifyEntity.class, new CmsSubscriber<UniqueIdentifyEntity>(KitchenUploadService.this) {

            @Override
            public void onSuccess(UniqueIdentifyEntity entity) {
                if (entity != null) {
                    //申请到上传id
                    uploadFileEntity.setVideoState(1);
                    //申请到上传id后，文件名作为上传id使用
                    uploadFileEntity.setName(entity.getData());
                    //上传第一个视频分块
                    uploadChunk(0, uploadFileEntity);
                }
            }

            @Override
            public void onFailure(String message) {
                // The policy comes from the "autoupdate_info" setting and defaults to the
                // no-repeat string. For example, under the three-times policy with a counter at 0
                // and a server that always fails, 4 requests are made before markFileFailed. Under
                // the unlimited policy requests repeat until one succeeds, and any other value
                // fails at once.
                retryPolicy = XmlUtils.getInstance(KitchenUploadService.this).getKeyStringValue("autoupdate_info", KitchenUploadService.this.getString(R.string.no_repetition));
                //3次重传
                if (retryPolicy.equals(KitchenUploadService.this.getString(R.string.three_times))) {
                    if (retryCount < 3) {
                        retryCount++;
                        requestUniqueId(uploadFileEntity);
                        return;
                    } else {
                        retryCount = 0;
                        markFileFailed(uploadFileEntity);
                        return;
                    }
                }
                //无限重传
                if (retryPolicy.equals(KitchenUploadService.this.getString(R.string.unlimited_times))) {
                    retryCount = 0;
                    requestUniqueId(uploadFileEntity);
                } else { //不重传
                    markFileFailed(uploadFileEntity);
                }
            }

        });
    }

    /**
     * 上传文件的分块
     */
    protected void uploadChunk(final int count, final UploadFileEntity uploadFileEntity) {
        // State 3 (in progress) is set before any check, so the early return below leaves it set
        // with no failure event.
        uploadFileEntity.setUploadState(3);
        if (uploadFile == null || !uploadFile.exists()) {
            return;
        }
        //获取文件的长度
        final long fileLength = uploadFile.length();
        byte[] data;

        //根据文件路径获取流
        try (FileInputStream fi = new FileInputStream(uploadFile)) {
            // A zero-length or unreadable file is reported as failed instead of being sent.
            if (fileLength <= 0 || fi.available() <= 0) {
                markFileFailed(uploadFileEntity);
                return;
            }
            chunkSize = 2 * 1024 * 1024;
            // A file that fits in one chunk is sent whole from byte 0 without skipping.
            if (fi.available() <= chunkSize) {
                chunkSize = fi.available();
            } else {
                //视频分块分转
                if (chunkSize * (count + 1) > fileLength) {
                    chunkSize = (int) (fileLength - chunkSize * count);
                }
                fi.skip(uploadedBytes);
            }
            //读入流
            data = new byte[chunkSize];
            fi.read(data, 0, chunkSize);
        } catch (Exception e) {
            e.printStackTrace();
            markFileFailed(uploadFileEntity);
            return;
        }

        // Rejects a chunk that would run past the end. In the example above, 805,696 + 4,194,304
        // equals 5,000,000 exactly and passes.
        if (chunkSize <= 0 || chunkSize + uploadedBytes > fileLength) {
            //if chunk size is 0 or uploadedSize>fileSize, upload segment is wrong.
            markFileFailed(uploadFileEntity);
            return;
        }
        //上传的是任务还是话题的文件
        String paramsName = null;
        // Any channel other than "task" or "topic" leaves the parameter name null.
        if ("task".equals(materialEntity.getChannel())) {
            paramsName = "task_id";
        } else if ("topic".equals(materialEntity.getChannel())) {
            paramsName = "topic_id";
        }
        //上传文件
        uploadClient = KitchenRequest.getInstance().uploadFile(ReporterUtils.getUserId(KitchenUploadService.this), materialEntity.getId(), paramsName,
                uploadFileEntity.getType(), uploadFileEntity.getName(), null, uploadFile.getPath(), data, chunkSize, uploadedBytes,
                materialEntity.getChannel(), AttachmentEntity.class, new UploadSubscriber<AttachmentEntity>() {

                    @Override
                    public void onSuccess(AttachmentEntity attachment) {
                        final int newCount = count + 1;
                        // A positive id means the server has the whole file. The id is stored for
                        // buildAttachmentIds, and the offset is cleared for the next file.
                        if (attachment.getId() > 0) {
                            uploadFileEntity.setId("" + attachment.getId());
                            uploadedBytes = 0;
                            //更新文件状态为上传完成
                            markFileUploaded(uploadFileEntity);
                        } else {
                            // Otherwise the reply offset is where the next chunk starts. An offset
                            // of 4,194,304 in a 5,000,000-byte file gives (int) 83.88 = 83
                            // percent.
                            uploadedBytes = attachment.getOffset();
                            double fileSize = 1.0 * uploadFile.length();
                            int progress = (int) (100 * (1.0 * uploadedBytes / fileSize));

                            uploadFileEntity.setProgress(progress);
                            // Count and offset are saved on the entity and written out with the
                            // queue, so a later start resumes at this chunk.
                            uploadFileEntity.setVideoCount(newCount);
                            uploadFileEntity.setVideoUploadingBytes(uploadedBytes);

                            //发广播广播到任务管理
                            SuCaiSendEntity sendEntity = new KitchenMaterialSendEntity();
                            sendEntity.setProgress(true);
                            sendEntity.setProgress(progress);
                            sendEntity.setTag(uploadFileEntity.getPath());
                            PreferencesUtils.putString(KitchenUploadService.this, "material_upload", new Gson().toJson(SuCaiUpload.materialEntities));
                            EventBus.getDefault().post(sendEntity);
                            // Upload next chunk
                            uploadChunk(newCount, uploadFileEntity);
                        }
                    }

                    // Left empty, so progress is only reported once per finished chunk.
                    @Override
                    public void onLoading(long count, long current) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Same policy as for id requests, but a retry resends the same chunk
                        // number from the current offset.
                        retryPolicy = XmlUtils.getInstance(KitchenUploadService.this).getKeyStringValue("autoupdate_info", KitchenUploadService.this.getString(R.string.no_repetition));
                        if (retryPolicy.equals(KitchenUploadService.this.getString(R.string.three_times))) {
                            if (retryCount < 3) {
                                retryCount++;
                                uploadChunk(count, uploadFileEntity);
                                return;
                            } else {
                                retryCount = 0;
                                // On giving up, the chunk count and offset are kept so that the
                                // next start resumes here rather than from zero.
                                uploadFileEntity.setVideoCount(count);
                                uploadFileEntity.setVideoUploadingBytes(uploadedBytes);
                                //更新文件状态为上传失败
                                markFileFailed(uploadFileEntity);
                                return;
                            }
                        }
                        //无限重传
                        if (retryPolicy.equals(KitchenUploadService.this.getString(R.string.unlimited_times))) {
                            retryCount = 0;
                            uploadChunk(count, uploadFileEntity);
                        } else { //不重传
                            uploadFileEntity.setVideoCount(count);
                            uploadFileEntity.setVideoUploadingBytes(uploadedBytes);
                            markFileFailed(uploadFileEntity);
                        }
                    }

                });
    }

    /**
     * Upload state -1 marks the failure; the event carries the file path and that state. The queue
     * is saved and the service stops, and the failed file is retried first on the next start.
     */
    private void markFileFailed(UploadFileEntity suCaiUploadFileEntity) {
        suCaiUploadFileEntity.setTime(getCurrentDate());
        suCaiUploadFileEntity.setUploadState(-1);
        SuCaiSendEntity sendEntity = new KitchenMaterialSendEntity();
        sendEntity.setFail(true);
        sendEntity.setTag(suCaiUploadFileEntity.getPath());
        sendEntity.setUploadState(-1);
        PreferencesUtils.putString(this, "material_upload", new Gson().toJson(SuCaiUpload.materialEntities));
        EventBus.getDefault().post(sendEntity);
        stopSelf();
    }


    /**
     * Date only, in the device's default time zone, built with a new formatter on each call.
     */
    public String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only through start commands and EventBus.
        return null;
    }

    /**
     * Sends the combined attachment ids for a reported topic; only success is handled here and it
     * posts the report-upload event.
     */
    private void reportTopic(final KitchenMaterialEntity entity) {
        String ids = buildAttachmentIds(entity.getUploadFiles(), entity.getTopicDetailEntity());
        KitchenRequest.getInstance().requestUpdateReportTopic(entity.getId(), ids, String.class, new CmsSubscriber<String>(KitchenUploadService.this) {

            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post(new EBEntity(EBOperator.CMS_REPORT_UPLOAD_SUCCESS));
            }
        });
    }

    /**
     * Builds one JSON array string: the ids of this material's uploaded files come first, then the
     * ids of attachments the topic already has. For example, files 11 and 12 plus an existing
     * attachment 7 give the ids in the order 11, 12, 7.
     */
    private String buildAttachmentIds(List<UploadFileEntity> uploadFiles, TopicDetailEntity entity) {
        JSONArray numbers = new JSONArray();
        for (int i = 0; i < uploadFiles.size(); i++) {
            numbers.add(uploadFiles.get(i).getId());
        }
        if (entity != null && entity.getAttachments() != null) {
            List<AttachmentEntity> attachmentEntities = entity.getAttachments();
            for (int i = 0; i < attachmentEntities.size(); i++) {
                numbers.add("" + attachmentEntities.get(i).getId());
            }
        }
        return numbers.toJSONString();
    }

    private void selectTopic(final KitchenMaterialEntity kitchenMaterialEntity) {
        // Same id list as reportTopic, sent through the select-topic update; success posts the
        // select-upload event.
        String ids = buildAttachmentIds(kitchenMaterialEntity.getUploadFiles(), kitchenMaterialEntity.getTopicDetailEntity());
        KitchenRequest.getInstance().requestUpdateSelectTopic(kitchenMaterialEntity.getId(), ids, null, null, String.class, new CmsSubscriber<String>(KitchenUploadService.this) {

            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post(new EBEntity(EBOperator.CMS_SELECT_UPLOAD_SUCCESS));
            }
        });
    }

}
