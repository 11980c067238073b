/*
 * Runs the sign-in screen, where a user logs in with account and password or through a third-party
 * helper, and closes the screen once the user is online. Account login calls
 * OLMgrCtrl.LoginAccount. Third-party helpers report to LoginCallback, which posts to mHandler,
 * and mHandler then calls Login3rdAccount. The outcome comes back through the IOLGobalDelegate
 * callbacks, which are registered in onResume and removed in onPause. The shared mStatus field
 * marks a pending login, and those callbacks and a 30-second timeout act only while it is pending.
 * No login starts until the agreement is accepted; otherwise a dialog asks, and accepting replays
 * the chosen login type through login().
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telsano.thirdlibrary.CallBackLogin;
import com.telsano.thirdlibrary.LoginType;
import com.telsano.thirdlibrary.LoginUserInfo;
import com.telsano.thirdlibrary.linkedin.LinkedInLoginUtil;
import com.telsano.thirdlibrary.qq.QQLoginUtil;
import com.telsano.thirdlibrary.twitter.TwitterLoginUtil;
import com.telsano.thirdlibrary.wechat.WeChatLoginUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityUserLogin extends BaseActivity implements IOLGobalDelegate {
	/**
	 * Values of mStatus: NORMAL means idle, LOGINING means an account login is pending and
	 * 3RD_LOGINING means a third-party login is pending. The success, failure and timeout paths
	 * act only in the two pending states.
	 */
	private static final int ACTIVITY_STATUS_NORMAL = 0;
	private static final int ACTIVITY_STATUS_LOGINING = 1;
	private static final int ACTIVITY_STATUS_3RD_LOGINING = 2;
	/**
	 * Delay in milliseconds before mLoginTimeoutRunnable gives up on a pending login.
	 */
	private static final int LOGIN_TIMEOUT_MS = 30000;
	/**
	 * Static, so the value is shared by every instance of this activity; it is also written to and
	 * read back from the saved instance state under "mStatus".
	 */
	private static int mStatus = ACTIVITY_STATUS_NORMAL;

	private Context mCtx;
	private ControlTitleView mNaviBar;
	private EditText mETAccount;
	private EditText mETPassword;
	private TextView mBtnReg;
	private TextView mResetPassword;
	private Button mBtnLogin;
	/**
	 * Request code for the registration screen: a RESULT_OK result finishes this screen too.
	 */
	private final int RET_LOGINED = 100;
	/**
	 * Request code whose result finishes this screen whatever the result code is.
	 */
	private final int RET_FINISHED = 101;
	/**
	 * Built once in onCreate and hidden rather than dismissed between attempts; whether it is
	 * showing also decides if bleDeviceGoBack and procRecognizeCmdId reach BaseActivity.
	 */
	private ProgressDialog mLoginProgress = null;
	private ImageView mImgButtonLogin1;
	private ImageView mImgButtonLogin2;
	private ImageView mImgButtonLogin3;
	private LinearLayout mButtonLogin1;
	private LinearLayout mButtonLogin2;
	private LinearLayout mButtonLogin3;
	private TextView mTextLogin1;
	private TextView mTextLogin2;
	private TextView mTextLogin3;
	/**
	 * Kept in step with checkbox_meat and set by the agreement dialog; the account button and the
	 * guarded third-party buttons open that dialog instead of logging in while it is false.
	 */
	private Boolean isAgree = false;

	private CheckBox checkbox_meat;
	private ApplicationInfo mAppInfo;
	/**
	 * Set by LoginCallback.onSuccess just before it posts to mHandler; its toString() is sent as
	 * the type name to Login3rdAccount.
	 */
	private LoginType mLoginType;
	/**
	 * Profile returned by the helper: its openId identifies the account to Login3rdAccount, and
	 * after success its fields fill any empty fields of the stored secondary info.
	 */
	private LoginUserInfo m3rdUserInfo;

	private final int UPDATE_UI = 1;

	/**
	 * Handles UI work and also holds the posted login timeout; the progress cases read the
	 * activity back from mActivityReference and do nothing when it is null.
	 */
	@SuppressLint("HandlerLeak")
	public MyHandler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VMActivityUserLogin activity;
			switch (msg.what) {
			case UPDATE_UI:
				if (isShowThirdLogin) {
					ly_thirdLogin.setVisibility(View.VISIBLE);
				} else {
					ly_thirdLogin.setVisibility(View.GONE);
				}
				break;
			// Sent by LoginCallback.onSuccess: hands the third-party identity to OLMgrCtrl and
			// shows the progress dialog again, which also restarts the 30-second timeout.
			case TRIM_MEMORY_UI_SHOW_PROGRESS:
				activity = (VMActivityUserLogin) mActivityReference.get();
				if (activity != null) {
					OLMgrCtrl.GetCtrl().Login3rdAccount(m3rdUserInfo.openId, mLoginType.toString());
					activity.showLoginProgress();
				}
				break;
			// Hides the dialog and shows a login-failed toast.
			case TRIM_MEMORY_UI_HIDDEN_PROGRESS:
				activity = (VMActivityUserLogin) mActivityReference.get();
				if (activity != null) {
					activity.mLoginProgress.hide();
					StaticTools.ShowToast(R.string.OLI_Ret_login_failed, Toast.LENGTH_LONG);
				}
				break;
			}
		}
	};

	/**
	 * Codes stored in Login_type by the last login button pressed, so that login() can replay that
	 * choice after the user accepts the agreement dialog.
	 */
	private final int Login_type_def = 1;
	private final int Login_type_qq = 2;
	private final int Login_type_weixin = 3;
	private final int Login_type_weibo = 4;
	private final int Login_type_tuite = 5;
	private final int Login_type_feace = 6;
	private int Login_type = Login_type_def;
	/**
	 * What codes for mHandler messages, separate from UPDATE_UI.
	 */
	private final int TRIM_MEMORY_UI_SHOW_PROGRESS = 19;
	private final int TRIM_MEMORY_UI_HIDDEN_PROGRESS = 20;


	private LinearLayout ly_thirdLogin;
	private Boolean isShowThirdLogin = true;

	/**
	 * Opens the password-reset flow: region type 1 goes to VMActivityUserEmailCode and every other
	 * region type goes to VMActivityUserVerCode.
	 */
	public class OnClickBtnRePW extends NoDoubleClickListener {

		@Override
		public void onNoDoubleClick(View v) {
			int region = StaticTools.getRegionType(VMActivityUserLogin.this);
			if (region == 1) {
				Intent intent = new Intent();
				intent.setClass(VMActivityUserLogin.this, VMActivityUserEmailCode.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(VMActivityUserLogin.this, VMActivityUserVerCode.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Account login: records the type before the agreement check so the dialog can replay it,
	 * validates input, then sends the lowercased account with the password unchanged; for example
	 * "Bob@Mail" is sent as "bob@mail".
	 */
	public class OnClickBtnLogin implements Button.OnClickListener {
		public void onClick(View v) {
			Login_type = Login_type_def;
			if (!isAgree) {
				 checkUpdateInfo();
				return;
			}
			String err = checkDataToLogic();
			if (err != null) {
				StaticTools.ShowToast(err, Toast.LENGTH_LONG);
			} else {
				// The status must be pending before results arrive, because OnUserOnline and
				// OnUserLoginedFailed ignore results while it is NORMAL.
				mStatus = ACTIVITY_STATUS_LOGINING;
				OLMgrCtrl.GetCtrl().LoginAccount(mETAccount.getText().toString().toLowerCase(),
						mETPassword.getText().toString());
				showLoginProgress();
			}
		}
	}

	public class OnClickBtnReg implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(VMActivityUserLogin.this, VMActivityUserReg.class);
			// Started for a result with RET_LOGINED, so a successful registration also closes this
			// screen.
			startActivityForResult(intent, RET_LOGINED);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
		}
	}

	public class OnClickBtnReturn implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Finishes the screen after a login succeeds. It first cancels the timeout so that no
	 * network-error toast follows, then waits 3 seconds. On the UI thread it stores the typed
	 * username and, if third-party profile data exists, copies it into any empty secondary-info
	 * fields. It then resets mStatus and hides the dialog. finish() is called after the runnable
	 * is posted, whatever the runnable does.
	 */
	private void scheduleLoginSuccessFinish() {
		stopLoginTimeout();
		// Interval equals the total, so only onFinish carries any work; it fires once, about 3
		// seconds later.
		new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				try {
					// 设置一个Runnable，并将它添加到UI线程的消息队列中。
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isfinish is set in onDestroy; the delayed work must not touch views
							// of a destroyed screen.
							if (isfinish) {
								return;
							}
							// The profile is written only while a login is still pending, so a
							// success that arrives after a timeout or cancel has reset the state
							// only closes the screen.
							if (mStatus==ACTIVITY_STATUS_LOGINING || mStatus==ACTIVITY_STATUS_3RD_LOGINING) {
								String userName = mETAccount.getText().toString();
								StaticTools.SetUsername(VMActivityUserLogin.this,userName);
								OLUserSecondaryInfo olUserSecondaryInfo = new OLUserSecondaryInfo();
								OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(olUserSecondaryInfo);
								if (m3rdUserInfo != null) {
									// Nickname falls back from the helper's nickName to its
									// username. For example, a stored "" with nickName null and
									// username "abc" becomes "abc"; a stored non-empty nickname is
									// kept.
									if (olUserSecondaryInfo.nickName.length() == 0) {
										if (m3rdUserInfo.nickName != null) {
											olUserSecondaryInfo.nickName = m3rdUserInfo.nickName;
										} else {
											if (m3rdUserInfo.username != null) {
												olUserSecondaryInfo.nickName = m3rdUserInfo.username;
											}
										}
									}
									if (olUserSecondaryInfo.email.length() == 0) {
										if (m3rdUserInfo.email != null) {
											olUserSecondaryInfo.email = m3rdUserInfo.email;
										}
									}
									if (olUserSecondaryInfo.tel.length() == 0) {
										if (m3rdUserInfo.phone != null) {
											olUserSecondaryInfo.tel = m3rdUserInfo.phone;
										}
									}
									// Unlike the other fields, a non-null photo path replaces the
									// stored portrait even when one is already set.
									if (m3rdUserInfo.photoPath != null) {
										olUserSecondaryInfo.portraitFilePath = m3rdUserInfo.photoPath;
									}
									OLMgrCtrl.GetCtrl().mMgrUser.SetSecondaryInfo(olUserSecondaryInfo);
								}
								mLoginProgress.setTitle("同步用户信息");
							}
							mStatus = ACTIVITY_STATUS_NORMAL;
							mLoginProgress.hide();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		}.start();
	}

	/**
	 * Every path that shows progress through this method also gets a 30-second deadline.
	 */
	private void showLoginProgress() {
		mLoginProgress.show();
		startLoginTimeout();
	}

	private void startLoginTimeout() {
		// Removing before posting keeps at most one pending timeout, measured from the latest
		// call.
		mHandler.removeCallbacks(mLoginTimeoutRunnable);
		mHandler.postDelayed(mLoginTimeoutRunnable, LOGIN_TIMEOUT_MS);
	}

	private void stopLoginTimeout() {
		mHandler.removeCallbacks(mLoginTimeoutRunnable);
	}

	/**
	 * Fires if no result arrives in time. For example, LoginAccount is called at t=0 and no
	 * callback arrives by t=30s: the dialog is hidden, the state goes back to NORMAL and a
	 * network-error toast shows. Once the state is NORMAL, a later success no longer writes the
	 * profile.
	 */
	private final Runnable mLoginTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (isfinish) {
				return;
			}
			if (mStatus == ACTIVITY_STATUS_LOGINING || mStatus == ACTIVITY_STATUS_3RD_LOGINING) {
				mLoginProgress.hide();
				mStatus = ACTIVITY_STATUS_NORMAL;
				StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		applySolidStatusBar(R.color.weakblue,false);
		VehicleMgrApp.mApp.pushActivity(this);
		mCtx = this;
		try {
			// 获取包管理器
			PackageManager pm = getPackageManager();
			// 获取应用信息
			mAppInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mETAccount = (EditText) findViewById(R.id.et_username);
		mETPassword = (EditText) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnReg = (TextView) findViewById(R.id.btn_reg);
		mResetPassword = (TextView) findViewById(R.id.tv_reset_pw);
		ly_thirdLogin = (LinearLayout) findViewById(R.id.ly_thirdLogin);
		
		// Not cancelable, so the dialog closes only through the code paths in this class.
		mLoginProgress = new ProgressDialog(this);
		mLoginProgress.setTitle(StaticTools.getString(this,R.string.VMUserLoginRPTitle));
		mLoginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoginProgress.setMessage(StaticTools.getString(this,R.string.VMUserLoginRPDesc));
		mLoginProgress.setIcon(R.drawable.icon);
		mLoginProgress.setIndeterminate(true);
		mLoginProgress.setCancelable(false);
		mLoginProgress.hide();
		// Keys match those written in onSaveInstanceState; mStatus is restored separately in
		// onRestoreInstanceState.
		if (savedInstanceState != null) {
			mETAccount.setText(savedInstanceState.getString("mETAccount"));
			mETPassword.setText(savedInstanceState.getString("mETPassword"));
		}
		logBack = new LoginCallback();
		OnClickBtnLogin clickBtnLogin = new OnClickBtnLogin();
		mBtnLogin.setOnClickListener(clickBtnLogin);
		OnClickBtnReg clickBtnReg = new OnClickBtnReg();
		mBtnReg.setOnClickListener(clickBtnReg);
		OnClickBtnReturn clickBtnReturn = new OnClickBtnReturn();
		mNaviBar.setLBtnClickCallback(clickBtnReturn);
		OnClickBtnRePW clickBtnRePW = new OnClickBtnRePW();
		mResetPassword.setOnClickListener(clickBtnRePW);

		mImgButtonLogin1 = (ImageView) findViewById(R.id.third_login_ico1);
		mImgButtonLogin2 = (ImageView) findViewById(R.id.third_login_ico2);
		mImgButtonLogin3 = (ImageView) findViewById(R.id.third_login_ico3);
		mButtonLogin1 = (LinearLayout) findViewById(R.id.third_login1);
		mButtonLogin2 = (LinearLayout) findViewById(R.id.third_login2);
		mButtonLogin3 = (LinearLayout) findViewById(R.id.third_login3);
		mTextLogin1 = (TextView) findViewById(R.id.third_login_text1);
		mTextLogin2 = (TextView) findViewById(R.id.third_login_text2);
		mTextLogin3 = (TextView) findViewById(R.id.third_login_text3);
		checkbox_meat = (CheckBox) findViewById(R.id.checkbox_meat);
		TextView content = (TextView) findViewById(R.id.content2);

		String contentStr1 = getResources().getString(R.string.regTip1);
		String contentStr4 = getResources().getString(R.string.regTip3);
		String contentStr2 = getResources().getString(R.string.regTip2);
		// The separator follows the locale: languages starting with "zh" keep the enumeration
		// comma, all others use ", ".
		String douhao = "、";
		String language = getResources().getConfiguration().locale.getLanguage();
		if(language.startsWith("zh")) {
			douhao = "、";
		}else{
			douhao = ", ";
		}
		String contentAllStr = contentStr1 + contentStr4 + douhao + contentStr2;
		// Span offsets over tip1 + tip3 + separator + tip2. For example, lengths 10, 6, 2 and 6
		// give the first link [10,16) and the second link [18,24); tip1 and the separator stay
		// plain.
		int start1 = contentStr1.length();
		int start2 = contentStr1.length() + contentStr4.length();
		int start3 = contentStr1.length() + contentStr4.length() + douhao.length();
		int start4 = contentAllStr.length();
		SpannableStringBuilder style = new SpannableStringBuilder(contentAllStr);
		//设置文字前景色
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4B73CA")),start1,start2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//改变中间段颜色字体颜色
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4B73CA")),start3,start4,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// 设置文字的单击事件
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Each link opens VMActivityMgrAdv with the page address in the "url" extra.
				Intent intent = new Intent();
				intent.setClass(VMActivityUserLogin.this, VMActivityMgrAdv.class);
				intent.putExtra("url","https://www.carapp.example/userAgreement.html");
				startActivity(intent);
			}
		}, start1, start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(VMActivityUserLogin.this, VMActivityMgrAdv.class);
				intent.putExtra("url","https://www.carapp.example/policy.html");
				startActivity(intent);
			}
		}, start3, start4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(style);
		// 设置 Text可点击
		content.setMovementMethod(LinkMovementMethod.getInstance() );
		// Keeps isAgree in step with the box; checkUpdateInfo also sets the box, which fires this
		// listener again with the same value.
		checkbox_meat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
					isAgree = true;
                }else {
					isAgree = false;
				}
            }
        });
		// Region type 0 shows the QQLoginUtil and WeChatLoginUtil buttons and hides the third
		// slot. Any other region sets up three other providers but hides the whole ly_thirdLogin
		// row.
		int regionType = StaticTools.getRegionType(VMActivityUserLogin.this);
		if (regionType == 0) {
			mImgButtonLogin1.setBackgroundResource(R.drawable.ico_login_qq);
			mImgButtonLogin2.setBackgroundResource(R.drawable.ico_login_wx);
			mTextLogin1.setText(R.string.login_text_qq);
			mTextLogin2.setText(R.string.login_text_wechat);
			mButtonLogin3.setVisibility(View.GONE);
			// QQ login: after the agreement and client checks, it reads QQ_APP_ID from meta-data
			// and calls the helper in the order init, buildParam, Login. The result reaches
			// logBack, helped by the result forwarding in onActivityResult.
			mButtonLogin1.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
					Login_type = Login_type_qq;
					if (!isAgree) {
						checkUpdateInfo();
						return;
					}
					if (StaticTools.isQQClientAvailable(VMActivityUserLogin.this)) {
						showLoginProgress();
						if (mAppInfo == null) {
							mLoginProgress.dismiss();
							return;
						}
						mStatus = ACTIVITY_STATUS_3RD_LOGINING;
						//开启QQ登录
						String qqAppId = mAppInfo.metaData.getString("QQ_APP_ID");
						QQLoginUtil.getInstance().init(getApplicationContext());
						QQLoginUtil.getInstance().buildParam(VMActivityUserLogin.this, qqAppId, logBack);
						QQLoginUtil.getInstance().Login();
					} else {
						StaticTools.ShowToast("当前未安装QQ", Toast.LENGTH_SHORT);
					}
				}
			});
			// WeChat login needs no meta-data; it uses the same init, buildParam and Login order
			// with logBack as the receiver.
			mButtonLogin2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Login_type = Login_type_weixin;
					if (!isAgree) {
						checkUpdateInfo();
						return;
					}
					if (StaticTools.isWeixinAvilible(VMActivityUserLogin.this)) {
						showLoginProgress();
						mStatus = ACTIVITY_STATUS_3RD_LOGINING;
						// 开始微信登录
						WeChatLoginUtil.getInstance().init(getApplicationContext());
						WeChatLoginUtil.getInstance().buildParam(logBack);
						WeChatLoginUtil.getInstance().Login();
					} else {
						StaticTools.ShowToast("当前未安装微信", Toast.LENGTH_SHORT);
					}
				}
			});
			mButtonLogin3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Login_type = Login_type_weibo;
					if (!isAgree) {
						checkUpdateInfo();
						return;
					}
					showLoginProgress();
					if (mAppInfo == null) {
						mLoginProgress.dismiss();
						return;
					}
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
					String weiboAppId = mAppInfo.metaData.getString("WEIBO_APP_ID");
				}
			});
		} else {
			mImgButtonLogin1.setBackgroundResource(R.drawable.ico_login_facebook);
			mImgButtonLogin2.setBackgroundResource(R.drawable.ico_login_twitter);
			mImgButtonLogin3.setBackgroundResource(R.drawable.ico_login_linkin);
			ly_thirdLogin.setVisibility(View.GONE);
			mTextLogin1.setText(R.string.login_text_facebook);
			mTextLogin2.setText(R.string.login_text_twitter);
			mTextLogin3.setText(R.string.login_text_linkined);
			mButtonLogin1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Login_type = Login_type_feace;
					if (!isAgree) {
						checkUpdateInfo();
						return;
					}
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
				}
			});
			// Twitter login reads the key and secret from meta-data; it shows no progress dialog,
			// so no timeout is started for it.
			mButtonLogin2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Login_type = Login_type_tuite;
					if (!isAgree) {
						checkUpdateInfo();
						return;
					}
					// 开始推特登录
					if (mAppInfo == null) {
						return;
					}
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
					String twitterAppKey = mAppInfo.metaData.getString("TWITTER_APP_KEY");
					String twitterAppSecret = mAppInfo.metaData.getString("TWITTER_APP_SECRET");
					TwitterLoginUtil.getInstance().init(getApplicationContext());
					TwitterLoginUtil.getInstance().buildParam(VMActivityUserLogin.this, twitterAppKey, twitterAppSecret, logBack);
					TwitterLoginUtil.getInstance().Login();
				}
			});
			mButtonLogin3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
					// 开始LinkIn登录
					LinkedInLoginUtil.getInstance().init(getApplicationContext());
					LinkedInLoginUtil.getInstance().buildParam(VMActivityUserLogin.this,logBack);
					LinkedInLoginUtil.getInstance().Login();
				}
			});
		}

		try {
			// 从包的签名获取sha1
			PackageInfo info = getPackageManager().getPackageInfo(
					"rocket.vehiclemgr.android.obd2",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				//提供的android Sign 的key
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		// Runs last, after all views and listeners are set up.
		this.checkReview();
	}
	
	/**
	 * 功能描述：获取审核配置
	 *
	 * */
	public void checkReview() {
		// Fetches a JSON configuration from a fixed address. The queue is created on a background
		// thread, and both listeners stop it after the single request. A missing or mistyped field
		// raises JSONException, which is caught and printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final RequestQueue mQueue = Volley.newRequestQueue(VMActivityUserLogin.this);
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://release-bucket.example/reviewConfig.json",
							new Response.Listener<JSONObject>(){
						@Override
						public void onResponse(JSONObject response) {
							mQueue.stop();
							try {
								JSONObject login=response.getJSONObject("login");
								JSONObject huawei=login.getJSONObject("huawei");
								boolean huawei_review=huawei.getBoolean("review");
								JSONObject vivo=login.getJSONObject("vivo");
								boolean vivo_review=vivo.getBoolean("review");
								int huawei_version=huawei.getInt("version");
								int localVersion = StaticTools.getAppVersionCode(VMActivityUserLogin.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mQueue.stop();
							Log.e("get ad",error.toString());
						}
					});
					mQueue.add(jsonObjectRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("InflateParams")
	public void checkUpdateInfo() {
			LayoutInflater inflater = getLayoutInflater();

			getWindowManager();
			final Dialog updateDialog = new Dialog(this, R.style.tts_alert_dialog);
			View view = inflater.inflate(R.layout.privacy_policy_app,null );

			updateDialog.setContentView(view);
			updateDialog.setCanceledOnTouchOutside(false);

			TextView textView = view.findViewById(R.id.content);
			textView.setMovementMethod(new ScrollingMovementMethod());
			Button buttonOK = (Button) view.findViewById(R.id.ok);
			Button buttonCancel = (Button) view.findViewById(R.id.cancel);
			buttonOK.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View arg0) {
					isAgree = true;
					checkbox_meat.setChecked(true);
					// Runs before dismiss, so the login starts while the dialog is still on
					// screen.
					login();
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
				}
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isAgree = false;
					checkbox_meat.setChecked(false);
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
				}
			});

			updateDialog.show();
	}

	/**
	 * Replays the login chosen by the button that opened the agreement dialog. It repeats that
	 * button's own steps without another agreement check, since acceptance has just been given.
	 */
	public void login() {
		switch (Login_type) {
			case Login_type_def:                //账户登陆
				Login_type = Login_type_def;
				String err = checkDataToLogic();
				if (err != null) {
					StaticTools.ShowToast(err, Toast.LENGTH_LONG);
				} else {
					OLMgrCtrl.GetCtrl().LoginAccount(mETAccount.getText().toString().toLowerCase(),
							mETPassword.getText().toString());
					mStatus = ACTIVITY_STATUS_LOGINING;
					showLoginProgress();
				}
				break;
			case Login_type_qq:                //qq登陆
				Login_type = Login_type_qq;
				if (StaticTools.isQQClientAvailable(VMActivityUserLogin.this)) {
					showLoginProgress();
					//开启QQ登录
					String qqAppId = mAppInfo.metaData.getString("QQ_APP_ID");
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
					QQLoginUtil.getInstance().init(getApplicationContext());
					QQLoginUtil.getInstance().buildParam(VMActivityUserLogin.this, qqAppId, logBack);
					QQLoginUtil.getInstance().Login();
				} else {
					StaticTools.ShowToast("当前未安装QQ", Toast.LENGTH_SHORT);
				}
				break;
			case Login_type_weixin:                //微信登陆
				Login_type = Login_type_weixin;
				if (StaticTools.isWeixinAvilible(VMActivityUserLogin.this)) {
					showLoginProgress();
					mStatus = ACTIVITY_STATUS_3RD_LOGINING;
					// 开始微信登录
					WeChatLoginUtil.getInstance().init(getApplicationContext());
					WeChatLoginUtil.getInstance().buildParam(logBack);
					WeChatLoginUtil.getInstance().Login();
				} else {
					StaticTools.ShowToast("当前未安装微信", Toast.LENGTH_SHORT);
				}
				break;
			case Login_type_weibo:                //微博登陆
				Login_type = Login_type_weibo;
				showLoginProgress();
				if (mAppInfo == null) {
					mLoginProgress.dismiss();
					return;
				}
				String weiboAppId = mAppInfo.metaData.getString("WEIBO_APP_ID");
				mStatus = ACTIVITY_STATUS_3RD_LOGINING;
				break;
			case Login_type_tuite:                //推特登陆
				Login_type = Login_type_tuite;
				// 开始推特登录
				if (mAppInfo == null) {
					return;
				}
				String twitterAppKey = mAppInfo.metaData.getString("TWITTER_APP_KEY");
				String twitterAppSecret = mAppInfo.metaData.getString("TWITTER_APP_SECRET");
				mStatus = ACTIVITY_STATUS_3RD_LOGINING;
				TwitterLoginUtil.getInstance().init(getApplicationContext());
				TwitterLoginUtil.getInstance().buildParam(VMActivityUserLogin.this, twitterAppKey, twitterAppSecret, logBack);
				TwitterLoginUtil.getInstance().Login();
				break;
			case Login_type_feace:                //FaceBook登陆
				Login_type = Login_type_feace;
				mStatus = ACTIVITY_STATUS_3RD_LOGINING;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Receives results from every third-party login helper. Success is forwarded through mHandler,
	 * while cancel and error end the pending login and close the progress dialog.
	 */
	public class LoginCallback implements CallBackLogin {
		@Override
		public void onCancel() {
			// Cancel and error both stop the timeout and return to NORMAL; only cancel shows a
			// toast.
			stopLoginTimeout();
			mStatus = ACTIVITY_STATUS_NORMAL;
			mLoginProgress.dismiss();
			StaticTools.ShowToast("取消", Toast.LENGTH_SHORT);
		}

		@Override
		public void onSuccess(LoginType loginType, String msg, LoginUserInfo info) {
			switch (loginType) {
				case QQ:
					break;
				case WeChat:
					break;
				case WeiBo:
					break;
			}
			// Both fields must be set before the message is sent, since the handler reads them.
			m3rdUserInfo = info;
			mLoginType = loginType;
			// Posted rather than handled here; the TRIM_MEMORY_UI_SHOW_PROGRESS case of mHandler
			// does the rest.
			Message message = new Message();
			message.what = TRIM_MEMORY_UI_SHOW_PROGRESS;
			mHandler.sendMessage(message);
		}

		@Override
		public void onError(String error) {
			stopLoginTimeout();
			mStatus = ACTIVITY_STATUS_NORMAL;
			mLoginProgress.dismiss();
		}
	}
	/**
	 * Created once in onCreate and passed to every helper's buildParam.
	 */
	private LoginCallback logBack;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RET_LOGINED:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		case RET_FINISHED:
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		QQLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		TwitterLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		LinkedInLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLoginTimeout();
		mLoginProgress.dismiss();
		isfinish = true;
		VehicleMgrApp.mApp.popActivity(this);
		WeChatLoginUtil.deleteInstance();
		QQLoginUtil.deleteInstance();
		TwitterLoginUtil.deleteInstance();
		LinkedInLoginUtil.deleteInstance();
	}

	/**
	 * Set only in onDestroy and checked by both delayed runnables.
	 */
	private boolean isfinish = false;
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with AddListener in onResume. The keyboard is hidden for both fields and
		// keep-screen-on is cleared.
		OLMgrCtrl.GetCtrl().RemoveListener(this);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mETAccount.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(mETPassword.getWindowToken(), 0);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and puts back the pending-login state saved in onSaveInstanceState.
		mStatus = savedInstanceState.getInt("mStatus");
	}

	@Override
	public void onResume() {
		super.onResume();
		OLMgrCtrl.GetCtrl().AddListener(this);
		// Keeps the screen on only when the long-light setting is enabled; onPause clears the flag
		// again.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys are read back in onCreate (text fields) and onRestoreInstanceState (status).
		outState.putString("mETAccount", mETAccount.getText().toString());
		outState.putString("mETPassword", mETPassword.getText().toString());
		outState.putInt("mStatus", mStatus);
	}

	@Override
	public void OnAutoDiagBegin(String content) {
	}

	@Override
	public void OnAutoDiagFinish(int retCode, OLUuid vehicleUuid) {
	}

	@Override
	public void OnAutoDiagStep(String currentStep, int process) {
	}

	@Override
	public void OnEnterPause() {
	}

	public void OnInited() {
	}

	@Override
	public void OnRemainSecondEnterPause(int second) {
	}

	@Override
	public void OnTourBegined() {
	}

	@Override
	public void OnTourFinished(OLTourSample olTourSample) {
	}

	@Override
	public void OnTourPause(OLTourSample nowCutTourSample) {
		super.OnTourPause(nowCutTourSample);
	}

	public void OnUninited() {
	}

	@Override
	public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
	}

	@Override
	public void OnUserLoginedFailed(int retCode) {
		stopLoginTimeout();
		mLoginProgress.hide();
		if ((mStatus == ACTIVITY_STATUS_LOGINING) || (mStatus == ACTIVITY_STATUS_3RD_LOGINING)) {
			switch (retCode) {
			case -21:
				StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
				break;
			case -24:
				StaticTools.ShowToast(R.string.OLI_Ret_PW_error, Toast.LENGTH_LONG);
				break;
			case -25:
				StaticTools.ShowToast(R.string.OLI_Ret_Repeat_User_error, Toast.LENGTH_LONG);
				break;
			default:
				StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
				break;
			}
			mStatus = ACTIVITY_STATUS_NORMAL;
		}
	}

	@Override
	public void OnUserLoginedOnline(boolean autoLogined, OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
		// Only an auto-login schedules the finish, and it does so whatever mStatus is; the delayed
		// runnable still writes profile data only when a login is pending.
		if (autoLogined) {
			scheduleLoginSuccessFinish();
		}
	}

	@Override
	public void OnUserLogout() {
	}

	@Override
	public void OnUserOffline() {
	}

	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
		// A login made elsewhere, with nothing pending here, does not close this screen through
		// this path.
		if ((mStatus == ACTIVITY_STATUS_LOGINING) || (mStatus == ACTIVITY_STATUS_3RD_LOGINING)) {
			scheduleLoginSuccessFinish();
		}
	}

	@Override
	public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuidType) {
	}

	@Override
	public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleSelChanged() {
	}

	@Override
	public void OnVehicleStatusUpdated(OLUuid vehicleUuidType, OLConnectStatusContent olConnectStatusContent) {
	}

	@Override
	public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid itemUuid, OLWarningContent olWarningContent) {
	}

	@Override
	public void bleDeviceGoBack() {
		try {
			if (mLoginProgress == null || !mLoginProgress.isShowing()) {
				super.bleDeviceGoBack();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void procRecognizeCmdId(int cmdId) {
		try {
			if (mLoginProgress == null || !mLoginProgress.isShowing()) {
				super.procRecognizeCmdId(cmdId);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the message for the first problem found, or null when input is valid. The account is
	 * checked before the password and in the same lowercased form that is sent; for example, an
	 * empty account gives the account-empty message even if the password is also empty.
	 */
	private String checkDataToLogic() {
		String account = mETAccount.getText().toString().toLowerCase();
		if ((account == null) || (account.length() == 0)) {
			return StaticTools.getString(this,R.string.UserLoginInputError_AccountNull);
		} else if (!StaticTools.checkUserAccount(account)) {
			return StaticTools.getString(this,R.string.UserLoginInputError_AccountRegule);
		}
		String password = mETPassword.getText().toString();
		if ((password == null) || (password.length() == 0)) {
			return StaticTools.getString(this,R.string.UserLoginInputError_PWNull);
		} else if (!StaticTools.checkUserPW(password)) {
			return StaticTools.getString(this,R.string.UserLoginInputError_PWRegule);
		}
		return null;
	}
}
