/*
 * Photo item that adds Java serialization with a fixed serialVersionUID. Its toString prints the
 * path and the selected flag.
 */
package cn.melsadex.libphotopicker.model;

import java.io.Serializable;

/**
 * 选定图片的实体
 */
public class PhotoEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 3183282325352280235L;
	public PhotoEntity(){
		super();
	}
	public PhotoEntity(String path,boolean state){//图片路径,是否选中
		super(path,state);
	}

	@Override
	public String toString() {
		return "PhotoEntity{" +
				"mPath=" + mPath +
				",mState=" + mState +
				'}';
	}
}
