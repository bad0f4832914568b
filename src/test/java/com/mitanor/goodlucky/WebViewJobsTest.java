package com.mitanor.goodlucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mitanor.InAppPay;
import com.mitanor.goodlucky.natives.GameNatives;
import com.mitanor.luckyStar.LuckyStar;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
	private LuckyStar activity;
	private final FCWebView web = new FCWebView();

	@Before
	public void startWithAFreshOverlay() {
		FCWebView.instanceMap.clear();
		ReflectionHelpers.setStaticField(DreamWebView.class, "mLayout", null);
		activity = Robolectric.setupActivity(LuckyStar.class);
		GameNatives.CALLS.clear();
	}

	private static WebView view(String id) {
		return FCWebView.getWebview(id).getWebview();
	}

	private static void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), GameNatives.CALLS);
		GameNatives.CALLS.clear();
	}

	@Test
	public void showPutsOneVisibleViewAnIdInTheOverlayWithABackButton() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		FCWebView.showWithEdge("http://127.0.0.1/b", 0.1f, 0.25f, "b");
		DreamWebView b = FCWebView.getWebview("b");
		assertTrue(FCWebView.getWebview("a") != b);
		assertEquals(2, b.getLayout().getChildCount());
		assertEquals(View.VISIBLE, view("b").getVisibility());
		assertEquals("http://127.0.0.1/b", shadowOf(view("b")).getLastLoadedUrl());
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals((int) (dm.widthPixels * 0.8f), view("b").getLayoutParams().width);
		assertEquals((int) (dm.heightPixels * 0.5f), view("b").getLayoutParams().height);
		ViewGroup.MarginLayoutParams edges = (ViewGroup.MarginLayoutParams) view("b").getLayoutParams();
		assertEquals((int) (dm.widthPixels * 0.1f) + " " + (int) (dm.heightPixels * 0.25f), edges.leftMargin + " " + edges.topMargin);
		ViewGroup content = activity.findViewById(android.R.id.content);
		View button = content.getChildAt(content.getChildCount() - 1);
		assertTrue(button instanceof Button);
		FCWebView.loadUrl("http://127.0.0.1/b2", "b");
		assertNull(button.getParent());

		LuckyStar recreated = Robolectric.setupActivity(LuckyStar.class);
		FCWebView.show("http://127.0.0.1/c", 100, 100, "c");
		assertSame(recreated.findViewById(android.R.id.content), view("c").getParent().getParent());
	}

	@Test
	public void aPathFromTheRootIsReadFromAssetsAndAnyOtherUrlLoaded() {
		FCWebView.loadUrl("/page.html", "a");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(view("a")).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains("<h1>Lucky star</h1>"));
		assertNull(shadowOf(view("a")).getLastLoadedUrl());
	}

	@Test
	public void localContentIsLoadedFromAssetsOrAString() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		web.loadLocalUrl("/page.html", "a");
		assertEquals("file:///android_asset/page.html", shadowOf(view("a")).getLastLoadedUrl());
		web.loadHtmlString("http://127.0.0.1/base", "<p>hi</p>", "a");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(view("a")).getLastLoadDataWithBaseURL();
		assertEquals("http://127.0.0.1/base", page.baseUrl);
		assertEquals("<p>hi</p>", page.data);
	}

	@Test
	public void aTapOnAHiddenViewClosesItAndASecondQuickUpIsSwallowed() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		FCWebView.setHide("a", true);
		assertEquals(View.GONE, view("a").getVisibility());
		view("a").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertCalls("nativeCloseWebview[a]");
		FCWebView.setHide("a", false);
		assertEquals(View.VISIBLE, view("a").getVisibility());

		int[] ups = new int[1];
		view("a").setOnTouchListener((v, event) -> {
			ups[0]++;
			return false;
		});
		view("a").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		view("a").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1, ups[0]);
	}

	@Test
	public void navigationReachesTheViewAndCanGoAnswersItsState() {
		FCWebView.show("http://127.0.0.1/1", 100, 100, "a");
		shadowOf(view("a")).pushEntryToHistory("http://127.0.0.1/1");
		shadowOf(view("a")).pushEntryToHistory("http://127.0.0.1/2");
		assertTrue(web.canGoBack("a"));
		assertFalse(web.canGoForward("a"));
		web.goBack("a");
		assertTrue(web.canGoForward("a"));
		web.goForward("a");
		web.reload("a");
		web.stopLoading("a");
		assertEquals(1, shadowOf(view("a")).getGoBackInvocations());
		assertEquals(1, shadowOf(view("a")).getReloadInvocations());
		assertFalse(web.canGoBack("none"));
	}

	@Test
	public void sendJavascriptRunsTheScriptInThePage() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		FCWebView.sendJavascript("start()", "a");
		assertEquals("javascript:start()", shadowOf(view("a")).getLastLoadedUrl());
	}

	@Test
	public void removingAViewDestroysItAndTheOverlayHidesAfterItsLastView() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		WebView a = view("a");
		View overlay = FCWebView.getWebview("a").getLayout();
		FCWebView.removeWebview("a");
		assertTrue(shadowOf(a).wasDestroyCalled());
		assertNull(FCWebView.getWebview("a"));
		assertEquals(View.GONE, overlay.getVisibility());
		FCWebView.show("http://127.0.0.1/b", 100, 100, "b");
		FCWebView.show("http://127.0.0.1/c", 100, 100, "c");
		WebView c = view("c");
		FCWebView.removeFromParent("b");
		assertSame(overlay, c.getParent());
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	private static View.OnKeyListener keyListener(View view) {
		Object listeners = ReflectionHelpers.callInstanceMethod(View.class, view, "getListenerInfo");
		return ReflectionHelpers.getField(listeners, "mOnKeyListener");
	}

	@Test
	public void theGameIsToldOfEveryClose() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		FCWebView.show("http://127.0.0.1/b", 100, 100, "b");
		DreamWebView.CloseWebview();
		assertCalls("nativeCloseWebview[b]", "nativeCloseLayer[]");
		ViewGroup content = activity.findViewById(android.R.id.content);
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertCalls("nativeCloseWebview[b]", "nativeCloseLayer[]");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(keyListener(view("b")).onKey(view("b"), KeyEvent.KEYCODE_BACK, back));
		assertCalls("nativeCloseWebview[b]");
		View overlay = FCWebView.getWebview("b").getLayout();
		assertTrue(keyListener(overlay).onKey(overlay, KeyEvent.KEYCODE_BACK, back));
		assertEquals(2, GameNatives.CALLS.size());
		assertTrue(GameNatives.CALLS.containsAll(Arrays.asList("nativeCloseWebview[a]", "nativeCloseWebview[b]")));
		assertTrue(FCWebView.instanceMap.isEmpty());
	}

	@Test
	public void pageEventsCheckLinksReportLoadsAndRemoveOnError() {
		FCWebView.show("http://127.0.0.1/game", 100, 100, "a");
		WebView view = view("a");
		WebViewClient client = shadowOf(view).getWebViewClient();
		FCWebView.show("http://127.0.0.1/other", 100, 100, "b");
		assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/%67ame"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/game%3Fx=1"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/ga"));
		assertCalls();
		assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/shop%3Fitem=a%20b"));
		assertCalls("nativeShouldStartLoadWithUrl[a, http://127.0.0.1/shop?item=a b]");
		client.onPageFinished(view, "http://127.0.0.1/game");
		assertCalls("nativeDidFinishLoad[a]");
		client.onReceivedError(view, -2, "unreachable", "http://127.0.0.1/game");
		assertNull(FCWebView.getWebview("a"));
		assertTrue(FCWebView.getWebview("b") != null);
	}

	@Test
	public void aHiddenKeyboardGivesTheViewsTheFocus() throws Exception {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		// Under Robolectric the web engine's view delegate answers requestFocus: count its calls.
		WebView view = view("a");
		ClassLoader loader = view.getClass().getClassLoader();
		Object provider = ReflectionHelpers.getField(view, "mProvider");
		Object delegate = ReflectionHelpers.callInstanceMethod(provider, "getViewDelegate");
		int[] requests = new int[1];
		Object counting = Proxy.newProxyInstance(loader, new Class<?>[] {loader.loadClass("android.webkit.WebViewProvider$ViewDelegate")},
				(proxy, method, args) -> {
					if (!method.getName().equals("requestFocus")) {
						return method.invoke(delegate, args);
					}
					requests[0]++;
					return true;
				});
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[] {loader.loadClass("android.webkit.WebViewProvider")},
				(proxy, method, args) -> method.getName().equals("getViewDelegate") ? counting : method.invoke(provider, args)));
		FCWebView.notifyKeyboardState(true);
		assertEquals(0, requests[0]);
		FCWebView.notifyKeyboardState(false);
		assertEquals(1, requests[0]);
	}

	@Test
	public void activationIsReportedToTheConfiguredServer() throws Exception {
		AtomicReference<String> request = new AtomicReference<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String configured = System.getProperty("luckyStar.activationServer");
		System.setProperty("luckyStar.activationServer", "127.0.0.1:" + server.getAddress().getPort());
		try {
			Robolectric.setupActivity(LuckyStar.class);
		} finally {
			System.setProperty("luckyStar.activationServer", configured);
			server.stop(0);
		}
		String mac = "02:00:00:00:00:00";
		assertEquals("GET /lobby/adsdk/activate.android?ch=3&mac=" + mac + "&idt=" + FCWebView.nativeSetVerification("3", mac),
				request.get());
	}

	@Test
	public void aPaymentResultReachesItsPage() {
		FCWebView.show("http://127.0.0.1/a", 100, 100, "a");
		InAppPay.getInstance().payItem(view("a"), "gold", 6f);
		InAppPay.getInstance().notifyPayResult("gold", 0, "say \"hi\"");
		assertEquals("javascript:var data = \"say \\u0022hi\\u0022\";FCWebview.onMassageCallback(\"android_recharge\",0,data);",
				shadowOf(view("a")).getLastLoadedUrl());
		InAppPay.getInstance().notifyPayResult("gold", 1, null);
		assertEquals("javascript:FCWebview.onMassageCallback(\"android_recharge\",1);", shadowOf(view("a")).getLastLoadedUrl());
	}
}
