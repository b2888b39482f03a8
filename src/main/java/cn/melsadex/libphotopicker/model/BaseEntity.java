/*
 * Base for picker items that hold an image path and a selected flag. Both are public fields, which
 * the getters and setters read and write directly.
 */
package cn.melsadex.libphotopicker.model;

/**
 * 对应项实体
 * 增加判断是否状态的布尔变量
 */
public abstract class BaseEntity  {
	public String mPath; //对应图片路径
	public boolean mState;// mState 是否选中

	public BaseEntity(){

	}
	public BaseEntity(String path,boolean state){
		this.mPath = path;
		this.mState = state;
	}


	public String getPath() {
		return mPath;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	public boolean isState() {
		return mState;
	}

	public void setState(boolean mState) {
		this.mState = mState;
	}
}
