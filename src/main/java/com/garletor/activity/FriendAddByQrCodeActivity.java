/*
 * Adds a friend by scanning a QR code. decodeFrame turns a preview frame into text with the ZXing
 * QRCodeReader and passes it to handleDecode, which sends request type 30 with the text as code.
 * refresh answers type 30 by sending type 31 with the returned uid. It answers type 31 by opening
 * that user's page for a result. A RESULT_OK from that page opens ChatActivity with the returned
 * chat ids and closes this screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.entity.UserInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 扫一扫加好友: 扫描得到的二维码内容换取用户id(30), 再查询该用户(31), 打开其主页
 */
public class FriendAddByQrCodeActivity extends BaseActivity {

	private static final int REQUEST_ADD_FRIEND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add_by_qrcode);
		((TextView) findViewById(R.id.head_layout_tv)).setText(R.string.scan_code);
		// 相机预览由设备提供, 每一帧交给 decodeFrame
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	/**
	 * 解码相机预览的一帧(YUV, 前 width*height 字节为亮度), 结果交给 handleDecode
	 */
	public void decodeFrame(byte[] data, int width, int height) {
		// The luminance source covers the whole frame from (0,0) and is not mirrored horizontally.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			handleDecode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		} catch (ReaderException e) {
			// 本帧未识别到二维码, 继续等待下一帧
			return;
		}
	}

	/**
	 * 处理解码得到的二维码内容
	 */
	public void handleDecode(String result) {
		if (TextUtils.isEmpty(result)) {
			showToast("未识别到二维码");
			return;
		}
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("code", result);
		getData(map, 30, 1);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// param[0] is the type code and param[1] the parsed result; a null result shows the
			// no-network tip.
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
			case 30:
				UserInfo dto = (UserInfo) obj;
				if (dto == null) {
					closeDialog();
					showToast(R.string.http_no_net_tip);
				} else if ("1".equals(dto.getStatus()) && !TextUtils.isEmpty(dto.uid)) {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("worker_id", dto.uid);
					getData(map, 31, 1);
				} else {
					closeDialog();
					showToast(TextUtils.isEmpty(dto.getErrmsg()) ? "无效的二维码" : dto.getErrmsg());
				}
				break;
			case 31:
				closeDialog();
				if (obj == null) {
					showToast(R.string.http_no_net_tip);
				} else {
					@SuppressWarnings("unchecked")
					List<UserInfo> list = (List<UserInfo>) obj;
					// An empty list only closes the dialog and shows nothing.
					if (list.size() > 0) {
						if ("1".equals(list.get(0).getStatus())) {
							// 同添加好友结果页: 打开主页, 加好友后回到这里进入聊天
							Intent it = new Intent(mContext, DynamicMainUserInfoActivity.class);
							it.putExtra("id", list.get(0).uid);
							it.putExtra("source", "4");
							// The page is opened for a result so that a successful add can return
							// toHxId and toHxName to onActivityResult.
							startActivityForResult(it, REQUEST_ADD_FRIEND);
						} else {
							showToast(list.get(0).getErrmsg());
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_FRIEND && resultCode == RESULT_OK && data != null) {
			Intent it = new Intent(mContext, ChatActivity.class);
			it.putExtra("userId", data.getStringExtra("toHxId"));
			it.putExtra("toHxName", data.getStringExtra("toHxName"));
			startActivity(it);
			// The scanner is closed after the chat opens, so going back from the chat skips it.
			noAnimationFinish();
		}
	}
}
