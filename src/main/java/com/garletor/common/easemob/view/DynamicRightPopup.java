/*
 * Builds a drop-down popup menu for a host Activity with five entries, each of which dismisses the
 * popup and opens a screen. Two entries open DynamicMainItemSpeakActivity with isDynamic true or
 * false, one opens DynamicMainItemSpeakCaseActivity, and two open the QR-code and input screens
 * for adding friends. The constructor inflates the layout and immediately dims the host window to
 * half opacity. showScanCodePanel anchors the popup under a view, and dismissal restores full
 * opacity and clears the popup reference.
 */
package com.garletor.common.easemob.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.activity.DynamicMainItemSpeakActivity;
import com.garletor.activity.DynamicMainItemSpeakCaseActivity;
import com.garletor.activity.FriendAddByInputActivity;
import com.garletor.activity.FriendAddByQrCodeActivity;
import com.garletor.common.util.AppUtils;

/**
 * 发表动态 问答 添加好友
 *
 */
public class DynamicRightPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    private LayoutInflater mInflater = null;
    private PopupWindow mPopupWindow = null;
    private Activity mActivity;

    public DynamicRightPopup(Activity mActivity) {
        this.mActivity = mActivity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initScanCodePanel();
    }

    /**
     * 初始化扫描二维码PopupWindow
     */
    private void initScanCodePanel() {
        View view = mInflater.inflate(R.layout.activity_dynamic_dialog, null);
        // The final true makes the popup focusable, so it receives touch and back-key events while
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout scanCode = (LinearLayout) view.findViewById(R.id.scan_code);
        LinearLayout iscase = (LinearLayout) view.findViewById(R.id.iscase);
        LinearLayout write = (LinearLayout) view.findViewById(R.id.write);
        LinearLayout wenda = (LinearLayout) view.findViewById(R.id.wenda);
        LinearLayout add_friend = (LinearLayout) view.findViewById(R.id.add_friend);
        scanCode.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        iscase.setOnClickListener(this);
        wenda.setOnClickListener(this);
        write.setOnClickListener(this);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        // Dimming happens here at construction, not when the popup is shown, so creating an
        // instance already darkens the activity window.
        backgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the whole host window, from 0 (transparent) to 1 (opaque); 0.5 dims it
     * while the menu is up.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 显示扫描二维码PopupWindow
     */
    public void showScanCodePanel(View v) {
        // Offsets the popup left by 80 times the scaled density and up by 10 pixels from the
        // anchor's bottom-left corner. At scaled density 3, the x offset is -240 pixels.
        mPopupWindow.showAsDropDown(v, -(int) (80 * AppUtils.getScaledDensity(mActivity)), -10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch dismisses first, which runs onDismiss and restores the window alpha
            // before the next screen starts.
            case R.id.write:
                mPopupWindow.dismiss();
                Intent intent = new Intent(mActivity, DynamicMainItemSpeakActivity.class);
                intent.putExtra("isDynamic", true);
                // The result returns to the host activity's onActivityResult under request code
                // SPEAKDYNAMIC, the same code the wenda entry uses.
                mActivity.startActivityForResult(intent, Constant.SPEAKDYNAMIC);

                break;
            case R.id.wenda:
                mPopupWindow.dismiss();
                Intent wendaIntent = new Intent(mActivity, DynamicMainItemSpeakActivity.class);
                wendaIntent.putExtra("isDynamic", false);
                mActivity.startActivityForResult(wendaIntent, Constant.SPEAKDYNAMIC);
                break;
            case R.id.iscase:
                mPopupWindow.dismiss();
                Intent iscaseIt = new Intent(mActivity, DynamicMainItemSpeakCaseActivity.class);
                iscaseIt.putExtra("iscase", true);
                mActivity.startActivityForResult(iscaseIt, Constant.SPEAKCASE);
                break;
            // The two friend-adding entries start their screens without asking for a result.
            case R.id.scan_code:
                mPopupWindow.dismiss();
                Intent codeIt = new Intent(mActivity, FriendAddByQrCodeActivity.class);
                mActivity.startActivity(codeIt);
                break;
            case R.id.add_friend:
                mPopupWindow.dismiss();
                Intent friendIt = new Intent(mActivity, FriendAddByInputActivity.class);
                friendIt.putExtra("source", 0);
                mActivity.startActivity(friendIt);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss() {
        // The reference is dropped here, so after a dismiss this instance cannot be shown again,
        // and a new DynamicRightPopup must be built.
        mPopupWindow = null;
        backgroundAlpha(1f);
    }
}
