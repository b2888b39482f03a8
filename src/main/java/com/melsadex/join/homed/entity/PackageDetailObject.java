/*
 * Holds the details of one purchasable package read by Gson: its name, description, type, renewal
 * flags, binding restriction, durations, Price options and contained programs. Getters expose the
 * name, type, prices and both durations. ProgramInfo entries carry an id, name and type, each with
 * a setter.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDetailObject extends BaseResponse {
	@Expose
	private int auto_renew;
	@Expose
	@SerializedName("available_duration")
	private AvailableDuration available_duration;
	@Expose
	private int binding_restrict;
	@Expose
	private String desc;
	@Expose
	private String name;

	/**
	 * Declared as ArrayList, so Gson builds an ArrayList here and getPrice returns it without any
	 * conversion.
	 */
	@Expose
	@SerializedName("price")
	private ArrayList<Price> price;

	@Expose
	@SerializedName("programs")
	private List<ProgramInfo> programs;

	@Expose
	private int renewable;

	@Expose
	private int type;

	@Expose
	@SerializedName("usable_duration")
	private UsableDuration usable_duration;

	public AvailableDuration getAvailable_duration() {
		return available_duration;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Price> getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public UsableDuration getUsable_duration() {
		return usable_duration;
	}

	/**
	 * One program in the package; it is static nested, so it can be created without an outer
	 * instance.
	 */
	public static class ProgramInfo implements Serializable {
		@Expose
		private int id;
		@Expose
		private String name;
		@Expose
		private int type;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
