/*
 * Channel configuration record of four string values, serviceID, channelPoint, isHigh and
 * videoFormat, with no accessors.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ChnlCfg implements Serializable {

    @Expose
    private String serviceID;

    @Expose
    private String channelPoint;

    @Expose
    private String isHigh;

    @Expose
    private String videoFormat;

}
