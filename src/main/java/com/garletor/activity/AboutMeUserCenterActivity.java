/*
 * Shows the signed-in user's profile on one screen. Each editable row opens an editor screen or a
 * photo picker. onCreate restores a pending camera file name, binds the views, fills them from
 * getCurrentUser and the DbService region table, then registers a local broadcast receiver for
 * city and nickname changes. Most edits come back through onActivityResult, which updates the
 * label, writes the change into the stored UserInfo through DbService and sends it with getData.
 * The server reply then arrives in refresh under the same operation code. A new avatar goes from
 * picker or camera to AboutMeUserCenterClipActivity, then is uploaded with code 22.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.ImageUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.CityInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 我的页面-》个人中心
 * 个人信息修改的主界面
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class AboutMeUserCenterActivity extends BaseActivity implements OnClickListener{

	/**
	 * Action handled by the receiver in initReceiver. The sender must put the chosen area id in
	 * the "area" extra.
	 */
	public static final String COM_CHANGE_USER_CITY = "com.change.user.city";
	private ImageView userImg;
	private TextView userIdTv,userNickNameTv,userSexTv,userPhoneTv,userAddressTv,hospitalNameTv,
					 officeNameTv,levelNameTv,userIntroTv,userAdvTv,userRealNameTv;
    
	/**
	 * Request codes 0 to 2 drive the avatar flow and 3 to 11 the field editors. All of them share
	 * the switch in onActivityResult, so they must stay distinct.
	 */
	private static final int PHOTOZOOM = 0; // 相册
	private static final int PHOTOTAKE = 1; // 拍照
	private static final int IMAGE_COMPLETE = 2; // 结果
    
    /**
     * Built lazily on the first tap of the avatar row and reused after that.
     */
    private PopupWindow pop;
    private LinearLayout popLayout;
    /**
     * File name of the camera shot under Constant.SD_CACHE_PATH. It is saved in
     * onSaveInstanceState so the PHOTOTAKE result can still find the file if the activity is
     * recreated while the camera is open.
     */
    private String photoSaveName;

    private static final int UPDATE_NICK_NAME       = 3;
    private static final int UPDATE_SEX             = 4;
    private static final int UPDATE_ADDRESS         = 5;
    private static final int UPDATE_HOSPITAL        = 6;
    private static final int UPDATE_OFFICE          = 7;
    private static final int UPDATE_LEVEL           = 8;
    private static final int UPDATE_ADV             = 9;
    private static final int UPDATE_INTRO           = 10;
    private static final int UPDATE_REAL_NAME       = 11;
    
    /**
     * Latest values received from the sex editor and from the city broadcast.
     */
    private String userSex;
    private String city;
    private String province;
    private String area;
    
    /**
     * Path of the clipped image. It is set in onActivityResult and read again in refresh case 22
     * to show the new avatar and broadcast it.
     */
    private volatile String upLoadPath;
    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mBroadCastManager;
    
    /**
     * Snapshot taken in initUserInfo. Most result handlers call getCurrentUser again instead of
     * using this field.
     */
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// initSaveData runs first so photoSaveName is back before any result arrives. initViews
    	// must run before initUserInfo, which writes into the bound views.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_about_me_usercenter);
    	initSaveData(savedInstanceState);
    	initViews();    	
    	initUserInfo();
    	initReceiver();
    	overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Restores photoSaveName only when the saved value is non-empty; otherwise the field keeps its
     * null default.
     */
    private void initSaveData(Bundle savedInstanceState) {
        //屏幕旋转等配置改变时，暂时保存
		if (savedInstanceState != null&&!TextUtils.isEmpty(savedInstanceState.getString("photoSaveName"))) {
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
	}
    
    private void initViews(){
    	((TextView)findViewById(R.id.head_layout_tv)).setText("个人资料");
    	userImg                       = (ImageView) findViewById(R.id.usercenter_layout1_img);
    	// Tapping the avatar image opens the full-size viewer. Tapping the surrounding row
    	// (usercenter_layout1) opens the photo popup instead.
    	userImg.setOnClickListener(this);
    	userIdTv                      = (TextView) findViewById(R.id.usercenter_layout2_tv);
    	userNickNameTv                = (TextView) findViewById(R.id.usercenter_layout3_tv);
    	userSexTv                     = (TextView) findViewById(R.id.usercenter_layout4_tv);
    	userPhoneTv                   = (TextView) findViewById(R.id.usercenter_layout5_tv);
    	userAddressTv                 = (TextView) findViewById(R.id.usercenter_layout7_tv);
    	hospitalNameTv                = (TextView) findViewById(R.id.usercenter_layout8_tv);
    	officeNameTv                  = (TextView) findViewById(R.id.usercenter_layout9_tv);
    	levelNameTv                   = (TextView) findViewById(R.id.usercenter_layout10_tv);
    	userIntroTv                   = (TextView) findViewById(R.id.usercenter_layout11_tv);
    	userAdvTv                     = (TextView) findViewById(R.id.usercenter_layout12_tv);
    	userRealNameTv				  = (TextView) findViewById(R.id.usercenter_layout13_tv);
    	findViewById(R.id.usercenter_layout1).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout3).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout4).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout6).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout7).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout8).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout9).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout10).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout11).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout12).setOnClickListener(this);
    	findViewById(R.id.usercenter_layout13).setOnClickListener(this);
    }
    
	/**
	 * Each label is set only when its value is non-empty, so layout defaults stay for missing
	 * fields. Nothing is filled when there is no current user.
	 */
	private void initUserInfo() {
		userInfo = getCurrentUser();
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.userPic)) {
				GildeImageLoader.loadUserImage(this, userImg, userInfo.userPic);
			}
			if (!TextUtils.isEmpty(userInfo.uid)) {
				userIdTv.setText(userInfo.uid);
			}
			if (!TextUtils.isEmpty(userInfo.nickname)) {
				userNickNameTv.setText(userInfo.nickname);
			}
			if (!TextUtils.isEmpty(userInfo.userSex)) {
				// Any value other than "male" is shown with the female label.
				userSexTv.setText(userInfo.userSex.equals("male")?"男":"女");
			}
			if (!TextUtils.isEmpty(userInfo.phoneNumber)) {
				userPhoneTv.setText(userInfo.phoneNumber);
			}
			// Province, city and area are stored as region ids and turned into names through
			// DbService. Ids with no matching row are skipped.
			String userFullAddress = "";
			if (!TextUtils.isEmpty(userInfo.province)) {
				CityInfo data = DbService.getInstance().selectOneCityDto(userInfo.province);
				if (data != null) {
					userFullAddress += data.region_name;
				}
			}

			if (!TextUtils.isEmpty(userInfo.city)) {
				CityInfo data = DbService.getInstance().selectOneCityDto(userInfo.city);
				if (data != null) {
					// The check compares the whole text built so far, not only the previous name.
					// Example: province "A", city "A", area "B" gives "A  B", while province "A",
					// city "B", area "B" gives "A  B  B".
					if (!userFullAddress.equals(data.region_name)) {
						userFullAddress += "  " + data.region_name;
					}
				}
			}
			if (!TextUtils.isEmpty(userInfo.area)) {
				CityInfo data = DbService.getInstance().selectOneCityDto(userInfo.area);
				if (data != null) {
					if (!userFullAddress.equals(data.region_name)) {
						userFullAddress += "  " + data.region_name;
					}
				}
			}
			if(!TextUtils.isEmpty(userFullAddress)){
				userAddressTv.setText(userFullAddress);
			}
			if (!TextUtils.isEmpty(userInfo.hospitalName)) {
				hospitalNameTv.setText(userInfo.hospitalName);
			}
			if (!TextUtils.isEmpty(userInfo.officeName)) {
				officeNameTv.setText(userInfo.officeName);
			}
			if (!TextUtils.isEmpty(userInfo.levelName)) {
				levelNameTv.setText(userInfo.levelName);
			}
			if (!TextUtils.isEmpty(userInfo.adv)) {
				userAdvTv.setText(userInfo.adv);
			}
			if (!TextUtils.isEmpty(userInfo.intro)) {
				userIntroTv.setText(userInfo.intro);
			}
			if(!TextUtils.isEmpty(userInfo.realName)){
				userRealNameTv.setText(userInfo.realName);
			}
			// When checkState parses to more than 2, the address, hospital, office, level and
			// real-name rows hide their arrow icons and stop taking clicks. Otherwise they are
			// shown and enabled again.
			if(!TextUtils.isEmpty(userInfo.checkState)&&Integer.parseInt(userInfo.checkState)>2){
				findViewById(R.id.usercenter_layout7_icon).setVisibility(View.GONE);
				findViewById(R.id.usercenter_layout8_icon).setVisibility(View.GONE);
				findViewById(R.id.usercenter_layout9_icon).setVisibility(View.GONE);
				findViewById(R.id.usercenter_layout10_icon).setVisibility(View.GONE);	
				findViewById(R.id.usercenter_layout13_icon).setVisibility(View.GONE);	
				findViewById(R.id.usercenter_layout7).setClickable(false);
				findViewById(R.id.usercenter_layout8).setClickable(false);
				findViewById(R.id.usercenter_layout9).setClickable(false);
				findViewById(R.id.usercenter_layout10).setClickable(false);
				findViewById(R.id.usercenter_layout13).setClickable(false);
			}else{
				findViewById(R.id.usercenter_layout7_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.usercenter_layout8_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.usercenter_layout9_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.usercenter_layout10_icon).setVisibility(View.VISIBLE);	
				findViewById(R.id.usercenter_layout13_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.usercenter_layout7).setClickable(true);
				findViewById(R.id.usercenter_layout8).setClickable(true);
				findViewById(R.id.usercenter_layout9).setClickable(true);
				findViewById(R.id.usercenter_layout10).setClickable(true);	
				findViewById(R.id.usercenter_layout13).setClickable(true);	
			}
		}
	}
    
    @Override
    public void onClick(View v) {
    	// Dispatches on the clicked view id. Both the rows and the avatar image use this one
    	// listener.
    	int id = v.getId();
		if (id == R.id.usercenter_layout1) {
			goUpdateUserImg();
		} else if (id == R.id.usercenter_layout2) {
			// 用户ID不可修改
		} else if (id == R.id.usercenter_layout3) {
			goUpdateNickName();
		} else if (id == R.id.usercenter_layout4) {
			goUPdateSex();
		} else if (id == R.id.usercenter_layout5) {
			// 手机号不可修改
		} else if (id == R.id.usercenter_layout6) {
			goQrCode();
		} else if (id == R.id.usercenter_layout7) {
			goUpdateCity();
		} else if (id == R.id.usercenter_layout8) {
			goUpdateHospital();
		} else if (id == R.id.usercenter_layout9) {
			goUpdateDepartment();
		} else if (id == R.id.usercenter_layout10) {
			goUpdateTitle();
		} else if (id == R.id.usercenter_layout11) {
			goUpdateIntro();
		} else if (id == R.id.usercenter_layout12) {
			goUpdateAdvantage();
		} else if (id == R.id.usercenter_layout13) {
			goUpdateRealName(); //真实姓名
		} else if (id == R.id.usercenter_layout1_img) {
			goUserHeaderImageActivity();
		}
    }
    
    /**
     * 个人头像
     */
	private void goUserHeaderImageActivity() {
		Intent it = new Intent(mContext,UserHeadPhotoActivity.class);
		// The current picture URL is passed as "usericon" only when a user was loaded.
		if (userInfo != null) {
			it.putExtra("usericon", userInfo.userPic);
		}
		startActivity(it);
	}
    
    /**
     * 更新用户头像
     */
    @SuppressWarnings("deprecation")
	private void goUpdateUserImg() {
		// The popup and its button listeners are built once. Later calls only replay the slide-in
		// animation and show it again.
		if (pop == null) {
			pop = new PopupWindow(this);
			View popView = getLayoutInflater().inflate(R.layout.photo_popupwindows,null);
			popLayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable, together with the focusable and outside-touchable flags, lets
			// the popup be dismissed by an outside tap or the back key.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(popView);
			RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.parent);
			Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
			// Tapping the area around the menu closes it the same way the cancel button does.
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					popLayout.clearAnimation();
				}
			});
			// 拍照
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取当前时间，进一步转化为字符串
					photoSaveName = System.currentTimeMillis() + ".png";
					// 必须确保外置储存卡存在且可用
					Uri imageUri = Uri.fromFile(new File(Constant.SD_CACHE_PATH, photoSaveName));
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra("orientation", 0);
					// EXTRA_OUTPUT makes the camera write the image to this file. The PHOTOTAKE
					// case therefore uses photoSaveName rather than the returned intent.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, PHOTOTAKE);
					pop.dismiss();
					popLayout.clearAnimation();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent openAlbumIntent = new Intent();
					// Asks for any image content. The returned URI is turned into a file path in
					// the PHOTOZOOM case.
					openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(openAlbumIntent, PHOTOZOOM);
					pop.dismiss();
					popLayout.clearAnimation();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					popLayout.clearAnimation();
				}
			});
		}
		// The animation is started before showAtLocation on every show, because dismissing clears
		// it.
		popLayout.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.activity_translate_in));
		pop.showAtLocation(userImg, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 修改用户昵称
	 */
	private void goUpdateNickName(){
		Intent it = new Intent(mContext,UserForUpdateInfoActivity.class);
		// UserForUpdateInfoActivity takes a type: 0 nickname, 1 sex, 2 strengths, 3 intro, 5 real
		// name. The editor is prefilled with the label's current text.
		it.putExtra("type", 0);
		it.putExtra("content", userNickNameTv.getText().toString());
		startActivityForResult(it, UPDATE_NICK_NAME);
	}
	
	/**
	 * 更新用户性别
	 */
	private void goUPdateSex(){
		Intent it = new Intent(mContext,UserForUpdateInfoActivity.class);
		it.putExtra("type", 1);
		// The sex editor gets "male" only when the label is the male label. Any other text,
		// including an empty label, sends "female".
		it.putExtra("content", userSexTv.getText().toString().equals("男")?"male":"female");
		startActivityForResult(it, UPDATE_SEX);
	}
	
	/**
	 * 跳转到二维码显示扫描
	 */
	private void goQrCode(){
		Intent it = new Intent(mContext,UserForQrCodeActivity.class);
		startActivity(it);
	}
	
	/**
	 * 活动地区
	 */
	private void goUpdateCity(){
		Intent it=new Intent(mContext,UserForUpdateCityActivity.class);
		// Starts the region picker at parentId "1". onActivityResult has no UPDATE_ADDRESS case;
		// the chosen area comes back through the COM_CHANGE_USER_CITY broadcast.
		it.putExtra("parentId", "1");
		startActivityForResult(it, UPDATE_ADDRESS);
	}
	
	/**
	 * 医院
	 */
	private void goUpdateHospital(){
		Intent it=new Intent(mContext,UserForUpdateTitleActivity.class);
		// UserForUpdateTitleActivity takes a type: 0 hospital, 2 office, 3 level, each with
		// resouce 1. Only the hospital picker also gets id "1".
		it.putExtra("type", 0);
		it.putExtra("resouce", 1);
		it.putExtra("id", "1");
		startActivityForResult(it, UPDATE_HOSPITAL);
	}
	
	/**
	 * 科室
	 */
	private void goUpdateDepartment(){
		Intent it=new Intent(mContext,UserForUpdateTitleActivity.class);
		it.putExtra("type", 2);
		it.putExtra("resouce", 1);
		startActivityForResult(it, UPDATE_OFFICE);
	}
	
	/**
	 * 职称
	 */
	private void goUpdateTitle(){
		Intent it=new Intent(mContext,UserForUpdateTitleActivity.class);
		it.putExtra("type", 3);
		it.putExtra("resouce", 1);
		startActivityForResult(it, UPDATE_LEVEL);
	}
	
	/**
	 * 擅长技术
	 */
	private void goUpdateAdvantage(){
		Intent it = new Intent(mContext,UserForUpdateInfoActivity.class);
		it.putExtra("type", 2);
		it.putExtra("content", userAdvTv.getText().toString());
		startActivityForResult(it, UPDATE_ADV);
	}
	
	/**
	 * 个人资料介绍
	 */
	private void goUpdateIntro(){
		Intent it = new Intent(mContext,UserForUpdateInfoActivity.class);
		it.putExtra("type", 3);
		// The intro is prefilled from the stored UserInfo rather than from the label.
		UserInfo userInfo = getCurrentUser();
		String mUnfo="";
        if(!TextUtils.isEmpty(userInfo.intro)){
        	mUnfo=userInfo.intro;
        }
		it.putExtra("content",mUnfo);
		startActivityForResult(it, UPDATE_INTRO);
	}
	
	/**
	 * 真实姓名
	 */
	private void goUpdateRealName(){
		Intent it = new Intent(mContext,UserForUpdateInfoActivity.class);
		it.putExtra("type", 5);
		it.putExtra("content", userRealNameTv.getText().toString());
		startActivityForResult(it, UPDATE_REAL_NAME);
	}
	
	/**
	 * 上传用户图片
	 */
	private void upLoadPic(String imgPath) {
		// Empty paths are ignored. The image is compressed first, and the compressed file path is
		// sent under "upFile" with operation code 22.
		if (!TextUtils.isEmpty(imgPath)) {
			String compressPath = ImageUtils.compressImage(mContext, imgPath);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("upFile", compressPath);
			getData(map, 22);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, so cancelling an editor or picker leaves the
		// screen and the store unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 系统图库
			case PHOTOZOOM:
				if (data != null) {
					// Turns the gallery URI into a file path. An empty result shows a toast asking
					// for album permission and stops the flow.
					String path=ImageUtils.getPath(mContext, data.getData());
					if(TextUtils.isEmpty(path)){
						showToast("请开启手机相册权限");
						return;
					}
					Intent intent3 = new Intent(this,AboutMeUserCenterClipActivity.class);
					intent3.putExtra("path",path);
					startActivityForResult(intent3, IMAGE_COMPLETE);
				}
				break;
			// 调用照相机返回图片文件
			case PHOTOTAKE:
				Intent intent2 = new Intent(this, AboutMeUserCenterClipActivity.class);
				// The path is joined by plain concatenation. It names the camera target file only
				// when SD_CACHE_PATH ends with a separator.
				intent2.putExtra("path", Constant.SD_CACHE_PATH+photoSaveName);
				startActivityForResult(intent2, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// The clip screen returns the cropped file in "path". It is kept in upLoadPath so
				// refresh case 22 can reuse it.
				upLoadPath=data.getStringExtra("path");
				upLoadPic(upLoadPath);
				break;
			case UPDATE_NICK_NAME:
				// Only the label changes and other screens are notified. Nothing is written to
				// DbService or sent with getData here.
				if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("content"))){
					userNickNameTv.setText(data.getStringExtra("content"));
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.change.userinfo.for.aboutme"));
				}
				break;
			case UPDATE_SEX:
				if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("content"))){
					// Updates the label and the stored user, tells listeners of
					// "action_user_sex_changed", then uploads the value through upLoadUserInfo.
					userSex=data.getStringExtra("content");
					userSexTv.setText("male".equals(userSex)?"男":"女");
					UserInfo userInfo = getCurrentUser();
					if (userInfo != null) {
						userInfo.userSex = userSex;
						DbService.getInstance().insertUserInfo(userInfo);
					}					
					Intent it = new Intent("action_user_sex_changed");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("sex", userSex);
					upLoadUserInfo(map);
				}
				break;
			case UPDATE_HOSPITAL:
				if(data!=null){
					// The editor returns the display name in "content" and its id in "id". The
					// name goes to the label, both go to the store, and only the id is sent under
					// "hospital" with code 17. An empty name skips all of this.
					String hopotalName=data.getStringExtra("content");
					if(!TextUtils.isEmpty(hopotalName)){
						hospitalNameTv.setText(hopotalName);
						String hospitalId=data.getStringExtra("id");
						UserInfo userInfo = getCurrentUser();
						if(userInfo!=null){
							userInfo.hospitalName=hopotalName;
							userInfo.hospitalId=hospitalId;
							DbService.getInstance().insertUserInfo(userInfo);
						}	
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("hospital", hospitalId);	
						getData(map, 17, 0);
					}
				}
				break;
			case UPDATE_OFFICE:
				if(data!=null){
					// Same steps as the hospital case, with the id sent under "office" and code
					// 18.
					String departmentName=data.getStringExtra("content");
					if(!TextUtils.isEmpty(departmentName)){
						officeNameTv.setText(departmentName);
						String departmentId=data.getStringExtra("id");
						UserInfo userInfo = getCurrentUser();
						if(userInfo!=null){
							userInfo.officeName=departmentName;
							userInfo.officeId=departmentId;
							DbService.getInstance().insertUserInfo(userInfo);
						}	
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("office", departmentId);
						getData(map, 18, 0);
					}
				}
				break;
			case UPDATE_LEVEL:
				if(data!=null){
					// Same steps as the hospital case, with the id sent under "level" and code 19.
					String levelName=data.getStringExtra("content");
					if(!TextUtils.isEmpty(levelName)){
						levelNameTv.setText(levelName);
						String levelId=data.getStringExtra("id");
						UserInfo userInfo = getCurrentUser();
						if(userInfo!=null){
							userInfo.levelName=levelName;
							userInfo.levelId=levelId;
							DbService.getInstance().insertUserInfo(userInfo);
						}	
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("level", levelId);
						getData(map, 19, 0);
					}	
				}
				break;
			case UPDATE_ADV:
				if(data!=null){
					// The text itself is stored and sent under "be_good_at" with code 20, only
					// when non-empty.
					String adv=data.getStringExtra("content");
					if(!TextUtils.isEmpty(adv)){
						userAdvTv.setText(adv);
						UserInfo userInfo = getCurrentUser();
						if(userInfo!=null){
							userInfo.adv=adv;
							DbService.getInstance().insertUserInfo(userInfo);
						}	
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("be_good_at", adv);
						getData(map, 20, 0);
					}
				}
				break;
			case UPDATE_INTRO:
				if(data!=null){
					// Unlike the other cases, the store update and the upload run even when the
					// text is empty. The label changes only for non-empty text.
					String intro=data.getStringExtra("content");
					if(!TextUtils.isEmpty(intro)){
						userIntroTv.setText(intro);
					}
					UserInfo userInfo = getCurrentUser();
					if (userInfo != null) {
						userInfo.intro = intro;
						DbService.getInstance().insertUserInfo(userInfo);
					}
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("intro", intro);
					getData(map, 21, 0);
				}
				break;
			case UPDATE_REAL_NAME:
				// Handled like the nickname case: the label is updated and
				// "com.change.userinfo.for.aboutme" is broadcast.
				if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("content"))){
					userRealNameTv.setText(data.getStringExtra("content"));		
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.change.userinfo.for.aboutme"));
				}
				break;
			default:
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
    		// Cases 15 to 21 only log. A reply counts as a success when its status is "1";
    		// otherwise its error message is logged. A null reply logs the no-network text.
    		case 15:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传性别信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 16:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传地区信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 17:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传医院信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 18:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传科室信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 19:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传职称信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 20:
				if(obj!=null){
					UserInfo dto=(UserInfo) obj;
					if ("1".equals(dto.getStatus())) {
						LogUtil.e("上传擅长信息成功");
					} else {
						LogUtil.e(dto.getErrmsg());
					}
				} else {
					LogUtil.e(getString(R.string.http_no_net_tip));
				}
				break;
    		case 21:
    			if(obj!=null){
    				UserInfo dto=(UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					LogUtil.e("上传介绍信息成功");
    				} else {
    					LogUtil.e(dto.getErrmsg());
    				}
    			} else {
    				LogUtil.e(getString(R.string.http_no_net_tip));
    			}
    			break;
    		case 22:
    			// On success the server's picture URL replaces the stored one. The avatar is
    			// reloaded from the local clipped file, and that local path is broadcast under
    			// "userPic". Failures and a null reply show a toast instead of logging.
    			if (obj != null) {
    				UserInfo dto = (UserInfo) obj;
    				if ("1".equals(dto.getStatus())) {
    					UserInfo user = getCurrentUser();
    					if (user != null) {
							user.userPic = dto.userPic;
							DbService.getInstance().insertUserInfo(user);
						}
    					GildeImageLoader.loadUserImage(this, userImg, upLoadPath);
    					Intent it = new Intent("com.change.userPic.for.aboutme");
    					it.putExtra("userPic", upLoadPath);
    					LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
    				} else {
    					showToast(dto.getErrmsg());
    				}
    			} else {
    				showToast(R.string.http_no_net_tip);
    			}
    			break;
    		default:
    			break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Sends profile fields with operation code 13.
	 */
	private void upLoadUserInfo(LinkedHashMap<String, String> map){
		getData(map, 13, 0);
	}
	
	private void initReceiver(){
		mBroadCastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
		filter.addAction("action_user_name_changed");
		filter.addAction(COM_CHANGE_USER_CITY);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Walks up the region table from the received area. Its parent_id gives the city,
				// and the city's parent_id gives the province. The label is then built with the
				// same rule as initUserInfo.
				if (action.equals(COM_CHANGE_USER_CITY)) {
					area = intent.getStringExtra("area");
					CityInfo areaData = DbService.getInstance().selectOneCityDto(area);
					city = areaData.parent_id;
					CityInfo cityData = DbService.getInstance().selectOneCityDto(city);
					province = cityData.parent_id;

					String userFullAddress = "";
					if (!TextUtils.isEmpty(province)) {
						CityInfo data = DbService.getInstance().selectOneCityDto(province);
						if (data != null) {
							userFullAddress += data.region_name;
						}
					}
					if (!TextUtils.isEmpty(city)) {
						if (!userFullAddress.equals(cityData.region_name)) {
							userFullAddress += "  " + cityData.region_name;
						}
					}
					if (!TextUtils.isEmpty(area)) {
						if (!userFullAddress.equals(areaData.region_name)) {
							userFullAddress += "  " + areaData.region_name;
						}
					}
					if(!TextUtils.isEmpty(userFullAddress)){
						userAddressTv.setText(userFullAddress);
					}
					// The three ids are written to the stored user and then uploaded together with
					// code 16.
					UserInfo userInfo = getCurrentUser();
					if (userInfo != null) {
						userInfo.province = province;
						userInfo.city = city;
						userInfo.area = area;
						DbService.getInstance().insertUserInfo(userInfo);
					}
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("province", province);
					map.put("city", city);
					map.put("area", area);
					getData(map, 16, 0);
				} else if ("action_user_name_changed".equals(action)) {
					// Re-reads the nickname from the stored user, so the sender must have saved it
					// before broadcasting.
					UserInfo dto = getCurrentUser();
					userNickNameTv.setText(dto.nickname);
				}
			}
		};
		mBroadCastManager.registerReceiver(mReceiver, filter);
	}
	
	private void unregisterReceiver() {
		// The manager check covers an onDestroy that runs before initReceiver ever ran.
		if (mBroadCastManager != null) {
			mBroadCastManager.unregisterReceiver(mReceiver); 
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(outState!=null){
			// Keeps the camera file name across recreation. initSaveData reads it back.
			outState.putString("photoSaveName", photoSaveName);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// The receiver is removed before super.onDestroy, so no broadcast reaches views of a
		// destroyed screen.
		unregisterReceiver();
		super.onDestroy();
	}

}
