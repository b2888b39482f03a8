/*
 * Serializable holder for the role, device number and device type used when requesting a tourist
 * token, all set through the constructor.
 */
package com.melsadex.join.homed.entity.request;

import java.io.Serializable;

public class TouristTokenRequest implements Serializable {

    public String role;
    public String deviceno;
    public String deviceType;

    public TouristTokenRequest(String role, String deviceno, String deviceType) {
        this.role = role;
        this.deviceno = deviceno;
        this.deviceType = deviceType;
    }
}
