/*
 * Process-wide static queue of materials waiting to upload; it is mutable and shared, so tests
 * clear it before each run.
 */
package com.drabetro.reporter.model;

import com.drabetro.cloud.kitchen.material.entity.KitchenMaterialEntity;

import java.util.ArrayList;
import java.util.List;

public class SuCaiUpload {

    public static List<KitchenMaterialEntity> materialEntities = new ArrayList<>();

}
