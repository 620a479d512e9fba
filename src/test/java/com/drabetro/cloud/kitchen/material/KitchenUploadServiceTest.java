/*
 * Robolectric tests for KitchenUploadService. Each test fills the static SuCaiUpload queue with
 * materials backed by temporary files, starts the service and steps or idles the main looper. It
 * then checks what reached the KitchenRequest singleton's attachments and topicAttachments maps.
 * Progress arrives as SuCaiSendEntity events and outcomes as EBEntity codes, both collected here
 * through EventBus.
 */
package com.drabetro.cloud.kitchen.material;

import android.content.Context;
import android.preference.PreferenceManager;

import com.drabetro.cloud.kitchen.material.entity.KitchenMaterialEntity;
import com.drabetro.cloud.kitchen.utils.EBOperator;
import com.drabetro.ctmediacloud.KitchenRequest;
import com.drabetro.reporter.model.EBEntity;
import com.drabetro.reporter.model.SuCaiSendEntity;
import com.drabetro.reporter.model.SuCaiServiceEntity;
import com.drabetro.reporter.model.SuCaiUpload;
import com.drabetro.reporter.model.UploadFileEntity;
import com.google.gson.Gson;
import com.ynurl.hhxrong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KitchenUploadServiceTest {

    /**
     * 1 << 20 = 1,048,576 bytes.
     */
    private static final int MB = 1 << 20;

    private final List<SuCaiSendEntity> sent = new ArrayList<>();
    private final List<Integer> operators = new ArrayList<>();
    private final ShadowLooper looper = shadowOf(getMainLooper());
    private final KitchenRequest server = KitchenRequest.getInstance();

    @Before
    public void setUp() {
        // The queue is static, so entries from earlier tests would otherwise be uploaded again.
        SuCaiUpload.materialEntities.clear();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(SuCaiSendEntity entity) {
        sent.add(entity);
    }

    @Subscribe
    public void onEvent(EBEntity entity) {
        operators.add(entity.getOperator());
    }

    /** queues a material with a file of each size, -1: a missing file */
    private KitchenMaterialEntity queue(String fields, int... sizes) throws Exception {
        // Gson reads the unquoted keys leniently; the empty uploadFiles array makes the list
        // non-null so files can be added to it.
        KitchenMaterialEntity entity = new Gson().fromJson("{uploadFiles:[]," + fields + "}", KitchenMaterialEntity.class);
        for (int size : sizes) {
            File file = File.createTempFile("material", ".bin");
            file.deleteOnExit();
            // Seeding Random with the size makes the contents repeatable. A negative size writes
            // an empty file whose path then gets an extra "x", so the queued path does not exist.
            byte[] bytes = new byte[Math.max(size, 0)];
            new Random(size).nextBytes(bytes);
            Files.write(file.toPath(), bytes);
            entity.getUploadFiles().add(new Gson().fromJson("{path:'" + file + (size < 0 ? "x" : "") + "'}", UploadFileEntity.class));
        }
        SuCaiUpload.materialEntities.add(entity);
        return entity;
    }

    private static ServiceController<KitchenUploadService> start() {
        // Runs create(), then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(KitchenUploadService.class).create().startCommand(0, 1);
    }

    private void assertOnServer(UploadFileEntity file) throws Exception {
        // The file id must parse as a long; it keys the server's stored bytes, which are compared
        // with the file on disk.
        byte[] bytes = server.attachments.get(Long.valueOf(file.getId()));
        assertArrayEquals(Files.readAllBytes(new File(file.getPath()).toPath()), bytes);
    }

    @Test
    public void uploadsEachFileInChunksAndReportsProgress() throws Exception {
        KitchenMaterialEntity material = queue("id:'t1',type:'task',channel:'task'", 5 * MB, -1);
        ServiceController<KitchenUploadService> service = start();
        // After two tasks, 2 MB sent must already be saved under "material_upload", before the
        // rest runs.
        looper.runOneTask();
        looper.runOneTask();
        String saved = PreferenceManager.getDefaultSharedPreferences(service.get()).getString("material_upload", "");
        assertTrue(saved.contains("\"videoUploadingBytes\":" + 2 * MB));
        looper.idleFor(Duration.ofMinutes(1));

        UploadFileEntity file = material.getUploadFiles().get(0);
        // The missing file from size -1 is expected to be dropped from the material.
        assertEquals(1, material.getUploadFiles().size());
        assertOnServer(file);
        // 80 is 4 of 5 MB and 100 is the whole file; the event after them must mark the end.
        assertEquals(80, sent.get(1).getProgress());
        assertEquals(100, sent.get(2).getProgress());
        assertEquals(file.getPath(), sent.get(2).getTag());
        assertTrue(sent.get(3).isEnd());
        assertEquals(Arrays.asList(EBOperator.CMS_TASK_ATTACHMENT_REFRESH), operators);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void eachTopicGetsItsOwnAttachments() throws Exception {
        // This select material already has attachment 99; registering 99 with the server below
        // makes it a known attachment.
        String select = "id:'s1',type:'select',channel:'topic',topicDetailEntity:{attachments:[{id:99}]}";
        UploadFileEntity selectFile = queue(select, 3000).getUploadFiles().get(0);
        UploadFileEntity reportFile = queue("id:'r1',type:'report',channel:'topic'", MB).getUploadFiles().get(0);
        // r2 refers to attachment 98, which the server never gets, so its request fails with a
        // toast and posts no success code.
        queue("id:'r2',type:'report',topicDetailEntity:{attachments:[{id:98}]}", 10);
        server.attachments.put(99L, null);
        start();
        looper.idleFor(Duration.ofMinutes(1));

        // The new upload's id comes before the existing id 99.
        assertEquals(Arrays.asList(selectFile.getId(), "99"), server.topicAttachments.get("s1"));
        assertEquals(Arrays.asList(reportFile.getId()), server.topicAttachments.get("r1"));
        assertEquals(Arrays.asList(EBOperator.CMS_SELECT_UPLOAD_SUCCESS, EBOperator.CMS_REPORT_UPLOAD_SUCCESS), operators);
        assertEquals("unknown attachment", ShadowToast.getTextOfLatestToast());
    }

    /** requests for an upload id never given, until the file fails or 20 went */
    private int failingRequests(int retry) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 0 means no retry setting; otherwise the string resource's text is stored under
        // "autoupdate_info".
        String setting = retry == 0 ? null : context.getString(retry);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("autoupdate_info", setting).commit();
        // The helper runs three times in one test, so the queue and events are reset on each call.
        SuCaiUpload.materialEntities.clear();
        sent.clear();
        queue("id:'t2',type:'task',channel:'task'", 100).getUploadFiles().get(0).setVideoState(1);
        ServiceController<KitchenUploadService> service = start();
        int requests = 0;
        // Each looper task counts as one request; the loop ends at the first event or after 20.
        while (sent.isEmpty() && requests < 20) {
            looper.runOneTask();
            requests++;
        }
        // The service must have stopped itself exactly when a failure event came before the cap.
        assertEquals(requests < 20, shadowOf(service.get()).isStoppedBySelf());
        // Stopping and destroying the service lets the next call start fresh.
        EventBus.getDefault().post(new SuCaiServiceEntity(true));
        service.destroy();
        return requests;
    }

    @Test
    public void failedRequestFollowsRetrySetting() throws Exception {
        // No setting gives one try, then a fail event and upload state -1. "three_times" gives 1 +
        // 3 retries = 4 requests. "unlimited_times" is still retrying at 20, with no event.
        assertEquals(1, failingRequests(0));
        assertTrue(sent.get(0).isFail());
        assertEquals(-1, SuCaiUpload.materialEntities.get(0).getUploadFiles().get(0).getUploadState());
        assertEquals(4, failingRequests(R.string.three_times));
        assertEquals(20, failingRequests(R.string.unlimited_times));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void stopCancelsAndRestartResumesFromSavedOffset() throws Exception {
        KitchenMaterialEntity material = queue("id:'t3',type:'task',channel:'task'", 5 * MB + 123);
        ServiceController<KitchenUploadService> service = start();
        looper.runOneTask();
        looper.runOneTask();
        // Two tasks into a file of 5 MB + 123 bytes, the stop event must stop the service at once.
        EventBus.getDefault().post(new SuCaiServiceEntity(true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        int events = sent.size();
        // Idling longer must add no events, so pending work was cancelled.
        looper.idleFor(Duration.ofMinutes(1));
        assertEquals(events, sent.size());
        service.destroy();

        // A new service must finish the same file; its server copy must match the whole file.
        start();
        looper.idleFor(Duration.ofMinutes(1));
        assertOnServer(material.getUploadFiles().get(0));
        assertTrue(sent.get(sent.size() - 1).isEnd());
    }
}
