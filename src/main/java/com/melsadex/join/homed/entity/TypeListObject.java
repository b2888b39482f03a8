package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The program type tree (homed/programtype/get_list): type_list holds the roots, each type its
 * children. label_position marks the types the app treats apart (AppConfig.typeLive ...).
 */
public class TypeListObject implements Serializable {
    @Expose
    private String ret;
    @Expose
    private String ret_msg;
    @Expose
    private List<TypeChildren> type_list;

    public String getRet() {
        return ret;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public List<TypeChildren> getType_list() {
        return type_list;
    }

    public static class TypeChildren implements Serializable {
        @Expose
        private int id;
        @Expose
        private String name;
        @Expose
        @SerializedName("label_position")
        private int labelPosition;
        @Expose
        private ProgramProperty program_property;
        @Expose
        private String desc;
        @Expose
        @SerializedName("poster_list")
        private PosterList posterList;
        @Expose
        private List<TypeChildren> children;
        private transient TypeChildren parent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLabelPosition() {
            return labelPosition;
        }

        /** The content type of the type's programs, from program_property. */
        public int getContentType() {
            return program_property == null ? 0 : program_property.content_type;
        }

        public ProgramProperty getProgram_property() {
            return program_property;
        }

        public String getDesc() {
            return desc;
        }

        /** The poster of that size, or null when the type has none. */
        public String getPosterUrl(String size) {
            return posterList == null ? null : posterList.getPostUrlBySize(size);
        }

        public List<TypeChildren> getChildren() {
            return children;
        }

        public void setChildren(List<TypeChildren> children) {
            this.children = children;
        }

        public TypeChildren getParent() {
            return parent;
        }

        public void setParent(TypeChildren parent) {
            this.parent = parent;
        }
    }

    public static class ProgramProperty implements Serializable {
        @Expose
        private int content_type;

        public int getContent_type() {
            return content_type;
        }
    }
}
