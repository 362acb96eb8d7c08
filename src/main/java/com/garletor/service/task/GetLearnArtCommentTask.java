/*
 * Parses an article's comment list into a StudyCommentsInfo for BaseHttpAsyncTask. parseData
 * always copies status, errcode and errmsg, and on status "1" converts each arrReview element into
 * an ArrReview.
 */
package com.garletor.service.task;

import com.garletor.entity.StudyCommentsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取文章,评论
 */
public class GetLearnArtCommentTask extends BaseHttpAsyncTask<StudyCommentsInfo> {

    public GetLearnArtCommentTask(HttpCallBack httpCallBack) {
        super(httpCallBack);
    }

    @Override
    protected StudyCommentsInfo parseData(JSONObject jo) {
        StudyCommentsInfo dto = new StudyCommentsInfo();
        dto.setStatus(jo.optString("status"));
        dto.setErrCode(jo.optString("errcode"));
        dto.setErrmsg(jo.optString("errmsg"));

        if ("1".equals(dto.getStatus())) {
            JSONArray arrayJo = jo.optJSONArray("arrReview");
            List<StudyCommentsInfo.ArrReview> arrReviews = new ArrayList<>();
            // The null check in the loop condition makes a missing arrReview give an empty list
            // rather than leaving the field unset.
            for (int i = 0; arrayJo != null && i < arrayJo.length(); i++) {
                // ArrReview is an inner class, so each one needs an outer instance; a fresh
                // StudyCommentsInfo is used for that, not dto.
                StudyCommentsInfo.ArrReview ReviewDto = (new StudyCommentsInfo()).new ArrReview();
                // A non-object element yields null here and the next read throws, which the base
                // task reports as its network error.
                JSONObject jsonObject = arrayJo.optJSONObject(i);
                ReviewDto.id = jsonObject.optInt("id");
                ReviewDto.created = jsonObject.optString("created");
                ReviewDto.content = jsonObject.optString("content");
                ReviewDto.userIcon = jsonObject.optString("userIcon");
                ReviewDto.userId = jsonObject.optString("userId");
                ReviewDto.userNickname = jsonObject.optString("userNickname");
                ReviewDto.userType = jsonObject.optString("userType");
                arrReviews.add(ReviewDto);
            }
            dto.arrReview = arrReviews;
        }

        return dto;
    }
}
