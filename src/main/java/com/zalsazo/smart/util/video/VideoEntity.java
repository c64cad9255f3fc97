/*
 * Plain data holder for one video: id, file path, title, duration and size.
 */
package com.zalsazo.smart.util.video;

/**
 * 视频实体对象
 */
public class VideoEntity {

	/**
	 * 视频编号
	 */
	public int ID;
	/**
	 * 视频的文件地址
	 */
	public String filePath;
	
	public String title;
	
	public int duration;
	public int size;
}
