/*
 * Checks a remote JSON descriptor for newer app and device-firmware versions, downloads the
 * package on a background thread, and steers the user through installing it. Volley requests fetch
 * the descriptors, and their listeners compare versions by the last two characters of a version
 * string read as an integer. Download threads report back only through integer messages to
 * mHandler, which updates the progress dialog, launches the installer, records a finished firmware
 * file or opens the device-update screen. Firmware metadata and a download-success flag persist
 * through StaticTools, so a later checkDeviceSoftwareUpdate call can offer a firmware file fetched
 * earlier by CheckDownloadFirmware.
 */
package com.telsano.vehiclemgrui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceUpdate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 软件及固件的自动升级程序  
 */

public class UpdateManager {

	/**
	 * Firmware version, descriptions and URL, reloaded from StaticTools storage by
	 * isNeedDownLoadFirmware and overwritten when the server offers a version to download.
	 */
	private String mLocalFirmwareVer = "";
	private String mLocalFirmwareDesc = "";
	private String mLocalFirmwareDesc_en = "";
	private String mLocalFirmwareurl = "";

	private Context mContext;
	private String saveSOFTFileName;
	private String savePath;
	
	/**
	 * Target path of the firmware download; set as a side effect of isNeedDownLoadFirmware or
	 * isConcentUpdateFirmware, so one of them must run before a firmware download or the 294
	 * message.
	 */
	private String saveFIRMFileName;
	
	private LayoutInflater mInflater;
	private WindowManager mWindowManager;
	
	public String mSoftUpdateUrl = "http://apk-release.example/update.json";
	public String mFirmUpdateUrl = "http://firmware.example/device2/update_info.json";

	// 下载进度对话框
	private SweetAlertDialog progressDialog;
	/* 记录进度条数量 */
	private int progress;

	/* 为 false 时取消下载 */
	private boolean interceptFlag = true;

	/**
	 * Passed to downLoadThread to pick the output path and which messages are sent; only these two
	 * values are ever passed.
	 */
	private static final int UPDATETYPE_SOFTWARE = 1001;
	private static final int UPDATETYPE_FRIMWARE = 1002;

	/* 处理下载进度、安装及固件升级消息的 Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Created with no Looper argument, so it binds to the thread constructing UpdateManager,
		// and messages from download threads run on that thread. Codes: 291 progress, 292 install
		// APK, 293 download failed, 294 firmware saved, 295 open firmware upgrade.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case 291:
				/** APP Update Notification */
				String text = mContext.getResources().getString(
						R.string.update_app_download_title);
				// Reads the progress field written by the download thread; progressDialog is set
				// by showDownloadDialog, the only path that sends 291.
				progressDialog.setContentText(text + progress + "%");
				break;
			// 安装文件
			case 292: {
				File installApkFile = new File(saveSOFTFileName);
				// Leaves the progress dialog open and skips the app exit when the APK is absent.
				if (!installApkFile.exists())
					return;

				/* 调用系统安装程序，安装软件 */
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The installer gets read access to the content URI only through this flag; a raw
				// file URI would not be usable by another app.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(VehicleMgrApp.mApp.getContext(), VehicleMgrApp.mApp.getContext().getPackageName() + ".fileprovider", installApkFile);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

                mContext.startActivity(intent);

				if (progressDialog != null)
					progressDialog.dismiss();

				//下载完成 退出应用
				VehicleMgrApp.mApp.exitApp();
				
				break;
			}
			// 下载失败
			case 293:
				if (progressDialog != null)
					progressDialog.dismiss();
				StaticTools.ShowToast(mContext.getString(R.string.download_fail), 1); 
				break;
			// 固件下载完成
			case 294:
				// Marking success and saving the path is what lets isConcentUpdateFirmware later
				// report the file as installable.
				StaticTools.SetFirmwareDownloadSuccess(mContext,true);
				StaticTools.SetLastFirmwarePath(mContext,saveFIRMFileName);
				break;
			// 进入固件升级界面
			case 295: {
				// -1 stands for "no controller", so the upgrade screen still opens when OLMgrCtrl
				// has no instance; only transport mode 1 blocks it with a toast.
				int communType = -1;
				if(OLMgrCtrl.GetCtrl() != null){
					communType = OLMgrCtrl.GetCtrl().mMgrBluetooth.getTransportMode();
				}
				if(communType == 1){
					StaticTools.ShowToast(mContext.getString(R.string.ble_not_support_firmware_upgrade), 1); 
					break;
				}
				Intent intent = new Intent(mContext,VMActivityVehicleDeviceUpdate.class);
				mContext.startActivity(intent);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Sets only the context, leaving the inflater, window manager and save paths unset, which the
	 * dialog methods and downLoadThread read.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 构造函数
	 */
	public UpdateManager(Context context, LayoutInflater inflater,
			WindowManager windowManager) {
		this.mContext = context;
		this.mInflater = inflater;
		this.mWindowManager = windowManager;

		// Replaces the default app descriptor URL with the one held by the application object.
		mSoftUpdateUrl = VehicleMgrApp.mApp.mUpdateUrl;
		savePath = StaticUtil.GetWorkPath(mContext);
		saveSOFTFileName = StaticUtil.GetWorkPath(mContext) + File.separator
				+ "vehiclemgr.apk";
	}

	public UpdateManager(Context context, LayoutInflater inflater,
			WindowManager windowManager,String url) {
		this.mContext = context;
		this.mInflater = inflater;
		this.mWindowManager = windowManager;
		mSoftUpdateUrl = url;
		savePath = StaticUtil.GetWorkPath(mContext);
		saveSOFTFileName = StaticUtil.GetWorkPath(mContext) + File.separator
				+ "vehiclemgr.apk";
	}
	/**
	 * 直接检查固件更新
	 */
    public boolean CheckDownloadFirmware(){
        // Returns true once the thread is started, not when a download happens; the outcome
        // arrives later through the Volley listeners.
        if(mContext == null)
        	return false;
        DownloadFirmwareThread td = new DownloadFirmwareThread();
		td.start();	
		return true;
    }
	
    public class DownloadFirmwareThread extends Thread {
    	@Override
    	public void run(){
    		try {
        		// This thread only builds and enqueues the request; Volley runs it on its own
        		// threads and delivers the listener callbacks on the main thread.
        		final RequestQueue requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mFirmUpdateUrl, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// Each check creates a new queue, so it is stopped once the single
						// response or error arrives.
						requestQueue.stop();
						try {
							// getString throws JSONException when a key is missing, which aborts
							// the whole check in the catch below.
							String version = jsonObject.getString("ver");
			                String uri = jsonObject.getString("url");
			                String desc = jsonObject.getString("desc");
			                String desc_en = jsonObject.getString("desc_en");
			                
			                // 测试账号使用单独的固件信息
			                JSONObject test_user_list = jsonObject.getJSONObject("test_user_list");
			                // When the current account appears in test_user_list, its entry
			                // replaces version, URL and both descriptions.
			                if(test_user_list.has(OLMgrCtrl.GetCtrl().GetCurAccount())){
			                	JSONObject fall = test_user_list.getJSONObject(OLMgrCtrl.GetCtrl().GetCurAccount());
			                	uri = fall.getString("url");
			                	desc_en = fall.getString("desc_en"); 
			                	desc = fall.getString("desc");
				                version = fall.getString("ver");
			                }

			                if (isNeedDownLoadFirmware(version)) {
								mLocalFirmwareVer = version;
			                    mLocalFirmwareDesc = desc;
			                    mLocalFirmwareDesc_en = desc_en;
			                    mLocalFirmwareurl = uri;
			                    // The success flag is cleared before the new download starts, so a
			                    // partial file is not offered as installable until message 294
			                    // sets it again.
			                    StaticTools.SetFirmwareDownloadSuccess(mContext,false);
			                    StaticTools.SetLastFirmwareVersion(mContext,mLocalFirmwareVer);
			                    StaticTools.SetLastFirmwareDesc(mContext,mLocalFirmwareDesc);
			                    StaticTools.SetLastFirmwareDescEn(mContext,mLocalFirmwareDesc_en);
			                    StaticTools.SetLastFirmwareUrl(mContext,mLocalFirmwareurl);
			                    downLoadThread(uri, UPDATETYPE_FRIMWARE); 
							} 
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("get ad", volleyError.toString());
						requestQueue.stop();
					}
				});
        		requestQueue.add(jsonObjectRequest);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }  
    
    /**
     * 检查是否有可安装的固件更新
     */
    public boolean checkDeviceSoftwareUpdate(boolean isShowTips,String type){
    	// An empty stored version means no firmware was ever recorded, and there is nothing to
    	// compare.
    	String lastVer = StaticTools.GetLastFirmwareVersion(mContext);
		// 没有记录的固件版本信息
		if(lastVer.length() ==0)
			return false;

		// With tips requested, a true result is returned without showing the dialog; the caller is
		// expected to act on it.
		if(isShowTips){
			if(isConcentUpdateFirmware(type))
				return true;
			else{
				StaticTools.ShowToast(mContext.getString(R.string.cur_aleary_last_ver), 2000);
                return false;
			}
		}
		
		// Automatic path: the dialog appears only if the stored version's last two digits differ
		// from the code the user chose to stop being reminded about, e.g. stored "…12" against a
		// suppressed 11 shows it.
		int lastFirmware = Integer.parseInt(lastVer.substring(lastVer.length()-2)); 
		if (isConcentUpdateFirmware(type) && OLMgrCtrl.GetCtrl().SettingGetFirmwareHasCheckUpdateVerCode() != lastFirmware) { 
			checkUpdateInfo(isShowTips);
			return true; 
        }
		return false;
    } 
    
    /**
     * Compares the last two characters of lasttitle, as an integer, with those of the stored
     * firmware version; true only when they differ, the stored file exists and its download was
     * marked successful. Example: lasttitle "X05" and stored "Y07" give 5 vs 7, so the file is
     * offered.
     */
    public boolean isConcentUpdateFirmware(String lasttitle){
    	int lastFirmware = Integer.parseInt(lasttitle.substring(lasttitle.length()-2)); 
		
		String lastVer = StaticTools.GetLastFirmwareVersion(mContext);
		int fileVer = Integer.parseInt(lastVer.substring(lastVer.length()-2));
		// Only the last path segment of the stored version string is used, keeping the file inside
		// the work directory.
		saveFIRMFileName = StaticUtil.GetWorkPath(mContext) + File.separator
				 + new File(lastVer).getName();
		File file = new File(saveFIRMFileName);
        if(file.exists() 
        	&& (fileVer != lastFirmware)
        	&& StaticTools.GetFirmwareDownloadSuccess(mContext))
        	return true;
        else
            return false;
    }

	/**
	 * Returns false only when the stored version has the same two-digit number as the server's,
	 * the file named after the server version exists, and the success flag is set; an empty stored
	 * version always means download. Example: stored "…07", server "…07", file present and flagged
	 * gives false.
	 */
	private boolean isNeedDownLoadFirmware(String version) {
		mLocalFirmwareVer = StaticTools.GetLastFirmwareVersion(mContext);
	    mLocalFirmwareDesc = StaticTools.GetLastFirmwareDesc(mContext);
	    mLocalFirmwareDesc_en = StaticTools.GetLastFirmwareDescEn(mContext);
	    mLocalFirmwareurl = StaticTools.GetLastFirmwareUrl(mContext);
		int lastFirmware = Integer.parseInt(version.substring(version
				.length() - 2)); 
		// 固件文件以服务器给的版本号命名，只取其名字部分，保持在工作目录内
		saveFIRMFileName = StaticUtil.GetWorkPath(mContext) + File.separator
				 + new File(version).getName();
		if (!mLocalFirmwareVer.equals("")) {
			int fileVer = Integer.parseInt(mLocalFirmwareVer.substring(mLocalFirmwareVer.length()-2));
			File file = new File(saveFIRMFileName);
            if(fileVer == lastFirmware && file.exists() && StaticTools.GetFirmwareDownloadSuccess(mContext))
            	return false;
            else
			return true;
        }
		return true;
	}

	/**
	 * 固件升级提示信息
	 */
	public void checkUpdateInfo(boolean hideTip) {

		// Firmware prompt shown by checkDeviceSoftwareUpdate; its text is the description saved
		// during the firmware check.
		final Dialog upgradeDialog = new Dialog(mContext, R.style.tts_alert_dialog);

		View view = mInflater.inflate(R.layout.update_app, null);
		upgradeDialog.setContentView(view);
		upgradeDialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvContent = (TextView) view.findViewById(R.id.content);
		
		LinearLayout tishi = (LinearLayout) view.findViewById(R.id.tishi);
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		final CheckBox noTishi = (CheckBox) view.findViewById(R.id.no_tishi);
		
		tvTitle.setText(mContext.getResources().getString(R.string.alert_firmwareUpdate_tittle));
		tvContent.setText(StaticTools.GetLastFirmwareDesc(mContext));
		tvContent.setMovementMethod(new ScrollingMovementMethod());
		
		// INVISIBLE rather than GONE keeps the row's space, so the layout height does not change.
		if(hideTip)
			tishi.setVisibility(View.INVISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// The upgrade screen is opened through the handler, where the transport-mode check
				// is done.
				mHandler.sendEmptyMessage(295);
				if (upgradeDialog != null)
					upgradeDialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (upgradeDialog != null)
					upgradeDialog.dismiss();
			}
		});

		noTishi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking the box stores the suppressed firmware code; unchecking leaves the
				// stored value, so a later check stays muted until the version changes.
				if(isChecked){
					
					String lastVer = StaticTools.GetLastFirmwareVersion(mContext);
			
					int lastFirmware = Integer.parseInt(lastVer.substring(lastVer.length()-2)); 
					
					OLMgrCtrl.GetCtrl().SettingSetFirmwareHasCheckUpdateVerCode(lastFirmware);
				} 
			}
		});
		
		// Tapping the row toggles the checkbox, which fires the listener above just as a direct
		// tap would.
		tishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(noTishi.isChecked()){
					noTishi.setChecked(false);
				}
				else{
					noTishi.setChecked(true);
				}
			}
		});
		
		
		upgradeDialog.show();

		mWindowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = upgradeDialog.getWindow().getAttributes();
		upgradeDialog.getWindow().setAttributes(p);
	}
	
	/**
	 * 弹出对话框通知用户更新程序
	 */
	public void checkUpdateInfo(final String url,String mMsgText,final boolean hideTips,final int versionCode) {

		final Dialog upgradeDialog = new Dialog(mContext, R.style.tts_alert_dialog);

		View view = mInflater.inflate(R.layout.update_app, null);
		upgradeDialog.setContentView(view);
		upgradeDialog.setCanceledOnTouchOutside(false);

		TextView tvContent = (TextView) view.findViewById(R.id.content);
		tvContent.setText(mMsgText);
		tvContent.setMovementMethod(new ScrollingMovementMethod());
		
		LinearLayout tishi = (LinearLayout) view.findViewById(R.id.tishi);
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		final CheckBox noTishi = (CheckBox) view.findViewById(R.id.no_tishi);
		
		if(hideTips)
			tishi.setVisibility(View.INVISIBLE);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				showDownloadDialog(url,UPDATETYPE_SOFTWARE);

				if (upgradeDialog != null)
					upgradeDialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (upgradeDialog != null)
					upgradeDialog.dismiss();
			}
		});
		
		noTishi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					OLMgrCtrl.GetCtrl().SettingSetHasCheckUpdateVerCode(versionCode);
				} 
			}
		});
		
		tishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(noTishi.isChecked()){
					noTishi.setChecked(false);
				}
				else{
					noTishi.setChecked(true);
				}
			}
		});

		// 显示提示对话框
		if (!((Activity) mContext).isFinishing()) {
			upgradeDialog.show();

			mWindowManager.getDefaultDisplay();
			WindowManager.LayoutParams p = upgradeDialog.getWindow()
					.getAttributes();
			upgradeDialog.getWindow().setAttributes(p);
		}
	}

    /**
     * bShow false is the automatic check: the dialog appears only for a newer code that the user
     * has not suppressed and when brands contains the required marker. bShow true is a manual
     * check that ignores suppression, hides the "don't remind" row and shows a toast when nothing
     * newer is available.
     */
    public void checkVersionUpdate(final boolean bShow){
	    Thread workThread = new Thread(new Runnable() {
			@Override
			public void run(){
				try {
						final RequestQueue mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mSoftUpdateUrl, new Response.Listener<JSONObject>() { 
			                @Override
			                public void onResponse(JSONObject jsonObject) {
								mQueue.stop();
								try {
									// getInt throws when last_ver_code is missing, ending the
									// check silently; the other fields use optString and default
									// to empty.
									int app_version_code = jsonObject.getInt("last_ver_code");
									String uri = jsonObject.optString("last_url");
									String versionDescStr = jsonObject.optString("ver_desc");
									String versionDescEnStr = jsonObject.optString("ver_desc_en");
									String brand = jsonObject.optString("brands");

									// Language type 1 makes the dialog show the English
									// description instead.
									if(StaticTools.getLanguageType(mContext) == 1)
					                	versionDescStr = versionDescEnStr;
					                int appVertionCode = StaticTools.getAppVersionCode(mContext);
					                boolean availInXiaomi = false;
					                // Only a case-sensitive substring match is made, so a brands
					                // value listing several entries still matches.
					                if(brand.indexOf("xiaomi") != -1)
					                	availInXiaomi = true;
				                	if(bShow == false){
								 	if(app_version_code > appVertionCode 
								 		&& OLMgrCtrl.GetCtrl().SettingGetHasCheckUpdateVerCode()!=app_version_code
								 		&& availInXiaomi){
					                	checkUpdateInfo(uri, versionDescStr,bShow,app_version_code);
						            }
					              }
					                else{
									if(app_version_code > appVertionCode && availInXiaomi)
					                	checkUpdateInfo(uri, versionDescStr,bShow,app_version_code);
					                else
				                		StaticTools.ShowToast(mContext.getString(R.string.cur_aleary_last_ver), 2000);

					                }
								} catch (JSONException e) {
									e.printStackTrace();
								}

			                }   
			            }, new Response.ErrorListener() { 
			                @Override
			                public void onErrorResponse(VolleyError volleyError) {
			                    Log.e("get ad", volleyError.toString());
			                    mQueue.stop();
			                }
			            });
			         mQueue.add(jsonObjectRequest);
			     } catch (Exception e) {
			                 e.printStackTrace();
			     }}});
		workThread.start();
    }
	 
	/**
	 * 下载文件线程
	 */
	private void downLoadThread(final String url,final int updateType) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL rurl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) rurl
							.openConnection();
					conn.connect();
					// May be -1 when the server sends no length, in which case progress is never
					// updated.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					// mkdir creates only the last directory level, so the parent of savePath must
					// already exist.
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					String apkFilePath;
					
					if(updateType == UPDATETYPE_SOFTWARE)
						apkFilePath = saveSOFTFileName;
					else
						apkFilePath = saveFIRMFileName;

					fos = new FileOutputStream(new File(
							apkFilePath));

					int count = 0;

					byte buf[] = new byte[1024];
					// 循环读取，直到下载完成或被取消
					while (interceptFlag) {
						// Reads up to 1024 bytes per pass; read returns -1 at end of stream, which
						// ends the loop below.
						int numread = is.read(buf);
						if (numread > 0)
							count += numread;
						// Float division avoids integer truncation to zero; e.g. 512000 of 1024000
						// bytes gives 50.
						if (length > 0)
							progress = (int) (((float) count / length) * 100);

						// A progress message is sent on every pass, including the final one, but
						// only for app downloads, since firmware downloads show no dialog.
						if(updateType == UPDATETYPE_SOFTWARE)// 更新进度
							mHandler.sendEmptyMessage(291);
						// End of stream sends the completion message before break, so nothing
						// after the last chunk is written. When interceptFlag is cleared instead,
						// the loop ends with no message and the partly written file stays on disk.
						if (numread <= 0) {
							// 下载完成
							if(updateType == UPDATETYPE_SOFTWARE)
								mHandler.sendEmptyMessage(292);
							else
								mHandler.sendEmptyMessage(294);
							break;
						}
						fos.write(buf, 0, numread);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Sent for both download types, so a failed firmware download also shows the
					// failure toast.
					mHandler.sendEmptyMessage(293);
				} finally {
					// Streams are closed on every path; errors while closing are ignored.
					try {
						if (fos != null)
							fos.close();
						if (is != null)
							is.close();
					} catch (Exception e) {
					}
				}

			}
		}).start();
	}
    
	/**
	 * 提示下载对话框
	 */
	private void showDownloadDialog(String url,int updateType) {

		// Reset before starting the thread so a download cancelled earlier does not stop this one
		// at once.
		interceptFlag = true;
		// The thread starts before progressDialog is assigned; when the handler shares this
		// click's looper, its messages run only after this method returns, so case 291 sees the
		// new dialog.
		downLoadThread(url,updateType);
		progressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE)

				.setTitleText(mContext.getResources().getString(R.string.app_name))
				.setCancelText(mContext.getResources().getString(R.string.dr_delete_sample_cannel))
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Cancelling only clears the flag; the download loop notices it on its
						// next pass and stops without installing.
						interceptFlag = false;// 终止下载线程
						sDialog.cancel();
					}
				});

		progressDialog.show();

	}

}
