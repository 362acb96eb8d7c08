/*
 * Drives the identity-verification step of registration on a single screen whose content is
 * swapped, according to the integer authState, between a photo submission form, an under-review
 * page, a failure page, a success page and a read-only view of the submitted photos. The state
 * comes from the launching intent, from a status request whose reply arrives in refresh, or from a
 * local broadcast that re-reads the stored user. In the form, two photo grids use slot 0 and slot
 * 1 of the Bimp lists. Each photo added by camera or gallery is uploaded from onResume, and its
 * reply stores the remote URL on the matching ImageItem. The commit button then sends the
 * comma-joined URLs of both slots, and the operation codes given to getData are matched by the
 * same numbers in refresh.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.UserCheckGirdAdapter;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.ImageUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.imagezoom.ImageViewShowActivity;
import com.garletor.common.view.photo.ImageGridActivity;
import com.garletor.common.view.photo.PhotoActivity;
import com.garletor.common.view.photo.PhotoGridAdapter;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.common.view.photo.util.FileUtils;
import com.garletor.common.view.photo.util.ImageItem;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * <p>
 * 功能说明：申请注册界面03
 * </p>
 */
public class UserRegister03Activity extends BaseActivity {
    /**
     * Instance from Bimp.getInstance() whose parallel lists max, selectBitmap and tempSelectBitmap
     * are indexed by grid slot; it stays null unless the submission form was built, so code that
     * touches it checks for null or runs only after the form exists.
     */
    private Bimp bimp;
    /**
     * Request code for the camera intent, checked again in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000001;
    private GridView noScrollgridview1;
    private GridView noScrollgridview2;
    private PhotoGridAdapter gridViewAdapter1;
    private PhotoGridAdapter gridViewAdapter2;
    private PopupWindow pop;
    private LinearLayout ll_popup;
    private LinearLayout parentView;

    /**
     * Per-grid limit, used both by the adapters and as the cap before a camera photo is appended
     * in onActivityResult.
     */
    private static final int MAX_PIC_COUNT = 3; //图片最大数量

    /**
     * -1 means the state is not known yet. changeUI maps 0 and 5 to the form, 1 to under review, 2
     * to failed and 3 to success, while 4 makes initData load the read-only view instead.
     */
    private int authState = -1;
    /**
     * Slot indexes into the Bimp lists, also passed to each PhotoGridAdapter as its mode: 0 is the
     * certificate grid and 1 is the badge or ID grid.
     */
    private static final int MODEL1 = 0;
    private static final int MODEL2 = 1;
    /**
     * Grid slot the user last tapped; the camera result, the gallery picker's "pos" extra and the
     * upload pass in onResume all act on this slot only.
     */
    private int currentPicPos = 0;

    private TextView mTitleBarTv;
    private LoadingLayout loadingLayout;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register03);
        // Restore must run before initData, and the views must exist before initData because it
        // writes to the title and the loading layout.
        initSaveData(savedInstanceState);
        initViews();
        initData();

        initBroadcastReceiver();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);//设置跳转动画
    }

    /**
     * 恢复内存被回收的数据
     *
     * @param savedInstanceState
     */
    private void initSaveData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A stored -1 is treated the same as a missing key, which is why onSaveInstanceState
            // skips writing -1.
            if (savedInstanceState.getInt("current_photo_pos", -1) != -1)
                currentPicPos = savedInstanceState.getInt("current_photo_pos");
            if (savedInstanceState.getInt("authState", -1) != -1)
                authState = savedInstanceState.getInt("authState");

        }
    }

    private void initViews() {
        mTitleBarTv = (TextView) findViewById(R.id.head_layout_tv);
        mTitleBarTv.setText("审核状态");

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Stays in the loading state until changeUI or the read-only view calls showContent, or a
        // failed reply calls showError.
        loadingLayout.showLoading();
        loadingLayout.setOnErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying simply reruns the whole state decision from the intent extra.
                initData();
            }
        });

        parentView = (LinearLayout) findViewById(R.id.user_register03_content);
    }


    private void initData() {
        // No extra (-1) starts operation 23 to fetch the status from the server, 4 starts
        // operation 34 to load the submitted photos, and any other value is drawn at once, e.g. 2
        // opens the failure page without a request.
        authState = getIntent().getIntExtra("authState", -1);
        if (authState == -1 || authState == 4) {
            if (authState != -1 && authState == 4) {
                mTitleBarTv.setText("查看资料");

                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                getData(map, 34);
            } else {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                getData(map, 23);
            }
        } else {
            changeUI();
        }
    }

    private void initBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_check_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Another screen can change the stored user's check state; the new value is parsed
                // from the current user and the page is redrawn, and if the user or the field is
                // empty the old authState is drawn again.
                if ("action_check_changed".equals(action)) {
                    UserInfo dto = getCurrentUser();
                    if (dto != null && !TextUtils.isEmpty(dto.checkState)) {
                        authState = Integer.parseInt(dto.checkState);
                    }

                    changeUI();
                }
            }
        };

        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * An unknown value such as -1 or 4 inflates nothing, yet the loading layout still switches to
     * content.
     */
    private void changeUI() {
        if (authState == 0 || authState == 5) {
            initCommitView();
        } else if (authState == 1) {
            //判断当前审核状态，显示不同的界面
            initVerifyView();
        } else if (authState == 2) {
            initFailedView();
        } else if (authState == 3) {
            initSuccessView();
        }

        loadingLayout.showContent();
    }

    @SuppressLint("InflateParams")
    private void initCommitView() {
        mTitleBarTv.setText("身份认证");

        // Each state page replaces the previous one inside the same container, so view ids found
        // later come from the freshly inflated layout.
        if (parentView != null) parentView.removeAllViews();
        View.inflate(mContext, R.layout.activity_user_register03_item1, parentView);
        TextView text1 = (TextView) findViewById(R.id.top_tips_tv1);
        text1.setText("补充以下信息，我们才可以与您进行收入结算");
        //去除认证页面顶部提示字段
        findViewById(R.id.top_tips_tv2).setVisibility(View.GONE);

        // Bottom sheet for choosing camera, gallery or cancel; setGridViewClick shows it when the
        // add cell of either grid is tapped.
        pop = new PopupWindow(this);

        View view = getLayoutInflater()
                .inflate(R.layout.photo_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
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
        // Tapping the dimmed area outside the buttons closes the sheet like cancel; clearing the
        // animation keeps the slide-in from replaying on the panel.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery picker gets the active slot and the per-grid cap so it can fill the
                // matching Bimp list.
                Intent intent = new Intent(mContext,
                        ImageGridActivity.class);
                intent.putExtra("pos", currentPicPos);
                intent.putExtra("maxCount", MAX_PIC_COUNT);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bimp = Bimp.getInstance();
        // Every list is reset and then given exactly two entries, one per grid, so slot 0 matches
        // MODEL1 and slot 1 matches MODEL2; onResume relies on this size of two to know the form
        // is active.
        bimp.max.clear();
        bimp.selectBitmap.clear();
        bimp.tempSelectBitmap.clear();
        bimp.max.add(0);
        bimp.selectBitmap.add(new ArrayList<ImageItem>());
        bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());

        noScrollgridview1 = (GridView) findViewById(R.id.noScrollgridview1);
        noScrollgridview1.setSelector(new ColorDrawable(0)); //透明的选中背景
        gridViewAdapter1 = new PhotoGridAdapter(mContext, MODEL1, MAX_PIC_COUNT);
        noScrollgridview1.setAdapter(gridViewAdapter1);
        noScrollgridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                setGridViewClick(0, position);
                StatisticsConfig.doEvent(UserRegister03Activity.this, StatisticsConfig.CHAT_VERIFY_CERTIFICATION);
            }
        });

        bimp.max.add(0);
        bimp.selectBitmap.add(new ArrayList<ImageItem>());
        bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());

        noScrollgridview2 = (GridView) findViewById(R.id.noScrollgridview2);
        noScrollgridview2.setSelector(new ColorDrawable(0)); //透明的选中背景
        gridViewAdapter2 = new PhotoGridAdapter(mContext, MODEL2, MAX_PIC_COUNT);
        noScrollgridview2.setAdapter(gridViewAdapter2);
        noScrollgridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                setGridViewClick(1, position);

                StatisticsConfig.doEvent(UserRegister03Activity.this, StatisticsConfig.CHAT_VERIFY_ID);
            }
        });

        findViewById(R.id.check_commit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The certificate slot is checked first, so with both slots empty only the
                // certificate prompt is shown. Photos still uploading or marked failed count as
                // missing.
                String ranksPhotoUrl = getUpLoadUrl(0);
                if (TextUtils.isEmpty(ranksPhotoUrl)) {
                    showToast("请上传您的职称证明图片");
                    StatisticsConfig.doEvent(UserRegister03Activity.this, StatisticsConfig.CHAT_VERIFY_SUBMIT);
                } else {
                    String identityPhotoUrl = getUpLoadUrl(1);
                    if (TextUtils.isEmpty(identityPhotoUrl)) {
                        showToast("请上传您的手持胸牌/身份证半身照");
                        StatisticsConfig.doEvent(UserRegister03Activity.this, StatisticsConfig.CHAT_VERIFY_SUBMIT);
                        return;
                    }

                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("ranks_photo", ranksPhotoUrl);
                    map.put("identity_photo", identityPhotoUrl);

                    // Sends both URL strings as operation 33; its reply is handled in refresh.
                    getData(map, 33, 1);
                }
            }
        });
    }

    /**
     * 获取指定gridview上传的url拼接
     *
     * @param picPos gridview标志位
     * @return String
     */
    private String getUpLoadUrl(int picPos) {
        // Joins the remote URLs of one slot with commas and skips items that have no URL yet or
        // are marked "failed". For example, paths "a", "", "failed" and "b" give "a,b"; an empty
        // slot gives "", which the commit button treats as missing.
        String content = "";
        if (bimp != null && bimp.selectBitmap != null) {
            ArrayList<ImageItem> list = bimp.selectBitmap.get(picPos);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).upLoadPath)
                            || "failed".equals(list.get(i).upLoadPath))
                        continue;

                    if (TextUtils.isEmpty(content)) {
                        content += list.get(i).upLoadPath;
                    } else {
                        content += ("," + list.get(i).upLoadPath);
                    }
                }
            }
        }

        return content;
    }

    private void initVerifyView() {
        mTitleBarTv.setText("身份认证");

        // Under-review page: one button opens a new instance in state 4 to view the submitted
        // photos, and the other offers a call to customer service.
        if (parentView != null) parentView.removeAllViews();
        View.inflate(mContext, R.layout.activity_user_register03_item2, parentView);

        findViewById(R.id.user_register03_item2_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, UserRegister03Activity.class);
                it.putExtra("authState", 4);
                startActivity(it);
            }
        });

        findViewById(R.id.user_register03_item2_btn2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goCustomService();
            }
        });
    }

    private void initFailedView() {
        mTitleBarTv.setText("认证失败");

        if (parentView != null) parentView.removeAllViews();
        View.inflate(mContext, R.layout.activity_user_register03_item3, parentView);

        // State 5 makes the new instance show the submission form again; the failure page stays
        // underneath in the back stack.
        findViewById(R.id.user_register03_item3_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, UserRegister03Activity.class);
                it.putExtra("authState", 5);
                startActivity(it);
            }
        });

        findViewById(R.id.user_register03_item3_btn2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goCustomService();
            }
        });
    }

    private void initSuccessView() {
        // Stores the "isLookCheckState" config item as "1" each time the success page is drawn.
        DbService.getInstance().modifyConfigItem("isLookCheckState", "1");

        mTitleBarTv.setText("认证成功");

        if (parentView != null) parentView.removeAllViews();
        View.inflate(mContext, R.layout.activity_user_register03_item4, parentView);
    }

    /**
     * Reuses the form layout in read-only mode: the grids show the server's photo lists through
     * UserCheckGirdAdapter, tapping a photo opens the zoom viewer at that index, and the commit
     * button is hidden. The Bimp lists and the popup are not set up here.
     */
    private void initLookView(final UserInfo dto) {
        mTitleBarTv.setText("查看认证资料");

        if (parentView != null) parentView.removeAllViews();
        View.inflate(mContext, R.layout.activity_user_register03_item1, parentView);
        TextView text1 = (TextView) findViewById(R.id.top_tips_tv1);
        text1.setText("补充以下信息，我们才可以与您进行收入结算");
        //去除认证页面顶部提示字段
        findViewById(R.id.top_tips_tv2).setVisibility(View.GONE);

        noScrollgridview1 = (GridView) findViewById(R.id.noScrollgridview1);
        noScrollgridview1.setSelector(new ColorDrawable(0)); //透明的选中背景
        noScrollgridview1.setAdapter(new UserCheckGirdAdapter(mContext, dto.ranksPhotoList));
        noScrollgridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mContext, ImageViewShowActivity.class);
                // The cast requires the list held by the user object to be Serializable; otherwise
                // the click throws ClassCastException.
                it.putExtra("list", (Serializable) dto.ranksPhotoList);
                it.putExtra("pos", position);
                startActivity(it);
            }
        });

        noScrollgridview2 = (GridView) findViewById(R.id.noScrollgridview2);
        noScrollgridview2.setSelector(new ColorDrawable(0)); //透明的选中背景
        noScrollgridview2.setAdapter(new UserCheckGirdAdapter(mContext, dto.identityPhotoList));
        noScrollgridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mContext, ImageViewShowActivity.class);
                it.putExtra("list", (Serializable) dto.identityPhotoList);
                it.putExtra("pos", position);
                startActivity(it);
            }
        });

        findViewById(R.id.check_commit_btn).setVisibility(View.GONE);
    }

    /**
     * gridview点击事件处理
     *
     * @param model
     * @param pos
     */
    private void setGridViewClick(int model, int pos) {
        // Remembers which grid was tapped so the camera result and the gallery picker fill that
        // slot.
        currentPicPos = model;
        // A position equal to the number of photos is the cell after the last photo, which opens
        // the picker sheet. For example, with two photos, positions 0 and 1 open PhotoActivity for
        // that photo and position 2 opens the sheet.
        if (pos == bimp.selectBitmap.get(model).size()) {
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.activity_translate_in));
            pop.showAtLocation(noScrollgridview1, Gravity.BOTTOM, 0, 0);
        } else {
            Intent intent = new Intent(mContext, PhotoActivity.class);
            intent.putExtra("pos", model);
            intent.putExtra("ID", pos);
            startActivity(intent);
        }
    }

    public void photo() {
        // No output URI is given, so many camera apps return only a small thumbnail in the "data"
        // extra, which onActivityResult handles.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled or failed captures are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // A full slot silently drops the new photo.
                    if (bimp.selectBitmap.get(currentPicPos).size() < MAX_PIC_COUNT) {
                        Bitmap bm = null;
                        Uri uri = data.getData();
                        String path = "";
                        // Without a URI the thumbnail bitmap from the extras is used; with a URI
                        // the image is compressed to a file path and a smaller bitmap is decoded
                        // from it.
                        if (uri == null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                bm = (Bitmap) bundle.get("data");
                            }
                        } else {
                            path = ImageUtils.compressImage(this, ImageUtils.getPath(mContext, uri));
                            if (!TextUtils.isEmpty(path))
                                bm = ImageUtils.getSmallBitmap(path);
                        }

                        if (bm == null) {
                            showToast("数据出错");
                            break;
                        }

                        // An empty path means the bitmap came from the extras, so it is written to
                        // a file named after the current time to give the item a local path for
                        // upload and matching.
                        if ("".equals(path)) {
                            path = FileUtils.saveBitmap(bm, String.valueOf(System.currentTimeMillis()));
                            ImageUtils.rotateBitmap(bm, path);
                        }

                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bm);
                        takePhoto.setImagePath(path);
                        // The item has no upLoadPath yet, so the next onResume, which Android runs
                        // after this callback, uploads it.
                        bimp.selectBitmap.get(currentPicPos).add(takePhoto);
                    }
                    break;
            }
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            int operType = (Integer) param[0];
            Object obj = param[1];
            closeDialog();
            switch (operType) {
                // Status fetch: on success the uid and user are stored locally and the check state
                // chooses the page, and an empty check state shows the error layout so the user
                // can retry.
                case 23:
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            if (!TextUtils.isEmpty(dto.uid)) {
                                DbService.getInstance().modifyConfigItem("uid", dto.uid);
                                DbService.getInstance().insertUserInfo(dto);

                                if (TextUtils.isEmpty(dto.checkState)) {
                                    loadingLayout.showError();
                                } else {
                                    authState = Integer.parseInt(dto.checkState);
                                    changeUI();
                                }
                            }
                        } else {
                            loadingLayout.showError();
                            LogUtil.e("获取认证状态失败  -->" + dto.getErrmsg());
                        }
                    } else {
                        loadingLayout.showError();
                        LogUtil.e("获取认证状态失败  -->" + getString(R.string.http_no_net_tip));
                    }
                    break;
                // Upload reply: every outcome is written back to the item with the same local
                // path. A failure stores "failed", which getUpLoadUrl skips and the onResume pass
                // does not retry because the field is no longer empty.
                case 32:
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            updateGridView(Integer.parseInt(dto.token),//picPos
                                    dto.nickname,//localPath
                                    dto.userPic);//upLoadUrl
                        } else if ("000".equals(dto.getStatus())) {
                            updateGridView(Integer.parseInt(dto.token),//picPos
                                    dto.nickname,//localPath
                                    "failed");//upLoadUrl
                            LogUtil.e(getString(R.string.http_no_net_tip));
                        } else {
                            updateGridView(Integer.parseInt(dto.token),//picPos
                                    dto.nickname,//localPath
                                    "failed");//upLoadUrl
                            LogUtil.e(dto.getErrmsg());
                        }
                    }
                    break;
                // Submit reply: on success the stored user is marked as under review (1) so other
                // screens and the broadcast path see the new state.
                case 33:
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            UserInfo currentUserInfo = getCurrentUser();
                            if (currentUserInfo != null) {
                                currentUserInfo.checkState = String.valueOf(1);
                                DbService.getInstance().insertUserInfo(currentUserInfo);
                            }

                            final CommonDialog dialog = new CommonDialog(this, 1);
                            dialog.setTitle("恭喜您提交成功! 我们将在3-5个工作日内完成审核，请耐心等待。");
                            StatisticsConfig.doEvent(this, StatisticsConfig.CHAT_VERIFY_SUBMIT_SUCCESSFUL);
                            dialog.setOkContent("确定");
                            dialog.setOkOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonDialog dialog = (CommonDialog) v.getTag();
                                    dialog.dismiss();
                                    // OK replaces this screen with a fresh instance in state 1 and
                                    // finishes this one, so back does not return to the submitted
                                    // form; setCancelable(false) makes the button the only way
                                    // out.
                                    Intent it = new Intent(mContext, UserRegister03Activity.class);
                                    it.putExtra("authState", 1);
                                    startActivity(it);
                                    finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.setCancleGone();
                            dialog.show();
                        } else {
                            showToast(dto.getErrmsg());
                        }
                    } else {
                        showToast(getString(R.string.http_no_net_tip));
                    }
                    break;
                // Read-only load: the reply's photo lists build the view, and any failure shows
                // the error layout, whose retry reruns initData.
                case 34:
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            initLookView(dto);
                            loadingLayout.showContent();
                        } else {
                            showToast(dto.getErrmsg());
                            loadingLayout.showError();
                        }
                    } else {
                        showToast(getString(R.string.http_no_net_tip));
                        loadingLayout.showError();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one compressed file as operation 32 with its slot and original local path;
     * updateGridView later matches on that local path, so the reply must carry back the same
     * values.
     */
    public void upLoadPic(String picPos, String path, String localPath) {
        if (path != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("upFile", path);
            map.put("picPos", picPos);
            map.put("localPath", localPath);
            getData(map, 32, 0);
        }
    }

    /**
     * Sets the remote URL on every item of the slot whose local path matches, so two items with
     * the same path both change. Both adapters are refreshed because either slot may have changed.
     */
    public void updateGridView(int picPos, String localPath, String upLoadPath) {
        ArrayList<ImageItem> imageList = bimp.selectBitmap.get(picPos);
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getImagePath().equals(localPath)) {
                    imageList.get(i).upLoadPath = upLoadPath;
                }
            }
        }

        if (gridViewAdapter1 != null) gridViewAdapter1.notifyDataSetChanged();
        if (gridViewAdapter2 != null) gridViewAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("current_photo_pos", currentPicPos);
            if (authState != -1)
                outState.putInt("authState", authState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Runs only when the form has set up its two slots. It uploads each photo of the active
        // slot that has no remote URL yet, which covers photos just taken or picked in the
        // gallery.
        if (bimp != null && bimp.selectBitmap != null && bimp.selectBitmap.size() == 2) {
            ArrayList<ImageItem> imageList = bimp.selectBitmap.get(currentPicPos);
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.isEmpty(imageList.get(i).upLoadPath)) {
                    // The upload uses a compressed copy, but the original path is sent as the
                    // match key because ImageItem stores the original.
                    String compressPath = ImageUtils.compressImage(mContext, imageList.get(i).getImagePath());
                    if (!TextUtils.isEmpty(compressPath))
                        upLoadPic(String.valueOf(currentPicPos), compressPath, imageList.get(i).getImagePath());
                }
            }
        }

        if (gridViewAdapter1 != null) gridViewAdapter1.notifyDataSetChanged();
        if (gridViewAdapter2 != null) gridViewAdapter2.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("认证界面  onDestroy -->");
        // The Bimp instance was reset by initCommitView and is closed here; the receiver is
        // unregistered so the local broadcast no longer reaches this destroyed screen.
        if (bimp != null) bimp.close();

        if (broadcastManager != null) broadcastManager.unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void goCustomService() {
        // Asks for confirmation before placing a call to the service number; each button reads its
        // dialog back from the clicked view's tag to dismiss it.
        final CommonDialog dialog = new CommonDialog(UserRegister03Activity.this, 1);
        dialog.setTitle(String.format("是否拨打客服 %s?", "400-000-0000"));
        dialog.setOkContent("是");
        dialog.setCancleContent("否");
        dialog.setOkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = (CommonDialog) v.getTag();
                dialog.dismiss();
                AppUtils.callPhone(UserRegister03Activity.this, "400-000-0000");
            }
        });
        dialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = (CommonDialog) v.getTag();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
