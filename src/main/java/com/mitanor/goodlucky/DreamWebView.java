/*
 * Hosts page views in a full-screen RelativeLayout placed over an activity, and routes their
 * events to FCWebView and native code. The constructor builds a hidden, configured view.
 * webcallUrl or one of the load methods sets mUrl, shows the view and loads it; setRect places it
 * using screen fractions; close destroys it and hides the layout once it is empty. The layout,
 * metrics, activity, newest instance and one Timer are static and shared. Every half second a
 * repaint message redraws the layout while it is visible, and each navigation away from mUrl is
 * first checked with FCWebView.
 */
package com.mitanor.goodlucky;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitanor.luckyStar.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared RelativeLayout holds every web view. Each instance keeps its own web view, id and back
 * button; mNewest is the most recently constructed instance.
 */
@SuppressLint("SetJavaScriptEnabled") public class DreamWebView {
	 private static RelativeLayout mLayout = null;
	 private WebView webview = null;
	 private String mUrl;
	 private Button buttonOK; //返回游戏按钮
	 /**
	  * Static, and replaced on every webcallUrl, so it holds the parameters of the last back
	  * button created by any instance.
	  */
	 private static LinearLayout.LayoutParams ButtonParams;	 
	 /**
	  * Identifier passed to every FCWebView and native call for this view.
	  */
	 private String mIdi;	
	 private static DreamWebView mNewest = null;
	 public static native void nativeCloseLayer();
	 private static DisplayMetrics mDm = null;
	 private boolean mVisible = false;
	 /**
	  * Holds the activity from the latest constructor call; static methods such as CloseWebview
	  * post to it.
	  */
	 private static Activity context = null;
	 
	/**
	 * The handler is built during static initialisation, so it runs on the looper of the thread
	 * that loads the class. Message 1000 from RepaintTask forces a redraw only while the layout is
	 * visible.
	 */
	@SuppressLint("HandlerLeak") private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				if (mLayout != null
						&& mLayout.getVisibility() == View.VISIBLE) {
					mLayout.invalidate();
					mLayout.refreshDrawableState();
				}
			}
			super.handleMessage(msg);
		}
	};

	private static class RepaintTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it posts a message instead of touching views directly.
			Message message = new Message();
			message.what = 1000;
			mHandler.sendMessage(message);
		}
	}

	private static Timer timer = new Timer();

	public DreamWebView(final Activity mcontext, String idi) {
		
		context = mcontext;
		mNewest = this;
		
		mIdi = idi;
		mUrl="";
		
		// The layout, display metrics, back-key listener and repaint timer are created on the first
		// construction in each activity. Later instances there add their web view to the same layout.
		if (mLayout == null || mLayout.getContext() != mcontext) {
			mDm = new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(mDm);
			mLayout = new RelativeLayout(mcontext);
			ViewGroup.LayoutParams flayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			mLayout.setLayoutParams(flayoutParams);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			context.addContentView(mLayout, layoutParams);
			
			// The back key on the layout closes every view through FCWebView.closeAllView and is
			// consumed; other keys are not handled here.
			mLayout.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						switch (keyCode) {								
						case KeyEvent.KEYCODE_BACK:		
							FCWebView.closeAllView();
							result = true;
							break;							
						}
						return result;
					}
				});
				
			// This starts after 1 ms and then repeats every 500 ms. It is scheduled once for each
			// new layout, because it sits inside the branch that creates one.
			timer.scheduleAtFixedRate(new RepaintTask(), 1, 500);
		}
		
		// WebViewImp swallows the second tap of a quick double tap; its class comment traces an
		// example.
		webview = new WebViewImp(mcontext);
		ViewGroup.LayoutParams flayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webview.setLayoutParams(flayoutParams);
		
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// The web database lives in an app-private directory named database, and the app cache in
		// one named cache.
		String dbPath = context.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dbPath);

		settings.setAppCacheEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String appCacheDir = context.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCacheDir);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);

		webview.setScrollContainer(true);
		webview.requestFocus(View.FOCUS_DOWN);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		
		// Only a view that already has an animation gets this listener, which redraws the shared
		// layout when the animation ends.
		if (webview.getAnimation() != null) {
			webview.getAnimation().setAnimationListener(
					new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation arg0) {		
							mLayout.invalidate();
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationStart(Animation arg0) {
						}
					});
		}
		
		webview.setOnTouchListener(new View.OnTouchListener() {
	  	   			
	  			public boolean onTouch(View v, MotionEvent event) {
	  				switch (event.getAction()) {
	        		case MotionEvent.ACTION_DOWN:
	        			// A touch on a hidden view closes it in native code and consumes the
	        			// event. Otherwise the view takes focus so keys reach it, and returning
	        			// false lets the page still receive the touch.
	        			if( webview.getVisibility()==View.GONE )
	        			{
	        				FCWebView.nativeCloseWebview(mIdi);
	        				return true;
	        			} else {
	        				if (!v.hasFocus())
								v.requestFocus();
	        			}
	                    break;
	        		case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
	                    break;
	                default:
	                    break;
	            	}
	                return false;
	        	}
		});
		
		webview.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    // The back key asks native code to close this view, but returning false leaves the
			    // key unconsumed.
			    switch (keyCode) {
			        case KeyEvent.KEYCODE_BACK: 
			        	FCWebView.nativeCloseWebview(mIdi);			    			        
			        default:
			            break;
			    }	
			    return false;
			}
		});			
				
		webview.setWebViewClient(new WebViewClient() {					
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// The URL is decoded before it is compared, so "a%20b" matches a stored "a b".
				// Only a URL that differs from mUrl is offered to FCWebView, and a false answer
				// cancels the load by returning true.
				String decodedUrl = URLDecoder.decode(url);
				if(!mUrl.equals(decodedUrl))
				{
					Log.i("dream", "FCWebView.nativeShouldStartLoadWithUrl " + decodedUrl);
					if (!FCWebView.shouldStartLoadWithUrl(mIdi, decodedUrl)) {						
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view,url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After a load the view takes focus again, the back button is hidden and native
				// code is told the load finished.
				webview.setFocusable(true);
				webview.requestFocus();
				if (buttonOK != null) {
					buttonOK.setVisibility(View.GONE);
				}
				FCWebView.nativeDidFinishLoad(mIdi);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {		
				// Any load error removes this view through FCWebView.
				FCWebView.removeFromParent(mIdi);			
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// New views start hidden until webcallUrl shows them. The layout is made visible again
		// because close hides it once it has no children.
		setWebViewVisible(false);
		mLayout.addView(webview);
		mLayout.setVisibility(View.VISIBLE);
		Log.i("dream", "new webview: " + mIdi);
	}
	
	private static boolean isExist(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
			if (file.exists()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * This runs on the UI thread. It closes the most recently constructed view.
	 */
	public static void CloseWebview() {
		// mNewest is captured before posting, so a view constructed before the runnable runs does
		// not change which view is closed.
		final DreamWebView newest = mNewest;
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (newest.webview != null) {
					newest.webview.setFocusable(false);
					newest.webview.requestFocus();
				}

				if (newest.buttonOK != null) {
					newest.buttonOK.setVisibility(View.GONE);
				}

				FCWebView.nativeCloseWebview(newest.mIdi);
				nativeCloseLayer();
			}
		});
	}

	public WebView getWebview() {
		return webview;
	}

	public RelativeLayout getLayout() {
		return mLayout;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setWebViewVisible(boolean visible) {
		mVisible = visible;
		// GONE is the state that the touch listener tests for, and a view in that state takes no
		// space in the layout.
		webview.setVisibility(mVisible ? View.VISIBLE : View.GONE);
	}

	public void setviewPosition(int mPosX, int mPosY, int mWidth, int mHeight) {


	}

	/**
	 * xd, yd, width and height are fractions of the screen. For example, 0.5 on a 1080 px wide
	 * screen gives 540 px.
	 */
	public void setRect(float xd, float yd, float width, float height) {
		// The cast depends on addView having replaced the plain params from the constructor with
		// RelativeLayout params, which carry margins. For example, width 0.333 on 1080 px gives
		// (int) 359.64 = 359 px.
		ViewGroup.MarginLayoutParams flayoutParams = (ViewGroup.MarginLayoutParams) webview
				.getLayoutParams();
		flayoutParams.leftMargin = (int) (mDm.widthPixels * xd);
		flayoutParams.topMargin = (int) (mDm.heightPixels * yd);
		flayoutParams.width = (int) (mDm.widthPixels * width);
		flayoutParams.height = (int) (mDm.heightPixels * height);
		webview.setLayoutParams(flayoutParams);	

	}

	/**
	 * Reads one byte at a time until -1 and decodes the bytes with the platform default charset.
	 * After an IOException it logs the error and returns "".
	 */
	private String readStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			while (true) {
				int oneByte = inputStream.read();
				if (oneByte == -1) {
					break;
				}
				oStream.write(oneByte);
			}
			return oStream.toString();
		} catch (IOException e) {
			Log.e("webview", e.getMessage());
		}
		return "";
	}

	public void webcallUrl(final String urlstr) {
		mUrl = urlstr;
		
		setWebViewVisible(true);
		Log.i("dream", "webcallUrl = :" + mUrl);
		mVisible = true;

			if (mUrl.charAt(0) == '/') {
				AssetManager asset = context.getAssets();
                InputStream stream = null;
				String assetPath = mUrl.substring(1);
				try {
					stream = asset.open(assetPath);
				} catch (IOException e) {
					Log.e("webview", e.getMessage());
				}
				if (stream != null) {
					String htmlContext = readStream(stream);
					try {
						stream.close();
					} catch (IOException e) {
						Log.e("webview", e.getMessage());
					}
					try {
						webview.loadDataWithBaseURL(
								"file:///android_asset/", htmlContext,
								"text/html", "UTF-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				webview.loadUrl(mUrl);
				
				//设置webview背景颜色,默认背景透明
				webview.setBackgroundColor(Color.TRANSPARENT);				
				webview.getSettings().setLoadsImagesAutomatically(true);
			}
			
			//返回game按钮
			if (buttonOK != null) {
				((ViewGroup) buttonOK.getParent()).removeView(buttonOK);
			}
			// Any earlier button is removed from its parent first, so each call leaves exactly one
			// back button, 31 dp square, in the window content.
			buttonOK = new Button(context);
			buttonOK.setBackgroundResource(R.drawable.back);
			// A click hides the button and closes through native code, as CloseWebview does, but
			// without clearing focus.
			buttonOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					buttonOK.setVisibility(View.GONE);
					FCWebView.nativeCloseWebview(mIdi);
					nativeCloseLayer();
				}
			});
			ButtonParams = new LinearLayout.LayoutParams(dip2px(context,
					31), dip2px(context, 31));
			context.getWindow().addContentView(buttonOK, ButtonParams);		
	}
	
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 31 dp at density 1.5 gives 46.5 + 0.5 = 47 px, and at
		// density 2.0 gives 62 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * mUrl takes the script text, so getUrl returns it afterwards.
	 */
	public void sendJavascript(final String js) {
		   mUrl = js;
	       webview.loadUrl("javascript:"+js);
	}

	public void loadLocalUrl(final String url) {
		mUrl = url;
		webview.loadUrl("file:///android_asset" + url);
	}

	public void loadHtmlString(final String baseUrl, final String data) {
		mUrl = baseUrl;
		// A null MIME type lets WebView default to text/html.
		webview.loadDataWithBaseURL(baseUrl, data, null, null, null);
	}

	public void reload() {
		webview.reload();
	}

	public void stopLoading() {
		webview.stopLoading();
	}

	public void goBack() {
		webview.goBack();
	}

	public void goForward() {
		webview.goForward();
	}

	public Boolean canGoBack() {
		return webview.canGoBack();
	}

	public Boolean canGoForward() {
		return webview.canGoForward();
	}

	/**
	 * The view is removed from the layout before destroy, as WebView requires. The layout is
	 * hidden once its last view is gone, so it no longer covers the activity.
	 */
	public void close() {
		webview.destroyDrawingCache();
		webview.clearHistory();
		webview.clearCache(true);
		mLayout.removeView(webview);
		webview.removeAllViews();
		webview.destroy();
		if (mLayout.getChildCount() == 0)
		{
			mLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * An ACTION_UP that arrives within the double-tap timeout of the previous one is consumed, and
	 * the timestamp still moves forward. With a 300 ms timeout, ups at 0, 200 and 400 ms pass only
	 * the first, because each gap is 200 ms.
	 */
	private class WebViewImp extends WebView {
		private long preTouchTime = 0;

		public WebViewImp(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {

				long currentTouchTime = System.currentTimeMillis();
				if ((currentTouchTime - preTouchTime) <= ViewConfiguration
						.getDoubleTapTimeout()) {
					// 解决双击窗口时webview里面的游戏内容响应双击时间
					preTouchTime = currentTouchTime;
					return true;
				}
				preTouchTime = currentTouchTime;
			}

			return super.dispatchTouchEvent(ev);
		}
	}
	
	
	
}
