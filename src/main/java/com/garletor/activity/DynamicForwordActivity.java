/*
 * Compose screen for forwarding an item with a comment of at most 800 characters. initView reads
 * the item's type, id, title, image and url from the launching Intent, shows a preview, caps the
 * text and opens the keyboard. Send hides the keyboard, rejects blank text and posts the comment
 * and item details under request code 60. refresh handles that answer: success sets a result and
 * closes the screen, failure shows a toast and closes the progress dialog. The close button
 * returns result 4 with the caller's list position instead.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.WeiXinUrlViewLayout;
import com.garletor.entity.StatusInfo;

import java.util.LinkedHashMap;

public class DynamicForwordActivity extends BaseActivity implements View.OnClickListener {
    EditText inputpinglun;//评论内容
    TextView alert;//输入字符的上限，使用时需改变上限
    /**
     * These five fields are copied from the Intent in initView and sent unchanged with the
     * request; a missing extra leaves the field null.
     */
    String type = "";
    String aim_id = "";
    String title = "";
    String img = "";
    String url = "";
    private boolean isActioned = false;//在这个页面有没有转发成功，默认为没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_forword);
        initView();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    void initView() {
        WeiXinUrlViewLayout urlViewLayout = (WeiXinUrlViewLayout) findViewById(R.id.forword);
        Intent it = getIntent();
        type = it.getStringExtra("type");
        aim_id = it.getStringExtra("aim_id");
        title = it.getStringExtra("title");
        img = it.getStringExtra("img");
        url = it.getStringExtra("url");
        urlViewLayout.setMessage(title, img);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        inputpinglun = (EditText) findViewById(R.id.inputpinglun);
        inputpinglun.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
        alert = (TextView) findViewById(R.id.alert);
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
                // Example: pasting text that makes 850 characters cuts it to the first 800 and
                // moves the cursor to the end. The setText call runs this watcher again with 800
                // characters, which just sets the counter to "800/800".
                alert.setText(s.length() + "/800");
                if (s.length() > 800) {
                    alert.setText("800/800");
                    inputpinglun.setText(s.toString().substring(0, 800));
                    Selection.setSelection(inputpinglun.getText(),
                            inputpinglun.getText().length());
                }
            }
        });
        inputpinglun.setFocusable(true);
        inputpinglun.setFocusableInTouchMode(true);
        // The field takes focus before showSoftInput so the keyboard opens for it at once.
        inputpinglun.requestFocus();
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
            case R.id.send://发送转发
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String value = inputpinglun.getText().toString();
                // Text that is only whitespace is rejected, but the untrimmed text is what gets
                // sent.
                if (value.trim().equals("")) {
                    showToast("请输入内容");
                } else {

                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    // Fixed fields send an empty image string and "0" flags; the other fields
                    // carry the typed text and the item details from the Intent.
                    map.put("arrImgUrl", "");
                    map.put("anonymity", "0");//是否匿名
                    map.put("content", value);
                    map.put("is_case", "0");
                    map.put("aim_id", aim_id);
                    map.put("type", type);
                    map.put("title", title);
                    map.put("img", img);
                    map.put("url", url);
                    getData(map, 60, 1);
                }
                break;
        }
    }

    public void goFinish() {
        Intent intent = new Intent();
        // Returns the caller's tab and position unchanged, -1 and 0 when absent, so it can update
        // that row.
        intent.putExtra("tabnum", getIntent().getIntExtra("tabnum", -1));
        intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
        intent.putExtra("isActioned", isActioned);
        setResult(4, intent);
        finish();
    }

    public void refresh(Object... param) {
        super.refresh(param);
        // equals boxes 60 to an Integer, so this matches only when the code arrives as an Integer.
        if (param[0].equals(60)) {//转发成功接口即可返回
            StatusInfo dt = (StatusInfo) param[1];
            // The null checks run first, so a missing response or status counts as a failure
            // instead of throwing.
            if (dt == null || dt.getStatus() == null || !dt.getStatus().equals("1")) {
                showToast("转发失败");
                closeDialog();
            } else {
                // The second setResult replaces the first, so the caller receives code 5 with no
                // Intent, not the extras that goFinish sends.
                setResult(11);
                showToast("转发成功");
                isActioned = true;
                setResult(5);
                finish();
            }
        }
    }
}
