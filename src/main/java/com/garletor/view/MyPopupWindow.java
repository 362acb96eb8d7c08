/*
 * Full-width bottom share sheet with a close button and four share buttons that send content
 * through the Umeng ShareAction API to WeChat, WeChat moments, QQ or SMS and then dismiss the
 * sheet. The constructor dims the host activity window to alpha 0.5 at once, before any show call,
 * and onDismiss sets it back to 1. The three social targets send the title, text, target URL and
 * image of content; SMS sends only the text of contentsms.
 */
package com.garletor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garletor.R;
import com.garletor.activity.BaseActivity;

public class MyPopupWindow extends PopupWindow  implements View.OnClickListener,PopupWindow.OnDismissListener {
	
	  Activity context;
	  private View mainview;
	  ShareContent content;
	  ShareContent contentsms;
	  
	  @SuppressLint("InflateParams")  
	  public MyPopupWindow(BaseActivity context, ShareContent content,ShareContent contentsms) {    
	    super(context);     
	    this.context=context;
	    LayoutInflater inflater = (LayoutInflater) context    
	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
	    mainview = inflater.inflate(R.layout.app_share_layout, null);    
	    View roota = mainview.findViewById(R.id.weixin);    
	    View rootb = mainview.findViewById(R.id.friends);    
	    View rootc = mainview.findViewById(R.id.qq);  
	    View rootd = mainview.findViewById(R.id.sms);  
	    View roote = mainview.findViewById(R.id.close);  
	    roota.setOnClickListener(this);    
	    roote.setOnClickListener(this);    
	    rootb.setOnClickListener(this);  
	    rootc.setOnClickListener(this);  
	    rootd.setOnClickListener(this);  
	    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    
	    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);    
	    setContentView(mainview);    
	    // Focusable lets the sheet receive key events, so the back key can dismiss it.
	    this.setFocusable(true);    
	    this.setAnimationStyle(R.style.AnimBottom1);  
	    this.content=content;
	    this.contentsms=contentsms;
	    backgroundAlpha(0.5f);
	    this.setOnDismissListener(this);
	  }
	 
	public void backgroundAlpha(float bgAlpha){  	
		// Changes the alpha of the host activity's whole window; the sheet lives in its own window
		// and is not dimmed by this.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        lp.alpha = bgAlpha; //0.0-1.0  
        context.getWindow().setAttributes(lp);  
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1);		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			this.dismiss();
			break;
		case R.id.weixin:
			// content.mMedia is cast to UMImage, so it must be a UMImage or null or the cast
			// throws ClassCastException; the same holds for the next two cases.
			new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
	        .withTitle(content.mTitle)
	        .withText(content.mText)
	        .withTargetUrl(content.mTargetUrl)
	        .withMedia((UMImage)content.mMedia)
	        .share();
			this.dismiss();
			break;
		case R.id.friends:
			new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
	        .withTitle(content.mTitle)
	        .withText(content.mText)
	        .withTargetUrl(content.mTargetUrl)
	        .withMedia((UMImage)content.mMedia)
	        .share();
			this.dismiss();
			break;
		case R.id.qq:
			new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
	        .withTitle(content.mTitle)
	        .withText(content.mText)
	        .withTargetUrl(content.mTargetUrl)
	        .withMedia((UMImage)content.mMedia)
	        .share();
			this.dismiss();
			break;
		case R.id.sms:
			// Only the text of contentsms is read here; its title, URL and media are not sent.
			new ShareAction(context)
			.setPlatform(SHARE_MEDIA.SMS)    
			.withText(contentsms.mText)    
			.share();    
			this.dismiss();   
			break;
		}
		
	}
	
}
