/*
 * Gson-mapped description of one purchasable VIP package: its id, name, target type, renewal and
 * binding settings, price list, and usable and available durations. Only some of these fields have
 * getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipPackageInfo implements Serializable {

    @Expose
    private long package_id;
    @Expose
    private String name;
    @Expose
    private String desc;
    @Expose
    private int auto_renew;
    @Expose
    private int target_type;

    public String getName() {
        return name;
    }

    public long getPackage_id() {
        return package_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public List<Price> getPrice() {
        return price;
    }

    public UsableDuration getUsable_duration() {
        return usable_duration;
    }

    @Expose
    private int binding_restrict;
    @Expose
    private int renewable;
    @Expose
    private AvailableDuration available_duration;
    /**
     * Held as a list so a package can carry several price entries. getPrice returns the parsed
     * list itself, which stays null when the key is absent.
     */
    @Expose
    @SerializedName("price")
    private List<Price> price;
    @Expose
    private UsableDuration usable_duration;
}
