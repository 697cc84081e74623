/*
 * Configures the Umeng social SDK with WeChat, WeChat Moments and QQ handlers, and gives
 * subclasses one method per platform that copies fields of the share bean into a platform content
 * object and posts it. initNavBar ties the setup together: it runs the subclass hook
 * initShareContent, creates an empty bean if that hook left it null, then registers the platform
 * handlers. Each doShare* method records its target platform in mShared_Media before calling
 * doShare, which posts through the shared controller and calls doShareCompleteLogic only when the
 * SDK reports code 200. The bean should be filled before any share method runs, because each one
 * reads its fields directly.
 */
package com.zenreren.practice.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.ShareBean_;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public abstract class BaseShareActivity extends SystemBarTintBaseActivity {

	// 分享信息载体类
	protected ShareBean_ bean = null;
	// 分享类对象
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	// 标示是否已开始分享
	private boolean shared = false;
	
	/**
	 * Set by whichever doShare* method was called last; doShare reads it, so each share method
	 * must assign it before calling doShare.
	 */
	private SHARE_MEDIA mShared_Media ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		// initShareContent runs first so a subclass can assign bean; the null check below only
		// creates an empty bean when the subclass did not.
		initShareContent();
		if(bean==null)
		{
			bean=new ShareBean_();
		}		
		initUm();
	}
	@Override
	public void rightNavClick() {
		
	}
	// 初始化U盟分享配置
		private void initUm() {
			// 隐藏U盟分享提示
			mController.getConfig().closeToast();
			
			// 添加微信好友和微信朋友圈
			String appID = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
			wxHandler.addToSocialSDK();
		
			// 添加微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
			// Same credentials as the friend handler above, but this one is flagged for Moments,
			// so both WeChat targets are registered separately.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			// 添加QQ好友
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
		}
		
		
		
		/**
		 * 分享到qq
		 */
		protected void doShareqq() {
			mShared_Media=SHARE_MEDIA.QQ;
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(bean.shareContent);// 默认的分享文字
			qqShareContent.setTitle(bean.shareTitle);
			qqShareContent.setTargetUrl(bean.shareUrl);// 打开地址	
			mController.setShareMedia(qqShareContent);
			doShare();
		}

		/**
		 * 分享到微信朋友
		 */
		protected void doShareWeiChat() {
			mShared_Media=SHARE_MEDIA.WEIXIN;
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(bean.shareContent);// 默认的分享文字
			weixinContent.setTitle(bean.shareTitle);
			// When showWeiChat is false, only the text and title are set, with no target URL and
			// no image.
			if(bean.showWeiChat)
			{
				weixinContent.setTargetUrl(bean.shareUrl);// 打开地址
				// A non-empty share_pic is used as the image source; when it is empty, the bundled
				// animal_head drawable is shared instead.
				if (!TextUtils.isEmpty(bean.share_pic)) {
					weixinContent.setShareImage(new UMImage(context, bean.share_pic));
				} else {
					weixinContent.setShareImage(new UMImage(this, R.mipmap.animal_head));
				}
			}
			mController.setShareMedia(weixinContent);
			doShare();
		}

		/**
		 * 分享到朋友圈
		 */
		protected void doShareWeiChat_friend_circle() {
			mShared_Media=SHARE_MEDIA.WEIXIN_CIRCLE;		
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(bean.shareContent);// 默认的分享文字
			
			circleMedia.setTitle(bean.shareTitle);
			if(bean.showWeiChat)
			{
				circleMedia.setTargetUrl(bean.shareUrl);// 打开地址
				if (!TextUtils.isEmpty(bean.share_pic)) {
					circleMedia.setShareImage(new UMImage(context, bean.share_pic));
				} else {
					circleMedia.setShareImage(new UMImage(this, R.mipmap.animal_head));
				}
			}
			
			mController.setShareMedia(circleMedia);
			doShare();
		}

		/**
		 * 分享到新浪微博
		 */
		protected void doShareSina() {	
			mShared_Media=SHARE_MEDIA.SINA;		
			// Sina content goes straight onto the controller rather than into a content object,
			// and an image is attached whatever showWeiChat holds.
			mController.setShareContent(bean.shareContent);// 默认的分享文字

			if (!TextUtils.isEmpty(bean.share_pic)) {

				mController.setShareImage(new UMImage(context, bean.share_pic));
			} else {
				mController.setShareImage(new UMImage(this, R.mipmap.animal_head));
			}
			doShare();
		}
		/**
		 * 执行分享的功能
		 */
		private void doShare() {
			
			mController.postShare(this,mShared_Media,new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					shared = true;									
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					// Only code 200 triggers the completion hook; every other code returns without
					// calling it.
					if (eCode == 200) {
						doShareCompleteLogic();
					}
				}
			});
		}

		/**
		 * 分享成功后的逻辑
		 */
		protected void doShareCompleteLogic() {
			
		}

		
		
	/**
	 * Called from initNavBar before the bean null check; subclasses fill bean here.
	 */
	public abstract void initShareContent();
}
