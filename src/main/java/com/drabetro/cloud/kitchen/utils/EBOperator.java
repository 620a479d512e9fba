/*
 * Distinct int codes carried in EBEntity events, which the upload tests match against.
 */
package com.drabetro.cloud.kitchen.utils;

public class EBOperator {

    public static final int CMS_TASK_ATTACHMENT_REFRESH = 1;
    public static final int CMS_SELECT_UPLOAD_SUCCESS = 2;
    public static final int CMS_REPORT_UPLOAD_SUCCESS = 3;
}
