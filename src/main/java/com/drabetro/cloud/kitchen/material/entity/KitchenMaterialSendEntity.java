/*
 * Adds no members to SuCaiSendEntity; it is a distinct subtype with the same progress fields.
 */
package com.drabetro.cloud.kitchen.material.entity;

import com.drabetro.reporter.model.SuCaiSendEntity;

public class KitchenMaterialSendEntity extends SuCaiSendEntity {
}
