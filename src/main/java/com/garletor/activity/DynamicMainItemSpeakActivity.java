/*
 * A compose screen for a forum post or a Q&A question: it caps the text at 800 characters, lets
 * the user attach up to 9 images from the camera or an album, and submits everything as request
 * 47. Images live in one slot of the shared Bimp singleton, whose three parallel lists get a new
 * entry when the view is built. Each onResume starts a background pass that sends every image
 * without an upLoadPath as request 56. Replies to both requests arrive in refresh. Upload replies
 * write the server path back into the matching ImageItem, and getUpLoadUrl joins those paths when
 * sending.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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

/**
 * 发帖
 */
@SuppressLint("InflateParams")
public class DynamicMainItemSpeakActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Body text of the post, read again by id when sending.
	 */
	private EditText inputpinglun;
	private TextView alert;
	private UserInfo dto;

	private Bimp bimp;
	private FixedGridView imagegrid;
	private PopupWindow pop;
	private LinearLayout ll_popup;
	private PhotoGridAdapter gridViewAdapter;
	/**
	 * Anonymity flag sent as "anonymity": "0" is off and "1" is on, flipped by the noname view.
	 */
	private String nonametype = "0";
	private ImageView noname;
	/**
	 * Request code for the camera, kept apart from REQUESTCODE (10) so onActivityResult can tell
	 * the two flows apart.
	 */
	private static final int TAKE_PICTURE = 1;

	/**
	 * Index of this screen's slot in the Bimp lists, used for every image read and write here.
	 */
	private final int CURRENT_PIC_POS = 0;
	private final int MAX_PIC_COUNT=9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_write);
		// Chooses the title ("发帖" or "发问答"), the is_case value sent, and the extra returned on
		// success.
		isDynamic = getIntent().getBooleanExtra("isDynamic", false);
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		imagegrid = (FixedGridView) findViewById(R.id.imagegrid);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.image).setOnClickListener(this);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.eb).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		noname = (ImageView) findViewById(R.id.noname);
		noname.setOnClickListener(this);
		((TextView)findViewById(R.id.head_layout_tv)).setText(isDynamic?"发帖":"发问答");
		inputpinglun = (EditText) findViewById(R.id.inputpingwrite);
		inputpinglun.setFilters(new InputFilter[] { StringUtil
				.getInputFilter()
		});
		alert = (TextView) findViewById(R.id.alert);

		alert.setText("0/" + 800);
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
				alert.setText(s.length() + "/" + 800);
				if (s.length() > 800) {
					alert.setText("800/800");
					inputpinglun.setText(s.toString().substring(0, 800));
					Selection.setSelection(inputpinglun.getText(), inputpinglun
							.getText().length());
				}
			}
		});
		// Bottom popup offering camera, album or cancel, opened from the grid's add cell.
		pop = new PopupWindow(this);
		View popView = getLayoutInflater().inflate(
				R.layout.photo_popupwindows, null);
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the outside-touchable popup can be dismissed by tapping
		// outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Album picker for this slot, capped at MAX_PIC_COUNT. No result is read here;
				// onResume refreshes the grid and uploads whatever the slot then holds.
				Intent intent = new Intent(mContext, ImageGridActivity.class);
				intent.putExtra("pos", CURRENT_PIC_POS);
				intent.putExtra("maxCount", MAX_PIC_COUNT);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Adds one entry to each parallel Bimp list. Later code always reads index CURRENT_PIC_POS
		// (0), which is this entry only if the lists were empty beforehand.
		bimp = Bimp.getInstance();
		bimp.max.add(0);
		bimp.selectBitmap.add(new ArrayList<ImageItem>());
		bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());
		imagegrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new PhotoGridAdapter(mContext, CURRENT_PIC_POS, MAX_PIC_COUNT);
		imagegrid.setAdapter(gridViewAdapter);
		imagegrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// A tap at index equal to the image count is treated as the add cell. For example,
				// with 3 images, positions 0–2 open PhotoActivity at that index and position 3
				// opens the popup.
				if (pos == bimp.selectBitmap.get(CURRENT_PIC_POS).size()) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.activity_translate_in));
					pop.showAtLocation(imagegrid, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(mContext, PhotoActivity.class);
					intent.putExtra("pos", CURRENT_PIC_POS);
					intent.putExtra("ID", pos);
					startActivity(intent);
				}
			}
		});
		inputpinglun.setFocusable(true);
		inputpinglun.setFocusableInTouchMode(true);
		inputpinglun.requestFocus();

	}

	@Override
	public void onResume() {
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
		// Runs after every return to the screen, including after onActivityResult. Items that
		// already have an upLoadPath, including ones marked "failed", are skipped, so nothing is
		// sent twice.
		new UpLoadPicTask().execute();
		super.onResume();
	}
	
	class UpLoadPicTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// The upload pass runs only when Bimp holds exactly one slot.
			if (bimp != null && bimp.selectBitmap != null && bimp.selectBitmap.size() == 1) {
				ArrayList<ImageItem> imageList = bimp.selectBitmap.get(CURRENT_PIC_POS);
				for (int i = 0; i < imageList.size(); i++) {
					if (TextUtils.isEmpty(imageList.get(i).upLoadPath)) {
						// If compression gives an empty path, the item is left without an
						// upLoadPath and is tried again on the next resume.
						String compressPath = ImageUtils.compressImage(mContext, imageList.get(i).getImagePath());
						if (!TextUtils.isEmpty(compressPath)) {
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("upFile", compressPath);
							map.put("picPos", String.valueOf(CURRENT_PIC_POS));
							map.put("localPath", imageList.get(i).getImagePath());
							// Request 56; the reply comes back through refresh with 56 as
							// param[0].
							getData(map, 56, 0);
						}
					}
				}
			}
			return null;
		}
		
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();

		// param[0] is the request code given to getData, and param[1] is the parsed reply.
		if (param[0].equals(47)) {
			StatusInfo dt = (StatusInfo) param[1];
			if (dt == null) {
				showToast("发送失败，请检查网络或稍后再试");
				return;
			}
			// Status "1" means the post was accepted: the result carries isDynamic under
			// Constant.SPEAKDYNAMIC and the screen closes.
			if (dt.getStatus().equals("1")) {
				showToast("发帖成功");
				Intent it = new Intent();
				it.putExtra("isDynamic", isDynamic);
				setResult(Constant.SPEAKDYNAMIC, it);
				finish();
			} else {
				showToast(dt.getErrmsg());
			}
		} else if (param[0].equals(56)) {
			// Upload reply: token is parsed as the slot index, nickname is matched against local
			// image paths, and userPic is the stored path. Status "000" and any other non-"1"
			// status both mark the image "failed", which leaves it out of the sent list and out of
			// retries.
			dto = (UserInfo) param[1];
			if("1".equals(dto.getStatus())){
				updateGridView(Integer.parseInt(dto.token), dto.nickname, dto.userPic);
			}else if("000".equals(dto.getStatus())){
				updateGridView(Integer.parseInt(dto.token), dto.nickname, "failed");
				LogUtil.e(getString(R.string.http_no_net_tip));
			}else{
				updateGridView(Integer.parseInt(dto.token), dto.nickname, "failed");
				LogUtil.e(dto.getErrmsg());
			}
		}
	}

	/**
	 * Writes upLoadPath onto every item in slot picPos whose image path equals localPath, so
	 * duplicates of one file are all updated. picPos must be a valid index into selectBitmap.
	 */
	public void updateGridView(int picPos, String localPath, String upLoadPath) {
		if (bimp.selectBitmap == null || bimp.selectBitmap.size() == 0) {
			return;
		}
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
	 * Joins the usable upload paths with commas in grid order. For example, paths "a", "failed",
	 * "" and "b" give "a,b". The result is "" when nothing has uploaded yet.
	 */
	private String getUpLoadUrl(){
		String content = "";
		if (bimp != null && bimp.selectBitmap != null) {
			ArrayList<ImageItem> list = bimp.selectBitmap.get(CURRENT_PIC_POS);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i).upLoadPath) && !"failed".equals(list.get(i).upLoadPath)) {
						if(TextUtils.isEmpty(content)){
							content += list.get(i).upLoadPath;
						}else{
							content += ("," + list.get(i).upLoadPath);
						}
					}
				}
			}
		}
		return content;
	}
	
	/**
	 * Request code for the topic picker; its result is inserted into the text.
	 */
	private final static int REQUESTCODE = 10; // 选择话题的请求码
	private boolean isDynamic;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.close:
			finish();
			break;
		case R.id.send:
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			String value = ((EditText) findViewById(R.id.inputpingwrite))
					.getText().toString();
			// Whitespace-only text is rejected before anything is sent.
			if (value.trim().equals("")) {
				showToast("请输入内容");
			} else {
				String ranksPhotoUrl = getUpLoadUrl();
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// Images still uploading or marked failed are simply left out of arrImgUrl.
				map.put("arrImgUrl", ranksPhotoUrl);
				map.put("anonymity", nonametype);
				map.put("content", value);
				map.put("type", "0");
				map.put("is_case", isDynamic?"0":"2");
				// Request 47; the outcome is handled in refresh.
				getData(map, 47, 1);
			}
			break;
		case R.id.eb:
			Intent i = new Intent(this, DynamicMainItemTopicActivity.class);
			startActivityForResult(i, REQUESTCODE);
			break;
		case R.id.noname:
			// Toggles both the icon's selected state and the flag sent as anonymity.
			if (nonametype.equals("0")) {
				noname.setSelected(true);
				nonametype = "1";
			} else {
				noname.setSelected(false);
				nonametype = "0";
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or data-less returns are ignored, including a camera result that comes back
		// with no Intent.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUESTCODE:
				// getSelectionStart returns -1 when the field has no selection, so the insert
				// falls back to the start of the text.
				inputpinglun.getText().insert(Math.max(0, inputpinglun.getSelectionStart()), data.getStringExtra("topic"));
				break;
			case TAKE_PICTURE:
				// Adds nothing once 9 images are held, and it needs a non-null extras bundle even
				// when a Uri is present.
				if (bimp.selectBitmap.get(CURRENT_PIC_POS).size() < MAX_PIC_COUNT && data != null && data.getExtras() != null) {
					Bitmap bm = null;
					Uri uri = data.getData();
					String path = "";
					// Without a Uri, the camera's small thumbnail in the "data" extra is used.
					if (uri == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							bm = (Bitmap) bundle.get("data");
						}
					} else {
						// With a Uri, the file is resolved, compressed and loaded as a reduced
						// bitmap; an empty compressed path leaves bm null.
						path = ImageUtils.compressImage(DynamicMainItemSpeakActivity.this, ImageUtils.getPath(mContext, uri));
						if (!TextUtils.isEmpty(path)) {
							bm = ImageUtils.getSmallBitmap(path);
						}
					}

					if (bm == null) {
						showToast("数据出错");
						break;
					}
					// An empty path means the thumbnail branch, so the bitmap is saved under a
					// timestamp name and rotated by ImageUtils.
					if ("".equals(path)) {
						path = FileUtils.saveBitmap(bm, "" + System.currentTimeMillis());
						ImageUtils.rotateBitmap(bm, path);
					}
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					takePhoto.setImagePath(path);
					// Only adds the item; the onResume that follows redraws the grid and uploads
					// it.
					bimp.selectBitmap.get(CURRENT_PIC_POS).add(takePhoto);
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		if (bimp != null) {
			// Releases the shared Bimp state held for this screen.
			bimp.close();
		}
		imagegrid = null;
		super.onDestroy();
	}

	/**
	 * Starts the camera without an output Uri; the result is handled under TAKE_PICTURE in
	 * onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

}
