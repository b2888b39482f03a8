/*
 * Holds a content's label pair, a top label and a label, each an id/name item.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LabelListItem implements Serializable
{
	/**
	 * Inner class holding id and name; only the id can be read back.
	 */
	public class LabelItem implements Serializable
	{
		@Expose
		private String id;
		@Expose
		private String name;

		/**
		 * @return the id
		 */
		public String getId()
		{
			return id;
		}
	}

	@Expose
	private LabelItem toplabel;

	/**
	 * Parsed like toplabel, but this class offers no getter for it.
	 */
	@Expose
	private LabelItem label;

	/**
	 * @return the toplabel
	 */
	public LabelItem getToplabel()
	{
		return toplabel;
	}

}
