/*
 * Holds an article's detail reply as three public parts with no accessors: the article, the
 * subscription it belongs to and related articles. The inner classes are non-static, so each needs
 * an enclosing StudyArtInfo; Relate's id is an int, the others are strings.
 */
package com.garletor.entity;

import java.util.List;

/**
 * 学术文章详情：文章、所属订阅号和相关文章
 */
public class StudyArtInfo extends BaseInfo {
	public Article article;
	public Subscription subscription;
	public List<Relate> relate;

	public class Article {
		public String id;
		public String subject;
		public String url;
		public String created;
		public String agreeCount;
		public String reviewCount;
		public String favorited;
		public String iAgree;
		public String shareUrl;
		public String shareIcon;
		public String shareIntro;
		public String shareSubject;
	}

	public class Subscription {
		public String id;
		public String name;
		public String attentioned;
	}

	public class Relate {
		public int id;
		public String subject;
	}
}
