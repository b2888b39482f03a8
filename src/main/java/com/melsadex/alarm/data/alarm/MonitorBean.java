/*
 * Describes one monitor as public String fields, and the SerializedName annotations map two of
 * them to differently named keys.
 */
package com.melsadex.alarm.data.alarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Camera description; chnlid and chnlname map to camel-case fields.
 */
public class MonitorBean implements Serializable {
    public String id;
    public String desc;
    /**
     * lat and lng are kept as strings, so any numeric use must parse them first.
     */
    public String lat;
    public String lng;
    public String areaId;
    public String areaName;
    @SerializedName("chnlid")
    public String chnlId;
    @SerializedName("chnlname")
    public String chnlName;

    public String monitorAreaId;
}
