/*
 * Field-less Serializable type, so instances can be put into Bundles and Intents.
 */
package com.drabetro.cloud.kitchen.entity;

import java.io.Serializable;

public class TopicItemEntity implements Serializable {
}
