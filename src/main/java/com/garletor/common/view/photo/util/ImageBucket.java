/*
 * Plain holder for a named group of image items; count is set separately and is not computed from
 * imageList.
 */
package com.garletor.common.view.photo.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
