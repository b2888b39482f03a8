package com.melsadex.join.homed.entity;

/** An answer that carries nothing but its result code. */
public class SimpleResponseObject extends BaseResponse {
}
