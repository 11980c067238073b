package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.telsano.model.ProductClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.PaxWebChromeClient;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityMgrAdv extends BaseActivity {

	private ImageButton cib_leftBtn;
	private TextView base_title_tv;
	private ImageButton mClosWebview;

	private WebView mWebView;
	private boolean isShowTitle = true;
	private String webTittle;
	private ImageView iv_warn;
	private LinearLayout ly_warn;
	private TextView tv_warn;
	private PaxWebChromeClient chromeClient;
	/**
	 * Callback for the file picker request in progress; at most one is held, and it is answered
	 * and cleared in onActivityResult.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	public static final int REQUEST_SELECT_FILE = 100;
	private final static int FILECHOOSER_RESULTCODE = 2;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Start URL, later compared by host in the JavaScript bridge.
	 */
	private String mCurrentUrl;
	private String cookie = "";
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mDecorView = getWindow().getDecorView();
		// Light status bar icons, with content laid out behind the status bar.
		mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// In portrait the status bar is tinted white; in landscape the tint is turned off.
		if (!isLandScreen()) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.white);
		} else {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setStatusBarTintResource(R.color.white);
		}
		if (OLMgrCtrl.GetCtrl() != null) {
			cookie = OLMgrCtrl.GetCtrl().mMgrUser.Cookie;
		}
		setContentView(R.layout.activity_other_adv);
		CookieManager cookieManager = CookieManager.getInstance();
		// All cookies are removed before syncCookie runs, so the only cookie set for the first
		// load is the user's.
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
		if (!isLandScreen()) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.white);
		} else {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setStatusBarTintResource(R.color.white);
		}
		
		VehicleMgrApp.mApp.pushActivity(this);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		mCurrentUrl = url;
		webTittle = intent.getStringExtra("webTittle");
		// Titles from pages are allowed unless the caller passes false.
		isShowTitle = intent.getBooleanExtra("isShowTitle", true);

		cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);
		base_title_tv = (TextView) findViewById(R.id.base_title_tv);
		iv_warn = (ImageView) findViewById(R.id.iv_warn);
		ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
		tv_warn = (TextView) findViewById(R.id.tv_warning);
		chromeClient = new PaxWebChromeClient(this, base_title_tv, isShowTitle);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mClosWebview = (ImageButton) findViewById(R.id.closWebview);
		// The caller's title shows first; onReceivedTitle may replace it once the page reports its
		// own.
		if (webTittle != null) {
			base_title_tv.setText(webTittle);
		}
		cib_leftBtn.setOnClickListener(new OnClickBtnReturn());
		// Some settings are set twice below and the later call wins, so overview mode ends up on
		// and zoom controls are available but hidden.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(false);
		// No cache is used, so every load goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		mWebView.setDownloadListener(new MyDownLoad());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView childView = new WebView(view.getContext());
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();
				return true;
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// The origin is shown in a dialog that cannot be dismissed; OK grants location and
				// Cancel denies it, and neither answer is remembered.
				new AlertDialog.Builder(VMActivityMgrAdv.this)
						.setMessage(origin)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (isShowTitle(VMActivityMgrAdv.this)){
					// The page title replaces the header only when titles are enabled, the title
					// contains no "http" (so a URL reported as title is skipped) and the device is
					// online.
					if (title != null && title.indexOf("http") == -1) {
						if (StaticTools.isNetworkConnected(VMActivityMgrAdv.this)) {
							getBaseTitleTv(VMActivityMgrAdv.this).setText(title);
						}
					}
				}
			}
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Any earlier callback is answered with null first, so a replaced request is not
				// left waiting.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue((Uri[])null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					// With no app able to pick files, the callback is dropped and false tells the
					// WebView the chooser was not shown.
					uploadMessage = null;
					return false;
				}
				return true;
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Alternate item URL read from the "mobd_buy" cache; it may be null.
				String urlCn = ACache.get(VMActivityMgrAdv.this, "mobd_buy").getAsString("url_action_cn0");
				if (url.indexOf("taobao://item.taobao.com/item.htm") != -1) {
					// When the shop app is installed and a cached URL exists, that URL is opened
					// in the app; otherwise the item scheme prefix (of the cached URL, or else the
					// clicked one) is swapped for the https mobile detail page prefix, keeping the
					// query, and loaded here.
					if (StaticTools.checkPackage(getResources().getString(R.string.taobao_package_name)) && urlCn != null) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(urlCn));
						startActivity(intent);
					} else {
						String webUrl = (urlCn != null ? urlCn : url).replaceFirst("taobao://item.taobao.com/item.htm", "https://h5.m.taobao.com/awp/core/detail.htm");
						webView.loadUrl(webUrl);
					}
					return true;
				}
				if (url.startsWith("plugin-private://")) {
					String appId = "YOUR_WECHAT_APP_ID";
					IWXAPI wxApi = WXAPIFactory.createWXAPI(VMActivityMgrAdv.this, appId, false);
					// Both markers are 11 characters long, hence the offsets. For a link ending
					// "?productId=42&AppletsId=abc", the product id is "42", the mini program id
					// is "abc" and the link is cut before "&AppletsId=" to form the path. Without
					// that marker the product id runs to the end of the link and the default id is
					// used.
					int index = url.indexOf("&AppletsId=");
					String productId = url.substring(url.indexOf("?productId=") + 11, url.length());
					String appletsId = "YOUR_MINI_PROGRAM_ID";
					if (index != -1) {
						appletsId = url.substring(url.indexOf("&AppletsId=") + 11, url.length());
						// The product id ends at the first "&", so it must be the first parameter.
						productId = url.substring(url.indexOf("?productId=") + 11, url.indexOf("&"));
						url = url.substring(0, url.indexOf("&AppletsId="));
					}
					ProductClickItem productClickItem = new ProductClickItem();
					productClickItem.setProductId(productId);
					productClickItem.setAppletsId(appletsId);
					// The click is reported through the user manager before the mini program is
					// launched.
					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "list_product_click", productClickItem);
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = appletsId; // 填小程序id
					req.path = url;  // 拉起小程序页面的路径
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
					wxApi.sendReq(req);
					return true;
				} else if (url.startsWith("weixin://") || url.startsWith("alipays://")
						|| url.startsWith("mailto:") || url.startsWith("tel:")
						|| url.startsWith("dianping://") || url.startsWith("mobd://")
						|| url.startsWith("snssdk1128://")) {
					// These schemes are handed to whatever app handles them; if none does, a toast
					// is shown. Returning true in both cases keeps the WebView from loading them
					// itself.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					} catch (ActivityNotFoundException e) {
						StaticTools.ShowToast(R.string.openScheme, Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
					return true;
				} else {
					// Any other link loads normally inside the WebView.
					return super.shouldOverrideUrlLoading(webView, url);
				}
			}
		});

		// Required for onCreateWindow above to be called.
		mWebView.getSettings().setSupportMultipleWindows(true);
		// Pages reach the bridge below as the JavaScript object "test".
		mWebView.addJavascriptInterface(new AndroidtoJs(), "test");
		// The cookie is set before loadUrl so the first request already carries it.
		syncCookie(VMActivityMgrAdv.this,url);
		mWebView.loadUrl(url);
		mClosWebview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only file picker results are handled; parseResult turns the result into the Uri array
		// the page expects, null when cancelled.
		if (requestCode != REQUEST_SELECT_FILE) {
			return;
		}
		if (uploadMessage == null) {
			return;
		}
		uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
		uploadMessage = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history and only closes the screen once there is none
		// left.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (OLMgrCtrl.GetCtrl() != null) {
			if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		// Checked on every resume: offline hides the WebView, shows the warning and puts back the
		// caller's title over any page title.
		if (StaticTools.isNetworkConnected(this)) {
			ly_warn.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		} else {
			ly_warn.setVisibility(View.VISIBLE);
			tv_warn.setText(getResources().getString(R.string.warn_NoNet));
			Drawable drawable = getResources().getDrawable(R.drawable.ico_nowifi_normal);
			iv_warn.setImageDrawable(drawable);
			mWebView.setVisibility(View.GONE);
			base_title_tv.setText(webTittle);
		}
	}

	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The back key is injected so the return button follows the same WebView history path
			// as the hardware key; Instrumentation's sync key sending cannot run on the main
			// thread, hence the new thread.
			actionKey(KeyEvent.KEYCODE_BACK);
		}
	}

	public class MyDownLoad implements DownloadListener {
		@Override
		public void onDownloadStart(String urlstring, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Only links ending in ".apk" are passed to an external viewer; other downloads are
			// ignored.
			if (urlstring.endsWith(".apk")) {
				Uri uri = Uri.parse(urlstring);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}

		}
	}
	public void actionKey(final int keyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public class AndroidtoJs {
		/**
		 * 与js交互时用到的方法，在js里直接调用的.
		 */
		@JavascriptInterface
		public void useCouponType(final String url) {
			System.out.println("JS调用了Android的hello方法");
			// 只响应与本页面加载地址同一站点的网页；网页地址须在主线程读取
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String page = mWebView.getUrl();
					if (page == null || mCurrentUrl == null
							|| !TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(mCurrentUrl).getHost()))
						return;
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// The view intent is started in a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						new StringBuilder().append("未找到类").append(e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Static accessors through which the anonymous chrome client reads the title view and flag.
	 */
	public static TextView getBaseTitleTv(VMActivityMgrAdv vmActivityMgrAdv) {
		return vmActivityMgrAdv.base_title_tv;
	}
	public static boolean isShowTitle(VMActivityMgrAdv vmActivityMgrAdv){
		return vmActivityMgrAdv.isShowTitle;
	}
	/**
	 * Cookies are accepted, session cookies are dropped, and the user's cookie string is set for
	 * this URL only when the controller exists; flush then stores the change.
	 */
	private void syncCookie(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		if (OLMgrCtrl.GetCtrl() != null) {
			String cookie = OLMgrCtrl.GetCtrl().mMgrUser.Cookie;
			cookieManager.setCookie(url, cookie);
			new StringBuilder().append("cookie").append(cookie);
		}
		new StringBuilder().append("cookie url").append(url);
		cookieManager.flush();

	}

}
