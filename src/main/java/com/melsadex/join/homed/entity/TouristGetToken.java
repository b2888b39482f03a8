/*
 * Reply holding access and refresh tokens plus refreshTime, read as public fields.
 */
package com.melsadex.join.homed.entity;

public class TouristGetToken extends BaseResponse {
    public String accessToken;
    public String refreshToken;
    public long refreshTime;
}
