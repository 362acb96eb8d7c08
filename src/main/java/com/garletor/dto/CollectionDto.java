package com.garletor.dto;

/**
 * @ClassName: CollectionDto
 * @Description: 链接分享和话题的收藏
 */
public class CollectionDto extends BaseDto{

	/**收藏的id*/
	public String id;
	/**收藏图片链接*/
	public String imgUrl;
	/**收藏标题*/
	public String title;
	/**收藏的文章链接*/
	public String contetUrl;
	
}
