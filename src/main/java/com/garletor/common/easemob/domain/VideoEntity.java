/*
 * Plain holder for a video's id, file path, title, size and duration.
 */
package com.garletor.common.easemob.domain;

public class VideoEntity {
	public int ID;
	public String filePath;
	public String title;
	public int size;
	public int duration;
}
