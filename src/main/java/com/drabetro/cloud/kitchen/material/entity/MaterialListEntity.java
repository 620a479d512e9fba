/*
 * Parsed folder-listing response: a list of items, each with a string id, a display name and an
 * int type. Items are normally filled by parsing. The setters for id and name let
 * MaterialFolderListFragment build its root crumb by hand.
 */
package com.drabetro.cloud.kitchen.material.entity;

import java.util.List;

public class MaterialListEntity {

    private List<MaterialListItemEntity> list;

    public List<MaterialListItemEntity> getList() {
        return list;
    }

    public static class MaterialListItemEntity {

        private String id;
        private String file_name;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public int getType() {
            return type;
        }
    }
}
