/*
 * Lets the user write a post or a question: text of up to 5000 characters, up to 9 photos from the
 * camera or the gallery, an anonymity switch, and a topic inserted at the cursor. Photos live in
 * slot CURRENT_PIC_POS (0) of the shared lists of the object from Bimp.getInstance(). Each
 * onResume starts UpLoadPicTask, which compresses every photo that has no upload path yet and
 * sends an upload request (id 58). refresh then stores the returned url, or "failed", on the
 * matching item. Send joins the stored urls with commas and posts them with the text (id 57). On
 * success the activity sets its result and finishes.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.util.ImageUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.FixedGridView;
import com.garletor.common.view.photo.ImageGridActivity;
import com.garletor.common.view.photo.PhotoActivity;
import com.garletor.common.view.photo.PhotoGridAdapter;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.common.view.photo.util.FileUtils;
import com.garletor.common.view.photo.util.ImageItem;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint("InflateParams")
public class DynamicMainItemSpeakCaseActivity extends BaseActivity implements OnClickListener {
    /**
     * 拍照
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Cap on photos. It is passed to the gallery picker and the grid adapter, and camera results
     * are dropped once the slot holds this many.
     */
    private static final int MAX_PIC_COUNT = 9;
    private PopupWindow pop;
    private ImageView noname;
    /**
     * Anonymity flag, "0" or "1". Tapping noname flips it, and it is sent as "anonymity".
     */
    private String nonametype = "0";
    private Bimp bimp;
    private EditText inputpinglun;
    private FixedGridView imagegrid;
    private LinearLayout ll_popup;
    private UserInfo dto;
    private TextView alert;
    private PhotoGridAdapter gridViewAdapter;

    /**
     * Index of this screen's slot in bimp's per-slot lists. It is always 0 here and matches the
     * single slot added in initView.
     */
    private final int CURRENT_PIC_POS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_case_write);
        initView();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initView() {

        imagegrid = ((FixedGridView) findViewById(R.id.imagegrid));

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        noname = (ImageView) findViewById(R.id.noname);
        noname.setOnClickListener(this);
        if (getIntent().getBooleanExtra("iscase", false)) {
            ((TextView) findViewById(R.id.head_layout_tv)).setText("发提问");
        }

        inputpinglun = (EditText) findViewById(R.id.inputpingwrite);
        inputpinglun.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
        alert = (TextView) findViewById(R.id.alert);
        inputpinglun.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live counter, for example 12 characters shows "12/5000".
                alert.setText(s.length() + "/5000");
                // A paste that reaches, say, 5003 characters is cut to the first 5000. setText
                // runs this watcher again with length 5000, which is not over the limit, so the
                // loop stops.
                if (s.length() > 5000) {
                    alert.setText("5000/5000");
                    inputpinglun.setText(s.toString().substring(0, 5000));
                    // setText moves the cursor, so it is put back at the end of the truncated
                    // text.
                    Selection.setSelection(inputpinglun.getText(),
                            inputpinglun.getText().length());
                }

            }
        });
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.photo_popupwindows,
                null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background is set so the outside-touchable and focusable settings can dismiss the
        // popup when the user touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the area around the button panel closes the popup. Every popup handler also
        // clears the slide-in animation started on ll_popup when the popup opened.
        parent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The gallery picker gets the slot index and the cap. onResume refreshes the grid when
        // this screen comes back.
        bt2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        ImageGridActivity.class);
                intent.putExtra("pos", CURRENT_PIC_POS);
                intent.putExtra("maxCount", MAX_PIC_COUNT);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Adds one entry to each of bimp's parallel lists so that index CURRENT_PIC_POS exists.
        // UpLoadPicTask runs only when selectBitmap holds exactly one slot.
        bimp = Bimp.getInstance();
        bimp.max.add(0);
        bimp.selectBitmap.add(new ArrayList<ImageItem>());
        bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());
        // A transparent selector hides the press highlight on grid cells.
        imagegrid.setSelector(new ColorDrawable(0));
        gridViewAdapter = new PhotoGridAdapter(mContext, CURRENT_PIC_POS, MAX_PIC_COUNT);
        imagegrid.setAdapter(gridViewAdapter);
        imagegrid.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The cell just past the last photo opens the camera/gallery popup. With 3 photos,
                // position 3 opens the popup and positions 0 to 2 open PhotoActivity on that
                // photo.
                if (arg2 == bimp.selectBitmap.get(CURRENT_PIC_POS).size()) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden so the popup
                    // is not covered.
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 2);
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                    pop.showAtLocation(imagegrid, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(mContext,
                            PhotoActivity.class);
                    intent.putExtra("pos", CURRENT_PIC_POS);
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });
        // Puts focus on the text box as soon as the screen opens.
        inputpinglun.setFocusable(true);
        inputpinglun.setFocusableInTouchMode(true);
        inputpinglun.requestFocus();
    }

    @Override
    public void onResume() {
        // Redraws the grid so photos added by the camera result or the gallery screens appear.
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }

        //需要上传的图片
        UpLoadPicTask upLoadPicTask = new UpLoadPicTask();
        // Runs on every resume. Items that already have an upload path, a url or "failed", are
        // skipped, so no photo is uploaded twice and a failed one is not retried.
        upLoadPicTask.execute();
        super.onResume();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        closeDialog();
        // 57 is the reply to the post request and 58 is the reply to one photo upload.
        if (param[0].equals(57)) {
            StatusInfo dt = (StatusInfo) param[1];
            if (dt == null) {
                showToast("发送失败，请检查网络或稍后再试");
                return;
            }
            // Only status "1" counts as a successful post. Otherwise the server's error message is
            // shown and the screen stays open.
            if (dt.getStatus().equals("1")) {
                showToast("发帖成功");
                setResult(Constant.SPEAKCASE);
                this.finish();
            } else {
                showToast(
                        dt.getErrmsg());
            }

        } else if (param[0].equals(58)) {
            dto = (UserInfo) param[1];
            // For an upload reply, token is parsed as the slot index and nickname is matched
            // against the local path, the values sent as picPos and localPath. Any status but "1"
            // stores "failed", which getUpLoadUrl leaves out.
            if ("1".equals(dto.getStatus())) {
                //关联url
                updateGridView(Integer.parseInt(dto.token), dto.nickname, dto.userPic);
            } else if ("000".equals(dto.getStatus())) {
                updateGridView(Integer.parseInt(dto.token), dto.nickname, "failed");
                LogUtil.e(getString(R.string.http_no_net_tip));
            } else {
                updateGridView(Integer.parseInt(dto.token), dto.nickname, "failed");
                LogUtil.e(dto.getErrmsg());
            }
        }
    }

    /**
     * Sets upLoadPath on every item in slot picPos whose image path equals localPath, so duplicate
     * paths all get updated. It then redraws the grid.
     */
    public void updateGridView(int picPos, String localPath, String upLoadPath) {
        if (bimp.selectBitmap == null || bimp.selectBitmap.size() == 0) return;

        ArrayList<ImageItem> imageList = bimp.selectBitmap.get(picPos);
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getImagePath().equals(localPath)) {
                    imageList.get(i).upLoadPath = upLoadPath;
                }
            }
        }
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the upload paths of slot CURRENT_PIC_POS. For example, items with "a.jpg", "failed",
     * "" and "b.jpg" give "a.jpg,b.jpg". It returns "" when no photo uploaded.
     */
    private String getUpLoadUrl() {
        String content = "";
        if (bimp == null || bimp.selectBitmap == null) {
            return content;
        }

        ArrayList<ImageItem> list = bimp.selectBitmap.get(CURRENT_PIC_POS);
        if (list == null) {
            return content;
        }

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).upLoadPath) || "failed".equals(list.get(i).upLoadPath)) {
                //上传地址为空或上传失败，就不再拼接
            } else {
                if (TextUtils.isEmpty(content)) {
                    content += list.get(i).upLoadPath;
                } else {
                    content += "," + list.get(i).upLoadPath;
                }
            }
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.send:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard before sending.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                String value = ((EditText) findViewById(R.id.inputpingwrite)).getText().toString();
                // Whitespace-only text is rejected before any request is made.
                if (value.trim().equals("")) {
                    showToast("请输入内容");
                    return;
                }
                // Photos still uploading have an empty path and are not included in arrImgUrl.
                String ranksPhotoUrl = getUpLoadUrl();

                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("arrImgUrl", ranksPhotoUrl);
                map.put("anonymity", nonametype);
                map.put("content", value);
                map.put("type", "0");
                // is_case follows the "iscase" extra, the same flag that renames the header to a
                // question.
                map.put("is_case", getIntent().getBooleanExtra("iscase", false) ? "1" : "0");
                getData(map, 57, 1);
                break;
            case R.id.eb:
                Intent i = new Intent(this, DynamicMainItemTopicActivity.class);
                // The topic screen's result is inserted at the cursor in onActivityResult.
                startActivityForResult(i, REQUESTCODE);
                break;
            case R.id.noname:
                // Keeps the selected state of the icon in step with nonametype.
                if (nonametype.equals("0")) {
                    noname.setSelected(true);
                    nonametype = "1";
                } else {
                    noname.setSelected(false);
                    nonametype = "0";
                }
                break;

            default:
                break;
        }
    }

    /**
     * Request code for the topic picker. It must differ from TAKE_PICTURE (1) so onActivityResult
     * can tell the results apart.
     */
    private static final int REQUESTCODE = 10;//标签选择

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    // getSelectionStart returns -1 when there is no cursor, so it is clamped to 0
                    // and the topic goes at the start.
                    inputpinglun.getText().insert(Math.max(0, inputpinglun.getSelectionStart()), data.getStringExtra("topic"));
                    break;
                case TAKE_PICTURE:
                    String path = "";
                    // A camera result is taken only while the slot holds fewer than MAX_PIC_COUNT
                    // photos and the Intent carries extras.
                    if (bimp.selectBitmap.get(CURRENT_PIC_POS).size() < MAX_PIC_COUNT && data != null && data.getExtras() != null) {
                        Bitmap bm = null;
                        Uri uri = data.getData();
                        // With no Uri, the camera returns only a thumbnail Bitmap in the "data"
                        // extra. With a Uri, the file path is resolved, compressed, and decoded to
                        // a small bitmap.
                        if (uri == null) {//use bitmap module and no image path
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                bm = (Bitmap) bundle.get("data");
                            }
                        } else {
                            path = ImageUtils.getPath(mContext, uri);
                            path = ImageUtils.compressImage(this, path);
                            if (!TextUtils.isEmpty(path)) {
                                bm = ImageUtils.getSmallBitmap(path);
                            }
                        }

                        // Neither route gave a bitmap, so the error is shown and nothing is added.
                        if (bm == null) {
                            showToast("数据出错");
                            return;
                        }

                        // A thumbnail-only result is saved to a file named by the current time in
                        // milliseconds so the item has a path the upload task can compress.
                        if ("".equals(path)) {
                            path = FileUtils.saveBitmap(bm, "" + System.currentTimeMillis());
                            ImageUtils.rotateBitmap(bm, path);
                        }

                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bm);
                        takePhoto.setImagePath(path);
                        bimp.selectBitmap.get(CURRENT_PIC_POS).add(takePhoto);
                    }
                    break;
            }
        }
    }

    /**
     * Runs off the main thread. Each item with an empty upLoadPath is compressed and sent as an
     * upload request (id 58). Replies arrive in refresh, not as this task's result.
     */
    class UpLoadPicTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (bimp == null || bimp.selectBitmap == null || bimp.selectBitmap.size() != 1) return null;

            ArrayList<ImageItem> imageList = bimp.selectBitmap.get(CURRENT_PIC_POS);
            for (int i = 0; i < imageList.size(); i++) {
                //添加压缩
                if (TextUtils.isEmpty(imageList.get(i).upLoadPath)) {
                    String compressPath = ImageUtils.compressImage(mContext, imageList.get(i).getImagePath());
                    if (!TextUtils.isEmpty(compressPath)) {
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                        map.put("upFile", compressPath);
                        map.put("picPos", String.valueOf(CURRENT_PIC_POS));
                        map.put("localPath", imageList.get(i).getImagePath());
                        getData(map, 58, 0);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Closes the shared photo lists that were filled for this screen.
     */
    @Override
    public void onDestroy() {
        if (bimp != null) {
            bimp.close();
        }
        imagegrid = null;
        super.onDestroy();
    }

    /**
     * Starts the camera with no output Uri. The result is handled in the TAKE_PICTURE branch of
     * onActivityResult.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }
}
