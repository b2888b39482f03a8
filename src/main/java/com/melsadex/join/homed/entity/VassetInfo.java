/*
 * Gson-mapped name, amount, description and price of an asset. The Integer fields stay null when
 * the response omits them.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VassetInfo implements Serializable {
    @Expose
    private String vaset_name;
    @Expose
    private Integer vaset_amount;
    @Expose
    private String vasset_desc;
    @Expose
    private Integer vasset_price;
}
