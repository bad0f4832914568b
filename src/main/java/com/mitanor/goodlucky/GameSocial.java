/*
 * Wraps the Umeng social SDK for native game code. A share controller carries the SSO handler
 * configuration, while a login controller performs login, user and platform info fetches, OAuth
 * and posting. Login runs as a callback chain: doLogin stores the platform and logs in, success
 * calls getUserInfo, which opens a native account-data batch and inserts profile fields, and
 * getPlatformInfo then adds the token and openId and closes the batch. Sharing either posts at
 * once or first runs OAuth and posts when it completes. init must be called first, because nearly
 * every call uses its Activity.
 */
package com.mitanor.goodlucky;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.Map;
import java.util.Set;

public class GameSocial {
	/**
	 * Holds the SSO handlers registered in init and the per-platform SSO switches.
	 * notifyActivityResult reads these handlers back.
	 */
	private static UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	static UMSocialService mLoginController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
    /**
     * Written by doLogin and read later in getUserInfo's callback. A second login started before
     * the first completes therefore changes which platform the info is fetched for.
     */
    static SHARE_MEDIA LoginPlatform;
    static Activity mContext = null;
	
	public static void init(Activity context)
	{
		mContext = context;
		
		mShareController.getConfig().setSsoHandler(new SinaSsoHandler());
		mShareController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// The QZone handler takes the Activity, so it is registered only after mContext is set.
		mShareController.getConfig().setSsoHandler(new QZoneSsoHandler(mContext));
	}
	
	
	public static void openLog(boolean opened){
	}
	public static void setAppKey(String key){
		
	}
	public static void setWXAppId(final String appId,final String url) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mShareController.getConfig().supportWXPlatform(mContext, appId, url);
			}
		});
	}
	/**
	 * Unlike the neighbouring setters, this applies on the calling thread rather than posting to
	 * the UI thread.
	 */
	public static void setSupportQzoneSSO(boolean supportQzone){
		if(supportQzone)
		{
			mShareController.getConfig().openQQZoneSso();
		}
		else
		{
			mShareController.getConfig().closeQQZoneSso();
		}
	}
	
	public static void setQQAppId(final String appId,final String url) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mShareController.getConfig().supportQQPlatform(mContext, url);
			}
		});
	}
	
	public static void setSupportSinaSSO(final boolean supportSina){
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(supportSina)
				{
					mShareController.getConfig().openSinaSso();
				}
				else
				{
					mShareController.getConfig().closeSinaSSo();
				}
			}
		});
	}

	public static boolean isOauthWithPlatform(int platform){
		return OauthHelper.isAuthenticated(mContext, getPlatform(platform));
	}
	
	/**
	 * Maps integer codes from native code: 10 is QQ, 11 is Sina, and any other value falls back to
	 * QQ. Only those two platforms can come out.
	 */
	static SHARE_MEDIA getPlatform(int platform) {
		SHARE_MEDIA sm = SHARE_MEDIA.QQ;
		switch (platform) {
		case 10:
			sm = SHARE_MEDIA.QQ;
			break;
		case 11:
			sm = SHARE_MEDIA.SINA;
			break;
		}
		
		return sm;
	}
	
    public static void getPlatformInfo(SHARE_MEDIA p)
    {
    	//获取相关授权信息
    	mLoginController.getPlatformInfo(mContext, p, new SocializeListeners.UMDataListener() {
    	    public void onStart() {
    	    
    	    }
    	    public void onComplete(int status, Map<String, Object> info) {
    	    	Toast.makeText(mContext, "mcode:" + status, Toast.LENGTH_LONG).show();
    	    	// Whichever branch runs, nativeEndInsertAccountData closes the batch that
    	    	// getUserInfo opened; this method never opens one itself.
    	    	if(status==200 && info != null) {
    	    	   StringBuilder sb = new StringBuilder();
    	    	   Set<String> keys = info.keySet();
   	    	       for(String kStr : keys)
   	    	       {
   	    	    	   if("access_token".equals(kStr))
   	    	    	   {
   	    	    		   // The token value is masked only in the debug log. The real value is
   	    	    		   // still inserted below.
   	    	    		   sb.append(kStr + "=***" + "\r\n");
   	    	    	   }
   	    	    	   else
   	    	    	   {
   	    	    		   sb.append(kStr + "=" + info.get(kStr).toString()+ "\r\n");
   	    	    	   }
   	    	       }
    	    	   Log.d("TestData",sb.toString());
    	    	   Object accessToken = info.get("access_token");
    	    	   if(accessToken != null)
    	    	   {
    	    		   nativeInsertAccountData("accessToken",accessToken.toString());
    	    	   }
    	    	   // The "openId" key is passed on under the same name, while "access_token" is
    	    	   // inserted as "accessToken".
    	    	   Object openId = info.get("openId");
    	    	   if(openId != null)
    	    	   {
    	    	       nativeInsertAccountData("openId",openId.toString());
    	    	   }
       	    	   
       	    	   nativeEndInsertAccountData();
    	    	}
    	    	else{
    	    	    nativeEndInsertAccountData();
    	    	}
    	    }
    	});
    }
	
	
	public static void getUserInfo(){
		
    	mLoginController.getUserInfo(mContext, new SocializeListeners.FetchUserListener() {
		    public void onStart() {

		    }

		    public void onComplete(int status, SocializeUser user) {

		    	// A null user or account ends the chain silently: no batch is opened and
		    	// getPlatformInfo is not called.
		    	if(user != null)
		    	{
		    		if(user.mLoginAccount != null)
		    		{
		    			nativeBeginInsertAccountData();
		    			
		    			nativeInsertAccountData("platformName",user.mLoginAccount.getPlatform());
		    			nativeInsertAccountData("userName",user.mLoginAccount.getUserName());
		    			nativeInsertAccountData("usid",user.mLoginAccount.getUsid());
		    			nativeInsertAccountData("iconURL",user.mLoginAccount.getAccountIconUrl());
		    			nativeInsertAccountData("profileURL",user.mLoginAccount.getProfileUrl());
		    			// Inserted as "200" whatever status this callback received.
		    			nativeInsertAccountData("responseCode","200");
		    			getPlatformInfo(LoginPlatform);
		    		}
		    	}
		    }

		});
	}
	
	
    public static void doLogin(final int platform)
    {
    	mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		    	LoginPlatform = getPlatform(platform);
		    	//授权
		    	mLoginController.login(mContext, LoginPlatform, new SocializeListeners.SocializeClientListener() {
				@Override
				public void onStart() {
					
				}
			
				@Override
				    public void onComplete(int status, SocializeEntity socializeEntity) {
					// Only status 200 continues to getUserInfo. Any other status shows a toast,
					// and no account data reaches native code.
					if (status == 200) {
						getUserInfo();
					} else {
					
						Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
	            });
			}
    	});
    }
	
	public static void share(final int platform,final String content,final String imgsrc){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final SHARE_MEDIA sm = getPlatform(platform);
				// Platforms listed here are posted without checking authorization. Any other
				// platform needs a stored OAuth grant first, or gets one through doOauthVerify.
				if(sm == SHARE_MEDIA.WEIXIN || sm == SHARE_MEDIA.WEIXIN_CIRCLE
						|| sm == SHARE_MEDIA.FACEBOOK || sm == SHARE_MEDIA.TWITTER
						|| sm == SHARE_MEDIA.GOOGLEPLUS || sm == SHARE_MEDIA.YIXIN 
						|| sm == SHARE_MEDIA.YIXIN_CIRCLE || sm == SHARE_MEDIA.LAIWANG || sm == SHARE_MEDIA.LAIWANG_DYNAMIC)
				{
					shareNoOauth(sm,content,imgsrc);
				}
				else if(isOauthWithPlatform(platform)==false){
					// On OAuth error or cancel, only a toast is shown and nothing is posted.
					mLoginController.doOauthVerify(mContext, sm, new SocializeListeners.UMAuthListener() {
				    @Override
				    //授权开始的回调
					    public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
					    }
					    
					    @Override
				//授权错误的回调
					    public void onError(SocializeException e, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
					    }
					    
					    @Override
				//授权完成的回调
					    public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
						//执行分享接口
						shareNoOauth(sm,content,imgsrc);
					    }
					    
					    @Override
				//授权取消的回调
					    public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
					    }
					});
				}
				else
				{
					shareNoOauth(sm,content,imgsrc);
				}
			}
		});
	}
		
	public static void shareNoOauth(SHARE_MEDIA platform,String content,String imgsrc){
		// Content and image live on the shared login controller, so each share overwrites the
		// previous one. A null imgsrc clears the image so an earlier one is not reused.
		mLoginController.setShareContent(content);
		if(imgsrc != null)
		{
			mLoginController.setShareImage(new UMImage(mContext, imgsrc));
		}
		else
		{
			mLoginController.setShareImage(null);
		}
		mLoginController.directShare(mContext, platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Toast.makeText(mContext, "分享开始", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if(eCode == 200) {
	                 Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
	             } else {
	                 Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
	             }
			}
		});
	}
	
	/**
	 * Always returns false; no URL is opened.
	 */
	public static boolean openUrl(String url){
		return false;
	}
	
	
    public native static void nativeBeginInsertAccountData();
    
    public native static void nativeEndInsertAccountData();
	
    public native static void nativeInsertAccountData(String key,String value); 


	public static void notifyActivityResult(int requestCode, int resultCode,Intent data ) 
	{
		// Looks up the SSO handler that the share config holds for this request code. Results with
		// no matching handler are ignored.
		UMSsoHandler handler = mShareController.getConfig().getSsoHandler(requestCode);
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

}
