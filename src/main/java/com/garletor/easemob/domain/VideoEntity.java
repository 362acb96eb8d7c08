/*
 * Plain holder for one video's id, file path, size, duration and title.
 */
package com.garletor.easemob.domain;

/**
* @ClassName: VideoEntity
* @Description: 视频实体
*/
public class VideoEntity {
	public int ID;
	public String filePath;
	public int size;
	public int duration;
	public String title;
}
