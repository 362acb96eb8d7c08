/*
 * Second registration step: the user picks an avatar by camera or gallery, has it cropped, enters
 * a name and chooses a hospital, department and title from picker screens opened for result.
 * Submitting uploads the compressed avatar first (operation 8), and only a successful upload
 * triggers the profile submit (operation 7). A successful submit stores the returned user and uid,
 * logs into the chat server, starts list-loading tasks and opens the main screen. Picked ids and
 * names live in fields and are saved and restored across recreation. A local broadcast carrying an
 * area code separately sends an area update (operation 16).
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.ImageUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.CityInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.task.GetChatListTask;
import com.garletor.service.task.GetChatMallTask;
import com.garletor.service.task.GetStudyChannelTask;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Operation results arrive through refresh, where param[0] selects the branch: 8 for the avatar
 * upload, 7 for the profile submit and 16 for the area update, matching the codes this class
 * passes to getData.
 */
public class UserRegister02Activity extends BaseActivity implements OnClickListener {

    /**
     * Action matched by the receiver built in initRegisterReceiver; only local broadcasts sent
     * with this action trigger the area update.
     */
    public static final String COM_CHANGE_USER_CITY = "com.change.user.city";

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; each one must stay
     * distinct from the others.
     */
    private static final int PHOTOZOOM = 0; // 相册选图
    private static final int PHOTOTAKE = 1; // 拍照
    private static final int IMAGE_COMPLETE = 2; // 结果

    /**
     * Request code for the hospital picker; 5 and 6 below serve the department and title pickers,
     * all the same screen with a different "type" extra.
     */
    private static final int UPDATE_HOSPITAL = 4;

    private static final int UPDATE_DEPARTMENT = 5;

    private static final int UPDATE_TITLE = 6;

    // 正常操作PopWindow
    private PopupWindow pop = null;

    private ImageView userImg;

    private EditText userNameEt;

    private TextView hospitalTv;

    private TextView departmentTv;

    private TextView titleNameTv;

    // 裁剪后待上传的图片路径
    private volatile String upLoadPath;

    //拍照后保存的名称
    private String photoSaveName;

    private String userName;

    private String hospitalId, hospitalName;

    private String departmentId, departmentName;

    private String titleNameId, titleName;

    // 底部弹框
    private LinearLayout ll_popup;

    private LocalBroadcastManager mBroadcastManager;

    private BroadcastReceiver myReceiver;

    /**
     * Limit in weight units for MyInputFilter, where an ASCII char counts 1 and any other char
     * counts 2, so 16 allows 16 Latin letters or 8 Chinese characters.
     */
    private final int NAME_MAX_LENGTH = 16;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register02);
        // Must run before initViews, because initViews fills the name field and picker labels from
        // the fields restored here.
        initSaveInstanceState(savedInstanceState);
        initViews();
        initRegisterReceiver();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    // 初始化恢复缓存数据
    private void initSaveInstanceState (Bundle savedInstanceState) {
        // Each key is copied only when non-empty, so a missing or empty value leaves the field
        // null and the matching check in goLogin still fails.
        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("photoSaveName"))) {
            this.photoSaveName = savedInstanceState.getString("photoSaveName");
        }
        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("userName"))) {
            this.userName = savedInstanceState.getString("userName");
        }

        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("hospitalId"))) {
            this.hospitalId = savedInstanceState.getString("hospitalId");
        }
        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("hospitalName"))) {
            this.hospitalName = savedInstanceState.getString("hospitalName");
        }

        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("titleNameId"))) {
            this.titleNameId = savedInstanceState.getString("titleNameId");
        }
        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("titleName"))) {
            this.titleName = savedInstanceState.getString("titleName");
        }

        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("departmentId"))) {
            this.departmentId = savedInstanceState.getString("departmentId");
        }

        if (savedInstanceState != null &&
            !TextUtils.isEmpty(savedInstanceState.getString("departmentName"))) {
            this.departmentName = savedInstanceState.getString("departmentName");
        }
    }

    /**
     * 初始化组件并且布局数据
     */
    private void initViews () {

        TextView header_tv = (TextView) findViewById(R.id.head_layout_tv);
        header_tv.setText("完善基本资料");

        userImg = (ImageView) findViewById(R.id.user_register_layout1_img);
        userNameEt = (EditText) findViewById(R.id.user_register_name_et);

        hospitalTv = (TextView) findViewById(R.id.user_register_layout3_tv);
        departmentTv = (TextView) findViewById(R.id.user_register_layout4_tv);
        titleNameTv = (TextView) findViewById(R.id.user_register_layout5_tv);

        // Restored name goes in before the filter is installed; setText runs through input
        // filters, so the order decides whether restored text is length-checked.
        if (!TextUtils.isEmpty(userName)) {
            userNameEt.setText(userName);
        }
        // Replaces any filters set in the layout with the weighted-length filter.
        userNameEt.setFilters(new InputFilter[]{new MyInputFilter(NAME_MAX_LENGTH)});



        // A label only switches to the selected color when a name was restored, so unset pickers
        // keep the layout's placeholder style.
        if (!TextUtils.isEmpty(hospitalName)) {
            hospitalTv.setText(hospitalName);
            hospitalTv.setTextColor(ContextCompat.getColor(this, R.color.app_text_color2));
        }

        if (!TextUtils.isEmpty(departmentName)) {
            departmentTv.setText(this.departmentName);
            departmentTv.setTextColor(ContextCompat.getColor(this, R.color.app_text_color2));
        }

        if (!TextUtils.isEmpty(titleName)) {
            titleNameTv.setText(this.titleName);
            titleNameTv.setTextColor(ContextCompat.getColor(this, R.color.app_text_color2));
        }

        userImg.setOnClickListener(this);

        findViewById(R.id.user_register_layout3).setOnClickListener(this);
        findViewById(R.id.user_register_layout4).setOnClickListener(this);
        findViewById(R.id.user_register_layout5).setOnClickListener(this);

        findViewById(R.id.user_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick ( View v ) {
        if (v.getId() == R.id.user_register_layout1_img) {
            // 上传头像
            goUpdateUserImg();
        } else if (v.getId() == R.id.user_register_layout3) {
            // 选择医院
            goHospital();
        } else if (v.getId() == R.id.user_register_layout4) {
            // 选择科室
            goDepartment();
        } else if (v.getId() == R.id.user_register_layout5) {
            // 选择职称
            goTitle();
        } else if (v.getId() == R.id.user_register_btn) {
            // 完成注册登录
            goLogin();
        }
    }

    private void goHospital () {
        closedInput();
        // The picker returns its choice in the "content" (display name) and "id" extras, read in
        // onActivityResult under UPDATE_HOSPITAL.
        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
        it.putExtra("type", 0);
        it.putExtra("resouce", 0);
        it.putExtra("id", "1");
        startActivityForResult(it, UPDATE_HOSPITAL);
    }

    /**
     * Same picker as goHospital with type 2; its result lands in the UPDATE_DEPARTMENT branch.
     */
    private void goDepartment () {
        closedInput();
        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
        it.putExtra("type", 2);
        it.putExtra("resouce", 0);
        startActivityForResult(it, UPDATE_DEPARTMENT);
    }

    private void goTitle () {
        closedInput();
        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
        it.putExtra("type", 3);
        it.putExtra("resouce", 0);
        startActivityForResult(it, UPDATE_TITLE);
    }

    // 更换头像
    @SuppressLint("InflateParams")
    private void goUpdateUserImg () {
        closedInput();
        // The popup and its listeners are built once on first use and reused on later taps;
        // ll_popup is assigned here and only animated below.
        if (pop == null) {
            pop = new PopupWindow(this);
            View popView = getLayoutInflater().inflate(R.layout.photo_popupwindows, null);
            ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);

            pop.setWidth(LayoutParams.MATCH_PARENT);
            pop.setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the popup dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(popView);


            //背景界面
            RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.parent);
            Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);

            // Tapping the dimmed backdrop closes the sheet like the cancel button does.
            parent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick ( View v ) {
                    UserRegister02Activity.this.pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });

            // 拍照图片
            bt1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick ( View v ) {
                    // The name is kept in a field because the camera returns no path;
                    // onActivityResult rebuilds it, and onSaveInstanceState keeps it if the
                    // activity is recreated while the camera is open.
                    photoSaveName = System.currentTimeMillis() + ".jpg";
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to this file through EXTRA_OUTPUT, so
                    // the PHOTOTAKE branch reads the file rather than the result intent.
                    Uri imageUri = Uri.fromFile(new File(Constant.SD_CACHE_PATH, photoSaveName));
                    openCameraIntent.putExtra("orientation", 0);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, PHOTOTAKE);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });

            // 选择图片
            bt2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick ( View v ) {
                    // The gallery result arrives as a content Uri in PHOTOZOOM, where
                    // ImageUtils.getPath resolves it to a file path.
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });

            // 取消
            bt3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick ( View v ) {
                    UserRegister02Activity.this.pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
        }

        // Runs on every tap, both the first and reused ones, so the slide-in animation replays
        // each time the sheet is shown.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(userImg, Gravity.BOTTOM, 0, 0);
    }

    // 完成注册登录
    private void goLogin () {
        closedInput();
        // Checks stop at the first missing item in this order: cropped avatar, name, hospital,
        // department, title; each failure shows one toast and sends nothing.
        if (TextUtils.isEmpty(upLoadPath)) {
            showToast("请选择您的头像");
        } else {
            // 姓名
            userName = String.valueOf(userNameEt.getText());
            if (TextUtils.isEmpty(userName)) {
                showToast("请输入您的姓名");
                userNameEt.setFocusable(true);
            } else if (TextUtils.isEmpty(hospitalId)) {
                showToast("请选择所在医院");
                userNameEt.setFocusable(true);
            } else if (TextUtils.isEmpty(departmentId)) {
                showToast("请选择所在科室");
                userNameEt.setFocusable(true);
            } else if (TextUtils.isEmpty(titleNameId)) {
                showToast("请选择职称");
                userNameEt.setFocusable(true);
            } else {
                // Only the upload starts here; commitUserInfo runs from refresh once operation 8
                // reports status "1".
                upLoadPic(upLoadPath);
            }
        }
    }

    private void upLoadPic ( String upLoadPath ) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The compressed copy, not the cropped original, is what gets sent under "upFile".
        String compressPath = ImageUtils.compressImage(mContext, upLoadPath);
        map.put("upFile", compressPath);
        getData(map, 8, 1);
    }

    // 提交资料
    private void commitUserInfo () {
        // Called only from refresh after a successful upload; hospital name goes along with the
        // ids, while department and title are sent by id only.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("name", this.userName);
        map.put("hospital_id", this.hospitalId);
        map.put("hospital_name", this.hospitalName);
        map.put("office_id", this.departmentId);
        map.put("worktitle_id", this.titleNameId);
        getData(map, 7, 0);
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Any result other than RESULT_OK, such as a cancelled picker or camera, falls through and
        // leaves all fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册选图
                case PHOTOZOOM:
                    // A missing Uri or an unresolvable path both produce the permission toast, and
                    // no crop screen is opened.
                    if (data != null && data.getData() != null) {
                        // 从相册得到图片
                        String path = ImageUtils.getPath(mContext, data.getData());
                        if (TextUtils.isEmpty(path)) {
                            showToast("请开启相机使用权限");
                        } else {
                            //跳转至裁剪界面
                            Intent intent = new Intent(this, AboutMeUserCenterClipActivity.class);
                            intent.putExtra("path", path);
                            startActivityForResult(intent, IMAGE_COMPLETE);
                        }
                    } else {
                        showToast("请开启相机使用权限");
                    }
                    break;
                //拍照
                case PHOTOTAKE:
                    //跳转至裁剪界面
                    Intent intent = new Intent(this, AboutMeUserCenterClipActivity.class);
                    // The crop path is built by plain concatenation, matching the File(dir, name)
                    // used at capture only when SD_CACHE_PATH ends with a separator.
                    intent.putExtra("path", Constant.SD_CACHE_PATH + photoSaveName);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                //裁剪完成
                case IMAGE_COMPLETE:
                    // The crop screen returns the cropped file path in "path"; that path becomes
                    // upLoadPath, which goLogin requires before any submit.
                    if (data != null) {
                        //设置裁剪完成的图片
                        this.upLoadPath = data.getStringExtra("path");
                        // 显示图片
                        GildeImageLoader.loadUserImage(this, userImg, upLoadPath);
                    }
                    break;
                case UPDATE_HOSPITAL:
                    // The id is stored even when "content" is empty, so the label can stay on the
                    // placeholder while hospitalId is set.
                    if (data != null) {
                        String hospitalName = data.getStringExtra("content");
                        if (!TextUtils.isEmpty(hospitalName)) {
                            this.hospitalName = data.getStringExtra("content");
                            hospitalTv.setText(hospitalName);
                            hospitalTv.setTextColor(ContextCompat.getColor(this, R.color
                                .app_text_color2));
                        }
                        this.hospitalId = data.getStringExtra("id");
                    }
                    break;
                case UPDATE_DEPARTMENT:
                    // Only the id is kept in a field here; the chosen name exists only in the
                    // label, which is why onSaveInstanceState reads department and title names
                    // from the TextViews.
                    if (data != null) {
                        String departName = data.getStringExtra("content");
                        if (!TextUtils.isEmpty(departName)) {
                            departmentTv.setText(departName);
                            departmentTv.setTextColor(ContextCompat.getColor(this, R.color
                                .app_text_color2));
                        }
                        this.departmentId = data.getStringExtra("id");
                    }
                    break;
                case UPDATE_TITLE:
                    if (data != null) {
                        String titleName = data.getStringExtra("content");
                        if (!TextUtils.isEmpty(titleName)) {
                            titleNameTv.setText(titleName);
                            titleNameTv.setTextColor(ContextCompat.getColor(this, R.color
                                .app_text_color2));
                        }
                        this.titleNameId = data.getStringExtra("id");
                    }
                    break;
            }
        }
    }

    @Override
    public void refresh ( Object... param ) {
        super.refresh(param);
        try {
            // param[0] is the operation code and param[1] the parsed result or null; a bad cast or
            // short array lands in the catch below and is only printed.
            int operType = (Integer) param[0];
            Object obj = param[1];
            switch (operType) {
                //图片上传
                case 8:
                    // A null result is treated as a network failure; a non-null one with status
                    // other than "1" shows the server's error message.
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        // On upload success the dialog stays open, since the chained submit and
                        // chat login still follow; it is closed on each failure path and at the
                        // end of goLoginEMChat.
                        if ("1".equals(dto.getStatus())) {
                            commitUserInfo();
                        } else {
                            closeDialog();
                            showToast(dto.getErrmsg());
                        }
                    } else {
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }
                    break;
                // 提交资料完成
                case 7:
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            // 保存userInfo.uid
                            DbService.getInstance().insertUserInfo(dto);
                            DbService.getInstance().modifyConfigItem("uid",
                                dto.uid);
                            // 取环信登录
                            if (!TextUtils.isEmpty(dto.hxName) && !TextUtils.isEmpty(dto.hxPwd)) {
                                goLoginEMChat(dto.hxName, dto.hxPwd);
                            } else {
                                closeDialog();
                                showToast("服务器异常,登录失败");
                                LogUtil.e("环信账号为空,登录失败");
                            }
                        } else {
                            closeDialog();
                            showToast(dto.getErrmsg());
                        }
                    } else {
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }
                    break;
                // 修改地址
                case 16:
                    // Unlike operations 7 and 8, the dialog closes first on every path, and
                    // failures are only logged, not shown.
                    closeDialog();
                    if (obj != null) {
                        UserInfo dto = (UserInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                            // 修改完成
                            UserInfo userInfo = getCurrentUser();
                            userInfo.province = this.province;
                            userInfo.city = this.city;
                            userInfo.area = this.area;
                            DbService.getInstance().insertUserInfo(userInfo);
                        } else {
                            LogUtil.e(dto.getErrmsg());
                        }
                    } else {
                        LogUtil.e(getString(R.string.http_no_net_tip));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 环信登录
    private void goLoginEMChat ( final String hxName, final String hxPwd ) {
        // The callbacks may arrive off the main thread, so onSuccess posts its UI work with
        // runOnUiThread.
        EMChatManager.getInstance().login(
            hxName, hxPwd, new EMCallBack() {

                @Override
                public void onSuccess () {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run () {
                            LogUtil.e(hxName + "登录聊天服务器成功！");
                            // 注设置当前用户 还有群组和好友监听器
                            DemoHelper.getInstance().setCurrentUserName(hxName);
                            DemoHelper.getInstance().registerGroupAndContactListener();
                            new GetChatListTask().execute();
                            new GetChatMallTask().execute();
                            new GetStudyChannelTask("0").execute();
                            new GetStudyChannelTask("1").execute();
                            // 隐藏dialog
                            closeDialog();
                            // finish removes this screen after starting the main one, so Back from
                            // the main screen does not return to registration.
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    });
                }

                @Override
                public void onProgress ( int progress, String status ) {

                }

                @Override
                public void onError ( int code, final String message ) {
                    // Leaves the user on this screen with the entered data intact, so submitting
                    // again repeats the upload and submit.
                    closeDialog();
                    showToast("服务器异常,登录失败");
                    LogUtil.e(hxName + "环信服务器异常,登录失败 -->" + message);
                }
            });
    }

    /**
     * 所选地区的省、市、区编号
     */
    private String province, city, area;

    private void initRegisterReceiver () {
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Resolves the broadcast area code into its parent city and grandparent province through
        // the local city table, then sends all three codes.
        myReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive ( Context context, Intent intent ) {
                // The filter registers only this action, so this check holds for every delivered
                // intent.
                if (intent.getAction().equals(COM_CHANGE_USER_CITY)) {
                    area = intent.getStringExtra("area");

                    // Each level's parent_id is the next level's code: area to city, then city to
                    // province.
                    CityInfo areaDto = DbService.getInstance().selectOneCityDto(area);
                    city = areaDto.parent_id;

                    CityInfo cityDto = DbService.getInstance().selectOneCityDto(city);
                    province = cityDto.parent_id;

                    // 组装地址
                    String address = "";
                    // Levels whose name equals the text so far are skipped; for example, province
                    // "A" gives "A", a city also named "A" is not appended, and area "B" then
                    // gives "A  B".
                    if (!TextUtils.isEmpty(province)) {
                        CityInfo provinceDto = DbService.getInstance().selectOneCityDto(province);
                        if (provinceDto != null) {
                            address += provinceDto.region_name;
                        }
                    }

                    if (!TextUtils.isEmpty(city) && cityDto != null && !address.equals(cityDto
                        .region_name)) {
                        // 市级
                        address += "  " + cityDto.region_name;
                    }

                    if (!TextUtils.isEmpty(area) && areaDto != null && !address.equals(areaDto
                        .region_name)) {
                        // 地区级
                        address += "  " + areaDto.region_name;
                    }

                    //request data
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("s", "account/edit_userinfo");
                    // Sends the three codes comma-joined, e.g. province 1, city 2, area 3 gives
                    // "1,2,3"; refresh handles the reply under code 16.
                    map.put("area", String.format("%s,%s,%s", province, city, area));
                    getData(map, 16, 0);
                }
            }
        };

        IntentFilter i = new IntentFilter();
        i.addAction(COM_CHANGE_USER_CITY);
        // Registered in onCreate and removed in onDestroy through the local manager.
        mBroadcastManager.registerReceiver(myReceiver, i);
    }

    private void unregisterReceiver () {
        // The null checks let onDestroy run even if onCreate stopped before initRegisterReceiver.
        if (mBroadcastManager != null && myReceiver != null) {
            //注销receiver
            mBroadcastManager.unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onPause () {
        // Hides the keyboard before leaving so it does not stay over the next screen.
        closedInput();
        super.onPause();
    }

    @Override
    public void onDestroy () {
        // Unregisters before super.onDestroy so the receiver cannot fire into a destroyed
        // activity.
        unregisterReceiver();
        super.onDestroy();
    }

    // 当屏幕旋转时所做的数据处理
    @Override
    protected void onSaveInstanceState ( Bundle outState ) {
        if (outState != null) {
            outState.putString("photoSaveName", this.photoSaveName);
            outState.putString("userName", this.userName);
            outState.putString("hospitalId", this.hospitalId);
            // Names come from the labels rather than fields, covering department and title, which
            // onActivityResult only writes into their TextViews.
            outState.putString("hospitalName", this.hospitalTv.getText().toString());
            outState.putString("titleNameId", this.titleNameId);
            outState.putString("titleName", this.titleNameTv.getText().toString());
            outState.putString("departmentId", this.departmentId);
            outState.putString("departmentName", this.departmentTv.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    private void closedInput () {
        // 取消输入法
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the name field's window token, so it works whichever view
        // opened it.
        imm.hideSoftInputFromWindow(userNameEt.getWindowToken(), 0);
        // 清除焦点
        userNameEt.clearFocus();
        // Moves focus onto the hospital label, making it focusable first, so the name field does
        // not take focus back and reopen the keyboard.
        hospitalTv.setFocusable(true);
        hospitalTv.setFocusableInTouchMode(true);
        hospitalTv.requestFocus(); //用于获取焦点输入框首先会获取焦点；
        hospitalTv.requestFocusFromTouch();
    }

    //ASCII字符计1, 其他字符(如汉字)计2
    class MyInputFilter implements InputFilter {

        /**
         * Max weight for the whole text; the constructor overrides the default of 20.
         */
        private int maxLen = 20;

        public MyInputFilter ( int maxLen ) {
            this.maxLen = maxLen;
        }

        /**
         * Source chars are always read from index 0 to source.length(); the returned prefix is
         * what gets inserted in place of the typed text.
         */
        @Override
        public CharSequence filter ( CharSequence source, int start, int end, Spanned dest, int
            dstart, int dend ) {
            // count sums the weights of the kept existing text, and dindex ends just past the char
            // that pushed count over maxLen, if any.
            int dindex = 0;
            int count = 0;

            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                // Chars inside dstart to dend are about to be replaced, so their weight is not
                // counted.
                if (dindex - 1 >= dstart && dindex - 1 < dend) {
                    // Chars in the range being replaced are not counted.
                    continue;
                }
                // Weight 1 for ASCII (below 128), 2 for any other char, such as Chinese
                // characters.
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            CharSequence sourceStr;

            // Existing text alone is already over the limit, so the returned text is taken from
            // dest up to the char that crossed the limit, not from the typed input.
            if (count > maxLen) {
                sourceStr = dest.subSequence(0, dindex - 1);

            } else {
                // Adds typed chars one by one; with 7 Chinese chars kept (14), typing "abc" gives
                // a 15, b 16, c 17, and the loop stops with sindex 3.
                int sindex = 0;
                while (count <= maxLen && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                // The last char read pushed count over maxLen, so it is dropped; in the "abc" case
                // sindex goes from 3 to 2 and "ab" is inserted.
                if (count > maxLen) {
                    sindex--;
                }
                // At 15 units, one Chinese char reaches 17, so sindex falls to 0 and an empty
                // string is returned, rejecting the keystroke.
                sourceStr = source.subSequence(0, sindex);
            }
            return sourceStr;
        }
    }

}
