/*
 * Compose screen for posting a comment or a reply, capped at 280 characters. When the Intent has a
 * name, the hint shows it and a sent reply is prefixed with "回复@" and that name. Send hides the
 * keyboard, rejects blank text and posts the id, optional review_id and content. editType "study"
 * uses request code 80 and anything else 45. refresh treats both answers alike: success marks
 * isActioned and leaves through goFinish, which only then sets result 4 with the caller's tab and
 * position; failure shows a toast and closes the progress dialog.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.MyEdittextNoEnter;
import com.garletor.entity.StatusInfo;

import java.util.LinkedHashMap;

public class DynamicMainItemCommentaryActivity extends BaseActivity implements View.OnClickListener {
    MyEdittextNoEnter inputpinglun;//评论内容
    TextView alert;//输入字符的上限，使用时需改变上限
    private boolean isActioned = false;//在这个页面有没有发表评论，默认为没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_pinglun);
        initView();
        overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.noanim);
    }

    void initView() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        inputpinglun = (MyEdittextNoEnter) findViewById(R.id.inputpinglun);
        inputpinglun.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
        alert = (TextView) findViewById(R.id.alert);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            // The hint only shows who is being answered; the "@name" prefix is added to the sent
            // text later, in onClick.
            inputpinglun.setHint("@" + getIntent().getStringExtra("name") + ": ");
        }
        inputpinglun.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: text reaching 300 characters is cut to its first 280 with the cursor at
                // the end. The setText call reruns this watcher, which then shows "280/280", since
                // 280 is not over the limit.
                alert.setText(s.length() + "/280");
                if (s.length() > 280) {
                    alert.setText("280");
                    inputpinglun.setText(s.toString().substring(0, 280));
                    Selection.setSelection(inputpinglun.getText(),
                            inputpinglun.getText().length());
                }
            }
        });
        inputpinglun.setFocusable(true);
        inputpinglun.setFocusableInTouchMode(true);
        inputpinglun.requestFocus();
        //开启软件盘
        InputMethodManager inputManager = (InputMethodManager) inputpinglun.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputpinglun, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goFinish();
                break;
            case R.id.send://发送评论
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // This finds the same view as inputpinglun, so it reads the text the watcher has
                // already capped.
                String value = ((EditText) findViewById(R.id.inputpinglun)).getText().toString();
                if (value.trim().equals("")) {
                    showToast("请输入内容");
                } else {
                    String id = getIntent().getStringExtra("id");
                    String editType = getIntent().getStringExtra("editType");
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("id", id);
                    String review_id = getIntent().getStringExtra("review_id");
                    // A non-empty review_id makes the post a reply: with name X and text "ok" the
                    // content becomes "回复@X: ok", which is then passed through
                    // StringUtil.decodeUnicode.
                    if ("study".equals(editType)) {//发表学习部分的评论
                        if (!TextUtils.isEmpty(review_id)) {
                            map.put("review_id", review_id);
                            value = "回复@" + getIntent().getStringExtra("name") + ": " + value;
                        }
                        map.put("content", StringUtil.decodeUnicode(value));
                        getData(map, 80, 1);
                    } else {
                        // Same reply rule as the study branch, written as a null-or-empty check.
                        if (review_id != null && !review_id.equals("")) {
                            map.put("review_id", review_id);
                            value = "回复@" + getIntent().getStringExtra("name") + ": " + value;
                        }
                        map.put("content", StringUtil.decodeUnicode(value));
                        // Non-study comments use request code 45; refresh handles 45 and 80 the
                        // same way.
                        getData(map, 45, 1);
                    }
                }
                break;
        }
    }

    //退出，传的参数与上一个Activity做绑定使用，isActioned：这个页面有没有发表评论
    public void goFinish() {
        Intent intent = new Intent();
        intent.putExtra("tabnum", getIntent().getIntExtra("tabnum", -1));
        intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
        intent.putExtra("isActioned", isActioned);
        // A result is set only after a successful post. Closing without posting leaves any earlier
        // setResult in place, or none at all.
        if (isActioned)
            setResult(4, intent);
        finish();
        // Runs after finish so the screen slides out downward, mirroring the slide-in from
        // onCreate.
        overridePendingTransition(R.anim.noanim, R.anim.umeng_socialize_slide_out_from_bottom);
    }

    public void refresh(Object... param) {
        super.refresh(param);
        if (param[0].equals(45)) {//评论成功
            StatusInfo dt = (StatusInfo) param[1];
            if (dt == null || dt.getStatus() == null || !dt.getStatus().equals("1")) {
                showToast("发表评论失败");
                closeDialog();
            } else {
                // goFinish then calls setResult(4, intent), which replaces this 11. The caller
                // gets code 4 with isActioned true plus its tab and position.
                setResult(11);
                showToast("发表评论成功");
                isActioned = true;
                goFinish();
            }
        } else if (param[0].equals(80)) {//学习部分的评论
            StatusInfo dt = (StatusInfo) param[1];
            if (dt == null || dt.getStatus() == null || !dt.getStatus().equals("1")) {
                showToast("发表评论失败");
                closeDialog();
            } else {
                setResult(11);
                showToast("发表评论成功");
                isActioned = true;
                goFinish();
            }
        }
    }
}
