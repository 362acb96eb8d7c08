/*
 * Parses an article page reply into a StudyArtInfo: the status fields always, and on status "1"
 * the article, its subscription and the related articles. Each of the three parts is optional, and
 * a missing or wrongly typed key leaves its field unset.
 */
package com.garletor.service.task;

import com.garletor.entity.StudyArtInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取文章,
 */
public class GetLearnArtTask extends BaseHttpAsyncTask<StudyArtInfo> {


    public GetLearnArtTask(HttpCallBack<StudyArtInfo> httpCallBack) {
        super(httpCallBack);
    }

    @Override
    protected StudyArtInfo parseData(JSONObject jo) {
        StudyArtInfo dto = new StudyArtInfo();
        dto.setStatus(jo.optString("status"));
        dto.setErrCode(jo.optString("errcode"));
        dto.setErrmsg(jo.optString("errmsg"));

        if ("1".equals(dto.getStatus())) {
            // optJSONObject returns null when the key is absent or not an object, so article stays
            // unset instead of the parse failing.
            JSONObject articleJo = jo.optJSONObject("article");
            if (articleJo != null) {
                StudyArtInfo.Article article = (new StudyArtInfo()).new Article();
                // Counts and flags are kept as the strings optString renders, e.g. a JSON number 5
                // becomes "5".
                article.agreeCount = articleJo.optString("agreeCount");
                article.created = articleJo.optString("created");
                article.favorited = articleJo.optString("favorited");
                article.iAgree = articleJo.optString("iAgree");
                article.id = articleJo.optString("id");
                article.reviewCount = articleJo.optString("reviewCount");
                article.subject = articleJo.optString("subject");
                article.url = articleJo.optString("url");
                article.shareIcon = articleJo.optString("shareIcon");
                article.shareIntro = articleJo.optString("shareIntro");
                article.shareSubject = articleJo.optString("shareSubject");
                article.shareUrl = articleJo.optString("shareUrl");
                dto.article = article;
            }

            JSONObject subscriptionJo = jo.optJSONObject("subscription");
            if (subscriptionJo != null) {
                // Subscription, like Article and Relate, is an inner class built on a fresh
                // StudyArtInfo rather than on dto.
                StudyArtInfo.Subscription subDto = (new StudyArtInfo()).new Subscription();
                subDto.attentioned = subscriptionJo.optString("attentioned");
                subDto.id = subscriptionJo.optString("id");
                subDto.name = subscriptionJo.optString("name");
                dto.subscription = subDto;
            }
            JSONArray relateJo = jo.optJSONArray("relate");
            // relate is assigned only when the array exists, so a missing key leaves it unset
            // instead of holding an empty list.
            if (relateJo != null) {
                List<StudyArtInfo.Relate> relateDtos = new ArrayList<>();
                for (int i = 0; i < relateJo.length(); i++) {
                    JSONObject relate = relateJo.optJSONObject(i);
                    StudyArtInfo.Relate relateDto = (new StudyArtInfo()).new Relate();
                    // optInt turns a numeric string such as "12" into 12 and gives 0 when id is
                    // missing or not numeric.
                    relateDto.id = relate.optInt("id");
                    relateDto.subject = relate.optString("subject");
                    relateDtos.add(relateDto);
                }
                dto.relate = relateDtos;
            }
        }
        return dto;
    }


}
