/*
 * Holds the original post a repost points to: its id, text and the two picture arrays img and
 * imgPreview, named like the ones on DynamicInfo. DynamicInfo keeps it in its forward field.
 */
package com.garletor.entity;

/**
 * 转发的原动态
 */
public class ForwardInfo {

	private String post_id;
	private String content;
	private String[] img;
	private String[] imgPreview;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String[] getImgPreview() {
		return imgPreview;
	}

	public void setImgPreview(String[] imgPreview) {
		this.imgPreview = imgPreview;
	}
}
