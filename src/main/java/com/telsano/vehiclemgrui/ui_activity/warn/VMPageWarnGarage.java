/*
 * Shows a scrollable garage of engine-sound car cards and sends each tap to login, an access gate,
 * a purchase page or an engine-sound screen. initDate builds the card list from the engine
 * library's car list and three index-aligned lookup tables, then sorts unlocked cars first.
 * CarTypeAdapter puts a banner at adapter position 0 and binds each later row through
 * ViewHolder.updateView, which attaches the click logic. selPosition and isEN remember which
 * action to resume after the microphone permission is granted. Static fields (isPlay, the two
 * worker threads, params and handler) tie a local preview player, fed by a scripted RPM file, to
 * the list's play labels and a 30-second stop timer.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.engine_sound.Api;
import com.telsano.engine_sound.UpdateParams;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VMPageWarnGarage extends VMPageMgrWarn {

	/**
	 * Recycler that lists the banner and the car cards; it is looked up in buildView.
	 */
	private RecyclerView mRVHelpEachOther;
	private LinearLayoutManager layoutManager;

	/**
	 * Backing list shared with CarTypeAdapter; initDate clears, refills and sorts it in place, so
	 * the adapter always sees the current order.
	 */
	private List<CarType> mCarTypeList = new ArrayList<CarType>();
	/**
	 * Static so the static handler can refresh the list when the preview timer fires.
	 */
	private static CarTypeAdapter mCarTypeAdapter;
	/**
	 * Car identifiers from Api.getCarList; initDate reads fixed indexes 6, 10 and 0 to 19 from it.
	 */
	private String[] car = null;
	/**
	 * Request code passed with every membership-purchase launch from this page.
	 */
	private static final int REQ_PAY_Order = 6;
	private int cur_car_index = 0;
	/**
	 * Whether a reward video can be offered; set in onCreate and refreshed in onResume, then
	 * passed to each access dispatch.
	 */
	private boolean isShowEngineSoundAD = false;
	/**
	 * List index waiting for an access step to finish, or -1 when none is waiting.
	 */
	private int mPendingEngineSoundPosition = -1;
	private ACache mEngineSoundVideoCache;
	/**
	 * Reward-video listener; on completion it opens the pending car's engine-sound screen.
	 */
	private final RewardVideo mEngineSoundRewardVideo = new RewardVideo() {
		@Override
		public void onVideoComplete() {
			if (mPendingEngineSoundPosition >= 0) {
				// The pending index is copied and reset to -1 before opening, so a second
				// completion event does nothing.
				int pendingPosition = mPendingEngineSoundPosition;
				mPendingEngineSoundPosition = -1;
				callGoEn(pendingPosition);
			}
		}

		@Override
		public void onADClose() {
		}
	};

	
	/**
	 * One card: display name, icon resource, engine-sound key, description, unlock flag and sort
	 * weight.
	 */
	public class CarType implements Comparable<CarType>{
		public String carName;
		public int    carIcon;
		public String carEngineSound;
		public String carDesc;
		public Boolean isOpen=false;   //是否打开
		public int  weight = 0;   //权重

		@Override
		public int compareTo(CarType carType) {
			// Gives other.weight minus this.weight, so higher weights come first: an open car
			// (weight 1) against a locked one (weight 0) gives -1. Equal weights compare as 0, and
			// Collections.sort keeps their insertion order.
			int temp = carType.weight - this.weight;
			if (temp == 0) {
				return this.weight - carType.weight;
			}
			return temp;
		}
	}

	/**
	 * Engine-sound keys; entry k here, in engineSound_name, in engineSound_desc and in
	 * VMPageWarnYunCamera.engineSound_icon describes the same car, and initDate matches car-list
	 * entries against this array.
	 */
	static public String[] engineSound = {
		"Audi_R8",
		"Ferrari_575M",
		"Porsche_997",
		"Acura_Integra_1992",
		"Alfa_Romeo_8C_Competizione",
		"Honda_CBR_1100XX_Super_Blackbird_MC",
		"Chevrolet_Camaro_SS",
		"Dodge_Challenger_Sixpack_1970",
		"Dodge_Challenger_Sixpack_1970_v2",		
		"Chevrolet_Corvette_Z06_2006",
		"Ford_RS200",
		"Honda_Civic",
		"Honda_NSX_1991",
		"Pontiac_Grand_Prix",
		"Volkswagen_Golf_VR6_2004",
		"De_Tomaso_Pantera",
		"Mazda_RX8_2006",
		"Ferrari_430",
		"Nissan_GT-R_Skyline",
		"Ford_Mustang",
		"Dodge_Viper",
		"Chevrolet_Camaro_Super_Hugger",
		"Range_Rover",
		"BMW_740i",
		"Ford_Puma_S1600_Rally_Car",
		"Ferrari_488_GTB",
		"Chevrolet_Chevelle_350_1970",
		"Triumph_Bonneville_MC",
		"Lincoln_Navigator",
		"Nissan_370z",
		"Toyota_GT86",		
		"Toyota_Supra"		
	};


	/**
	 * Display names used when StaticTools.getCurLang returns 0, aligned by index with engineSound.
	 */
	static public String[] engineSound_name = {
		"奥迪Q8",
		"法拉利575",	
		"保时捷997",
		"本田Integra",
		"阿尔法罗密欧8C",
		"本田CBR",
		"雪佛兰科迈罗SS",
		"道奇挑战者440",
		"道奇挑战者440",			
		"雪佛兰科尔维特 Z06",
		"福特RS200",
		"本田思域",
		"本田NSX",
		"庞蒂亚克",
		"大众高尔夫VR6",
		"德托马索·潘特拉",
		"马自达RX8",
		"法拉利430",
		"日产GT-R",
		"福特野马",		
		"道奇蝰蛇",
		"雪佛兰科迈罗 Super Hugger",
		"路虎揽胜",
		"宝马 740i",
		"福特Puma S1600 拉力赛车",
		"法拉利 488 GTB",
		"雪佛兰科尔维特 350",
		"凯旋波恩维尔 MC",
		"林肯领航员",
		"日产370Z",
		"丰田GT86",
		"丰田supra"		
	};

	/**
	 * Short descriptions aligned by index with engineSound; the card shows them only for language
	 * 0.
	 */
	static public String[] engineSound_desc = {
			"四缸涡轮增压 科技质感",
			"经典V12 澎湃声浪",
		    "水平对置 竞技基因",
			"高转JDM 科技质感",
			"碳纤维车身 超跑气质",
			"四缸高转 机车激情",
			"美式V8 肌肉排气",
			"经典V8 肌肉车声浪",
			"六缸涡轮增压 咆哮声浪",
			"大排量V8 美式超跑",
			"涡轮增压 拉力战神",
			"高转NA 平民超跑",
			"V6高转 东瀛超跑",
			"美式V8 经典肌肉",
			"VR6排气 德系小钢炮",
			"意式肌肉车 狂野排气",
		    "转子引擎 独特声浪",
			"V8自吸 法拉利经典",
		    "双涡轮V6 战神排气",
			"V8美式 野马经典",
			"V10自吸 美式超跑",
			"大排量V8 动力咆哮",
			"V8越野 豪华气场",
			"直六涡轮增压 德系沉稳",
			"拉力赛车 暴躁排气",
			"V8双涡轮 现代法拉利",
			"经典V8 复古肌肉",
			"双缸机车 英伦复古",
			"V8豪华 美式全尺寸",
			"V6双门 日系跑车",
			"水平对置 运动纯粹",
		  	"直六双涡轮 JDM神车"
	};
		
	private Activity mActivity;
	/**
	 * Preview-playing flag shared by every holder and by the background threads; the RPM reader
	 * keeps reading its file only while it is true.
	 */
	private static Boolean isPlay = false;  //是否播放
	/**
	 * Card holder; all tap logic is attached in updateView, so each rebind replaces the listeners
	 * with ones for the new position.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public CardView cardView;
		public ImageView cityImage;
		public TextView cityName;
		public TextView tvCarDesc;
		public TextView carType;
		public ImageView imgLock;
		public RelativeLayout shadowView;
		public TextView imgOpen;
		public ImageView imgPlay;
		public TextView textPlay;
		public RelativeLayout ryGarage;
		public View ryPlay;
		public RelativeLayout ryOpen;
		public View flFreeTrialBadge;
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public ViewHolder(View view) {
			super(view);
			cardView = (CardView) view.findViewById(R.id.cardview);
			cityImage = (ImageView) view.findViewById(R.id.city_image);
			cityName = (TextView) view.findViewById(R.id.city_name);
			tvCarDesc = (TextView) view.findViewById(R.id.tv_car_desc);
			carType = (TextView) view.findViewById(R.id.car_type);

			// Default picture until updateView sets the car's own icon.
			if (mActivity != null)
				cityImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.car_aodir8));

			imgLock = (ImageView) view.findViewById(R.id.img_lock);
			shadowView = (RelativeLayout) view.findViewById(R.id.shadowView);
			imgOpen = (TextView) view.findViewById(R.id.img_open);
			imgPlay = (ImageView) view.findViewById(R.id.img_play);

			textPlay = (TextView) view.findViewById(R.id.text_play);
			ryGarage = (RelativeLayout) view.findViewById(R.id.ry_garage);
			ryPlay = (View) view.findViewById(R.id.ry_play);
			ryOpen = (RelativeLayout) view.findViewById(R.id.ry_open);
			flFreeTrialBadge = view.findViewById(R.id.fl_free_trial_badge);
			
			// The garage block of the card layout is always hidden.
			ryGarage.setVisibility(View.GONE);
			view.findViewById(R.id.container).setOnClickListener(this);
			
		}

		@Override
		public void onClick(View view) {
		}

		public static ImageView getPlayImage(ViewHolder holder){
			return holder.imgPlay;
		}

		public static TextView getPlayText(ViewHolder holder){
			return holder.textPlay;
		}

		/**
		 * position is an index into mCarTypeList (the adapter has already subtracted the banner
		 * row), and the click handlers read the list at that index when tapped.
		 */
		public void updateView(CarType carType, int position) {

			if (mActivity == null)
				return ;
			// Main card action: play for unlocked cars, access or purchase flow for locked ones.
			ryOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every path needs a logged-in user, so the login screen opens first.
					if (OLMgrCtrl.GetCtrl().IsLogined() == false) {
						Intent intent = new Intent();
						intent.setClass(mActivity, VMActivityUserLogin.class);
						mActivity.startActivity(intent);
						return;
					}

					final String engineSound = mCarTypeList.get(position).carEngineSound;
					final String carName = mCarTypeList.get(position).carName;

					// Unlocked car: start the engine-sound screen, but only with a connected
					// vehicle.
					if (mCarTypeList.get(position).isOpen) {
						if (OLMgrCtrl.GetCtrl().IsLogined()) {
							//已连接车辆
							if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(
									OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
								//停止当前播放
								setIsPlay(false);
								getPlayText(ViewHolder.this).setText(mActivity.getResources().getString(R.string.engine_play));
								getPlayImage(ViewHolder.this).setImageDrawable(mActivity.getResources().getDrawable(R.drawable.engine_play));
								// The threads are closed only when both exist; each stops after
								// its current loop pass.
								if (mPlayerThread != null && mMyWriteThread != null) {
									mPlayerThread.close();
									mMyWriteThread.close();
								}

								if (isHasPermission()) {
									// selPosition and isEN=true let the permission callback resume
									// this same car through the access gate if permission has to
									// be asked for first.
									selPosition = position;
									OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_enable");
									isEN = true;
									callStartEngineSoundWithAccessGate(position);
								} else {
									requestPermission();
								}
							} else {
								StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(mActivity, VMActivityUserLogin.class);
							mActivity.startActivity(intent);
						}
					} else {  // 未打开的车型
						// Locked car: the access action is resolved as if not open, and every
						// value except 3 is handled by FeatureAccessUtil.
						final int startAction = FeatureAccessUtil.resolveEngineSoundStartAction(engineSound, false);
						//3 以外的动作交给 FeatureAccessUtil 分发
						if (startAction != 3) {
							// Saved so that either the reward-video callback or the Runnable below
							// opens this car.
							mPendingEngineSoundPosition = position;
							FeatureAccessUtil.dispatchEngineSoundAccessAction(
									mActivity,
									startAction,
									isShowEngineSoundAD,
									mEngineSoundRewardVideo,
									new Runnable() {
										@Override
										public void run() {
											// Reads the pending field when it runs, not the value
											// at the time of the tap.
											callGoEn(mPendingEngineSoundPosition);
										}
									});
							return;
						}

						OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_open");
						Boolean isOpen = false;
						// A car can count as a VIP purchase only while the yearly membership flag
						// is on.
						if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {                //   包年
							isOpen = StaticTools.checkVehicleIsVIP();
						}
						// Three purchase offers follow, and each needs a bound device: "sound" for
						// VIP users, "vip" when the vehicle already has this engine sound,
						// otherwise "vsound".
						if (isOpen){     //会员状态
							if (!StaticTools.CheckIsBindDevices(mActivity)){
								return;
							}
							Bundle info = new Bundle();
							info.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
							info.putString("type", "sound");  //微缩版
							info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptTipBuy));
							info.putString("engineSound", engineSound);
							info.putString("car_name", carName);
							Intent intent = new Intent(mActivity, VMActivityMumberType.class);
							intent.putExtras(info);
							// Started through the host activity, so the result comes back there
							// with REQ_PAY_Order.
							mFragment.getActivity().startActivityForResult(intent,REQ_PAY_Order);
						}else{
							if (!StaticTools.CheckIsBindDevices(mActivity)){
								return;
							}
							//激活该音效   部分音被激活
							if (StaticTools.checkVehicleIsHaveEngineSound(engineSound)) {
								Bundle info = new Bundle();
								info.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
								info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptPlusTipBuy));
								info.putString("type", "vip");
								Intent intent = new Intent(mActivity, VMActivityMumberType.class);
								intent.putExtras(info);
								mFragment.getActivity().startActivityForResult(intent, REQ_PAY_Order);
							}else{
								//普通会员  并  该引擎声 未激活
								if (!StaticTools.CheckIsBindDevices(mActivity)){
									return;
								}

								//跳转至会员购买页面
								Bundle info = new Bundle();
								info.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
								info.putString("type", "vsound");  //未开通珍藏版+ 音效
								info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptPlusTipBuy2));
								info.putString("engineSound", engineSound);
								info.putString("car_name", carName);
								Intent intent = new Intent(mActivity, VMActivityMumberType.class);
								intent.putExtras(info);
								mFragment.getActivity().startActivityForResult(intent, REQ_PAY_Order);

							}
						}
					} //点击购买
				}
			}); // 点击整个ryOpen


			// Trial playback: same login and permission gate, but opens the audition screen
			// directly with no access check.
			ryPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	            public void onClick(View view) {
					if (OLMgrCtrl.GetCtrl().IsLogined() == false) {
	                    Intent intent = new Intent();
	                    intent.setClass(mActivity, VMActivityUserLogin.class);
	                    mActivity.startActivity(intent);
	                    return;
	                }

	                //播放试用逻辑
					String engineSound = mCarTypeList.get(position).carEngineSound;

					selPosition = position;
					// isEN=false makes the permission callback resume with callGoSound instead of
					// the access gate.
					isEN = false;
					if (isHasPermission()) {
						OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_try");
						callGoSound(position);
					}else{
						requestPermission();
					}
				}
			});
				
			// The overlay on locked cards runs the same access-then-purchase flow as the locked
			// branch of ryOpen.
			shadowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (OLMgrCtrl.GetCtrl().IsLogined() == false) {
						Intent intent = new Intent();
						intent.setClass(mActivity, VMActivityUserLogin.class);
						mActivity.startActivity(intent);
						return;
					}

					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_lock");
					final int curPosition = position;
					final String engineSound = mCarTypeList.get(curPosition).carEngineSound;
					final String carName = mCarTypeList.get(curPosition).carName;
					final int startAction = FeatureAccessUtil.resolveEngineSoundStartAction(engineSound, false);
					if (startAction != 3) {
						mPendingEngineSoundPosition = curPosition;
						FeatureAccessUtil.dispatchEngineSoundAccessAction(
								mActivity,
								startAction,
								isShowEngineSoundAD,
								mEngineSoundRewardVideo,
								new Runnable() {
									@Override
									public void run() {
										callGoEn(mPendingEngineSoundPosition);
									}
								});
						return;
					}
					Boolean isOpen = false;
					if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
						isOpen = StaticTools.checkVehicleIsVIP();  //VIP状态
					}
					// Read once so all three offers carry the same vehicle id.
					OLUuid curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

					if (isOpen){     //会员状态
						if (!StaticTools.CheckIsBindDevices(mActivity)) {
							return;
						}
						Bundle info = new Bundle();
						info.putParcelable("uuid", curSelVehicle);
						info.putString("type", "sound");  //微缩版
						info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptTipBuy));
						info.putString("engineSound", engineSound);
						info.putString("car_name", carName);
						Intent intent = new Intent(mActivity, VMActivityMumberType.class);
						intent.putExtras(info);
						mFragment.getActivity().startActivityForResult(intent,REQ_PAY_Order);
					} else { // 未开通该车型对应音效 或 普通会员
						if (!StaticTools.CheckIsBindDevices(mActivity)){
							return;
						}

						//激活该音效   部分音被激活
						if (StaticTools.checkVehicleIsHaveEngineSound(engineSound)) {
							Bundle info = new Bundle();
							info.putParcelable("uuid", curSelVehicle);
							info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptPlusTipBuy));
							info.putString("type", "vip");
							Intent intent = new Intent(mActivity, VMActivityMumberType.class);
							intent.putExtras(info);
							mFragment.getActivity().startActivityForResult(intent, REQ_PAY_Order);
						}else{
							//普通会员  并  该引擎声 未激活
							if (!StaticTools.CheckIsBindDevices(mActivity)) {
								return;
							}

							//跳转至会员购买页面
							Bundle info = new Bundle();
							info.putParcelable("uuid", curSelVehicle);
							info.putString("type", "vsound");  //未开通珍藏版+ 音效
							info.putString("tip", carName  + mActivity.getResources().getString(R.string.VersionPromptPlusTipBuy2));
							info.putString("engineSound", engineSound);
							info.putString("car_name", carName);

							Intent intent = new Intent(mActivity, VMActivityMumberType.class);
							intent.putExtras(info);
							mFragment.getActivity().startActivityForResult(intent, REQ_PAY_Order);

						}
					}

				}
			});

			cityName.setText(carType.carName);			
			cityImage.setImageDrawable(mActivity.getResources().getDrawable(carType.carIcon));
			// Description shows only for language 0 and a non-empty text; cars not found in the
			// lookup tables have a null description and stay hidden.
			if (tvCarDesc != null){
				if (StaticTools.getCurLang(mActivity) == 0){ //中文
					if (carType.carDesc != null && !carType.carDesc.isEmpty()) {
						tvCarDesc.setText(carType.carDesc);
						tvCarDesc.setVisibility(View.VISIBLE);
					} else {
						tvCarDesc.setVisibility(View.GONE);
					}
				}else{
					tvCarDesc.setVisibility(View.GONE);
				}
			}

			if (carType.isOpen){

				Boolean isOpen = false;
				String engineSound = carType.carEngineSound;
				// The "bought" label appears only under legacy access and when the sound is not a
				// plus sound; otherwise unlocked cards show no label.
				if (FeatureAccessUtil.useLegacyEngineSoundAccess()
						&& !StaticTools.checkVehicleIsPluseEngineSound(engineSound)) {
					isOpen = true;
				}
				if (isOpen){
					this.carType.setText(mActivity.getResources().getString(R.string.isBuy));
					this.carType.setVisibility(View.VISIBLE);
				}else{
					this.carType.setVisibility(View.GONE);
				}
				
				// Unlocked cards drop the lock overlay so the ryOpen and ryPlay taps are
				// reachable.
				shadowView.setVisibility(View.GONE);
				
				if (imgLock != null)
					imgLock.setVisibility(View.GONE);
			}else{
				this.carType.setVisibility(View.GONE);
				// Locked cards show the overlay, which takes the tap through the shadowView
				// handler.
				shadowView.setVisibility(View.VISIBLE);
				
				if (imgLock != null)
					imgLock.setVisibility(View.GONE);
			}
			if (flFreeTrialBadge != null) {
				// The free-trial badge needs both the feature flag and an unlocked car.
				boolean showFreeTrialBadge = FeatureAccessUtil.shouldShowEngineSoundFreeTrialBadge()
						&& carType.isOpen;
				flFreeTrialBadge.setVisibility(showFreeTrialBadge ? View.VISIBLE : View.GONE);
			}
			
			// Only the row whose index equals getPlayPosition shows pause while a preview plays;
			// all others show play.
			if (getIsPlay()) {
				if (getPlayPosition() == position) {
					textPlay.setText(mActivity.getResources().getString(R.string.playpause));
	                imgPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pause));
				}else{
					textPlay.setText(mActivity.getResources().getString(R.string.engine_play));
					imgPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.engine_play));
				}
			}else{
				textPlay.setText(mActivity.getResources().getString(R.string.engine_play));
				imgPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.engine_play));
			}
			
		}
	}

	/**
	 * Static so the handler, onDestroy and every holder can stop the current preview.
	 */
	private static MyPlayerThread mPlayerThread = null;
	private static MyWriteThread mMyWriteThread = null;

 //播放声音
    public class MyPlayerThread extends Thread {
        
        /**
         * Stop flag checked at the top of each loop pass; close() only clears it.
         */
        public boolean running=false;
        public MyPlayerThread() {
            
        }
        
        public void close() {
            running = false;
        };
        
        @Override
        public void run() {
            int position=0;
            running=true;
            
			if (mActivity == null)
				return ;
            
            // 44100 Hz mono float PCM, with the smallest buffer the device allows for that format.
            int mbufferSize = AudioTrack.getMinBufferSize(44100,  AudioFormat.CHANNEL_OUT_MONO,  AudioFormat.ENCODING_PCM_FLOAT);
  			mPlayer = new AudioTrack.Builder()
					.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build())
    			.setAudioFormat(new AudioFormat.Builder()
					.setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
					.setSampleRate(44100)
					.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
					.build())
    			.setBufferSizeInBytes(mbufferSize)
    			.build();

            mPlayer.play();
            float[] sbuffer = new float[1024];   
            // Api.get_sample fills the buffer and returns -1 when it has no more; a blocking write
            // paces the loop to the playback rate.
            while(position !=-1 && running) {
                //通过引擎库拿到采样声音数据
                position = Api.get_sample(mPlayer.getChannelCount(),
						mPlayer.getSampleRate(), sbuffer);

                mPlayer.write(sbuffer, 0, 1024, AudioTrack.WRITE_BLOCKING);
            }
            // The track is stopped and released on every normal exit, whether from close() or from
            // the -1 return.
            mPlayer.stop();
            mPlayer.release();
        }
    }
    
    //mock RPM
    public class MyWriteThread extends Thread {
        public boolean running=false;

        public MyWriteThread() {
            
        }
        
        public void close() {
            running = false;
        };
        
        @Override
        public void run() {
            running = true;
            String rpmTxt = null;

			if (mActivity == null)
				return ;

            //读取文件获取转速
            try{
                InputStream inputStream = mActivity.getAssets().open("rpm.txt");
                int length = 0;
                byte[] bys = new byte[8*1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The file is read only while isPlay is true, so it must be set before this thread
                // starts.
                while (getIsPlay()) {
                    try{
                        length = inputStream.read(bys);
                        if (length == -1)
                            break;
                     }catch(IOException e){
                        e.printStackTrace();
                    }
                   bos.write(bys, 0, length);
                }
                inputStream.close();
                rpmTxt = bos.toString();   //模拟发动机车速数据源
            } catch (IOException e) {
                e.printStackTrace();
            }

                
            long pre_timestamp = 0;
            long delay_timestamp = 0;
            long delay_timestamp2 = 0;
            
            // One entry per line; each line splits on ':' into a timestamp and an RPM value.
            String[] timesRPM = (rpmTxt != null) ? rpmTxt.split("\n") : null;
            int lineIdx = 0;  
            String[] columns;
            int rpm=0;

            //采样时间轴数据，模拟发送转速更新
            while (timesRPM!=null && lineIdx < timesRPM.length && running) {
                columns  =timesRPM[lineIdx].split(":");
                pre_timestamp = Long.parseLong(columns[0]);
                // replaceBlank strips spaces and the trailing carriage return before parsing, e.g.
                // " 3200\r" gives 3200.
                rpm = Integer.parseInt(replaceBlank(columns[1]));
                
                // RPM is scaled against 4500, so 2250 gives 0.5.
                params.rpm = rpm/4500.0f;
                Api.update_params(params,0.2f);

                // Sleep time is the gap from the previous line's timestamp, in milliseconds: lines
                // at 1000 then 1150 wait 150 ms.
                delay_timestamp2 = pre_timestamp-delay_timestamp;
                //保护 获取数据时间的回退
                if (delay_timestamp2<0){    
                    delay_timestamp2 = pre_timestamp;
                }
                
                delay_timestamp = pre_timestamp;
                // Gaps of 5000 ms or more are not slept at all, so the next line is sent at once.
                if (delay_timestamp2<5000){
                    
                    try {
                        Thread.sleep(delay_timestamp2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                lineIdx++;

                // what=2 carries the RPM to the handler, whose case 2 takes no action.
                Message msg = new Message();
                msg.what = 2;
                msg.arg2 = rpm;
                handler.sendMessage(msg);

                
            }//end while
        }
    }

    /**
     * Runs on the thread that loaded the class and handles three message codes: 1 feeds live data
     * into params, 2 is ignored, 3 ends a preview.
     */
    public static android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Only positive values update the field: 6553/65535*5 is about 0.5, and anything
				// above 13107 reaches 1.0 and is clamped below.
				if (msg.arg1>0){
					params.rpm = msg.arg1/65535.0f*5;
				}
                
                if (params.rpm>1.0f){
					params.rpm  = 1.0f;
				}

				// Velocity comes from arg2 and is capped at 150.
				if (msg.arg2>0){
					params.velocity = msg.arg2;
				}
				if (params.velocity>150.0f){
					params.velocity  = 150;
				}
				Api.update_params(params,0.2f);
				
				break;
			
			case 2:

				break;				
				
			// Sent by the 30-second timer: clears isPlay, redraws every play label and stops both
			// worker threads.
			case 3:
				setIsPlay(false);
				if (mCarTypeAdapter!= null){
					mCarTypeAdapter.notifyDataSetChanged();
				}
				
				if (mPlayerThread!=null && mMyWriteThread!=null){				    
				    mPlayerThread.close();
				    mMyWriteThread.close();
				}
				
				break;
		  }
        }
    };

    /**
     * Engine parameters shared by the handler and the RPM thread; each change is pushed with
     * Api.update_params.
     */
    public static UpdateParams params = new UpdateParams();

	/**
	 * True only when RECORD_AUDIO is granted.
	 */
	public boolean isHasPermission() {
		boolean isHas = false;
		//是否有录音权限
		if (XXPermissions.isGranted(mActivity, Manifest.permission.RECORD_AUDIO)) {
			isHas = true;
			return isHas;
		}
		return isHas;
	}

	/**
	 * Asks for RECORD_AUDIO; on full grant it resumes the action chosen by isEN for selPosition.
	 */
	public void requestPermission(){

		StaticTools.MyPermissionCallback permissionCallBack = new StaticTools.MyPermissionCallback() {
			@Override
			public void onGranted(List<String> permissions, boolean all) {
				if (all) {
					//开始播放
					if (isEN){
						callStartEngineSoundWithAccessGate(selPosition);
					}else{
						callGoSound(selPosition);
					}
				} else {
					ToastUtils.show("获取权限成功，部分权限未正常授予");
				}
			}

			@Override
			public void onDenied(List<String> permissions, boolean never) {
				// On permanent denial the system settings page is opened, since the dialog can no
				// longer be shown.
				if (never) {
					ToastUtils.show("被永久拒绝授权，请手动授予权限");

					//如果是被永久拒绝就跳转到应用权限系统设置页面
					XXPermissions.startPermissionActivity(mActivity, permissions);
				} else {
					ToastUtils.show("获取权限失败");
				}
			}
		};

		StaticTools.selfPermission(mActivity, permissionCallBack, false, mActivity.getResources().getString(R.string.function14),mActivity.getResources().getString(R.string.function14), Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Row index compared in updateView to decide which card shows the pause state.
	 */
	private static int playPosition = 0;


	static  public int getPlayPosition(){
		return playPosition;
	}

	static public void setIsPlay(Boolean isPlay){
		VMPageWarnGarage.isPlay = isPlay;
	}
	static public Boolean getIsPlay(){
		return isPlay;
	}

	static public CarTypeAdapter getCarTypeAdapter(){
		return mCarTypeAdapter;
	}

	static public MyWriteThread getMyWriteThread() {
		return mMyWriteThread;
	}

	static public MyPlayerThread getPlayerThread() {
		return mPlayerThread;
	}

	///带头部的适配器 适用于无分组带头部
	public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private  List<CarType> data;
		private static final int VIEW_TYPE_BANNER = 0;
		private static final int VIEW_TYPE_CAR = 1;

		private RecyclerView parentRecycler;

		//如果有数据则数据增加一个 头部
		@Override
		public int getItemCount() {
			// One extra row for the banner; with null data only the banner is shown.
			return data != null ? (data.size() + 1) : 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_BANNER : VIEW_TYPE_CAR;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			parentRecycler = recyclerView;
		}

		public CarTypeAdapter(List<CarType> cities) {
			data = cities;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof BannerViewHolder) {
				return;
			}
			// Position 3 binds list index 2, since the banner occupies position 0.
			int dataPos = position - 1;
			CarType carType= data.get(dataPos);
			((ViewHolder) holder).updateView(carType, dataPos);
		}
		@Override
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (viewType == VIEW_TYPE_BANNER) {
				View bannerView = inflater.inflate(R.layout.item_engine_sound_banner, parent, false);
				return new BannerViewHolder(bannerView);
			}
			View view = inflater.inflate(R.layout.item_garage_card, parent, false);
			return new ViewHolder(view);
		}
	}
	public static class BannerViewHolder extends RecyclerView.ViewHolder {
		public BannerViewHolder(View view) {
			super(view);
		}
	}


	@Override
	public void onCreate(View view,Fragment fragment) {
		super.onCreate(view, fragment);

		mActivity = fragment.getActivity();
		if (mActivity == null)
			return ;

		 //获取 激活试用广告缓存
		mEngineSoundVideoCache = ACache.get(mActivity, "watch_video_engine_sound");
		isShowEngineSoundAD = BaseLoadAD.initDialogAdv(mActivity, mEngineSoundVideoCache,
				"watch_video_engine_sound", "watch_video_engine_sound");

		car = Api.getCarList(mActivity);
		buildView();
		initDate();
		}
	
	@Override
    public void onDestroy() {
        super.onDestroy();        
        // Stops the preview and the pending 30-second timer when the page goes away.
        isPlay = false;        
        try {
        	
        	if (mPlayerThread!=null && mMyWriteThread!=null){
	            mPlayerThread.close();
	            mMyWriteThread.close();
            
        	}
        	
        	if (timer != null)
				timer.cancel();
            
        }catch (NullPointerException e) {
            e.getMessage();
        }
 
    }

	/**
	 * Two pinned cars come first (table entry 1 with car[10], and entry 15 with car[6]), then car
	 * entries 0 to 19 without 6 and 10, which assumes a non-empty car list has at least 20
	 * entries.
	 */
	public void initDate(){
		if (mActivity == null)
			return ;

		mCarTypeList.clear();

		CarType j4 = new CarType();
		if (StaticTools.getCurLang(mActivity) == 0) { //中文
			j4.carName = engineSound_name[1];
		} else {
			j4.carName = engineSound[1];
		}
		if (car!=null&&car.length>0){  //获取当前活动车型
			j4.carEngineSound = car[10];
		}
		j4.carIcon = VMPageWarnYunCamera.engineSound_icon[1];
		j4.carDesc = engineSound_desc[1];

		CarType j7 = new CarType();
		if (StaticTools.getCurLang(mActivity) == 0) { //中文
			j7.carName = engineSound_name[15];
		} else {
			j7.carName = engineSound[15];
		}
		if (car!=null&&car.length>0){  //获取当前活动车型
			j7.carEngineSound = car[6];
		}
		j7.carIcon = VMPageWarnYunCamera.engineSound_icon[15];
		j7.carDesc = engineSound_desc[15];

		mCarTypeList.add(j4);
		mCarTypeList.add(j7);

		if (car!=null&&car.length>0){  //获取当前活动车型
			// Indexes 6 and 10 are skipped because the pinned cards already use those sounds.
			for (int i = 0;i< 20;i++) {  //默认车型
				if (i == 6||i == 10 )
					continue;
				CarType carType = new CarType();
				carType.carName = car[i];
				// Unmatched entries keep the raw key as name and the car_null icon.
				carType.carEngineSound = carType.carName;
				carType.carIcon = R.drawable.car_null;

				for (int k = 0; k < engineSound.length; k++) {
					// A match against engineSound supplies the localized name, icon and
					// description from the same index; cur_car_index ends at the last matched
					// entry.
					if (car[i].equals(engineSound[k])) {

						cur_car_index = i;
						if (StaticTools.getCurLang(mActivity) == 0) {
							//中文
							carType.carName = engineSound_name[k];
						} else {
							carType.carName = engineSound[k];
						}
						carType.carIcon = VMPageWarnYunCamera.engineSound_icon[k];

						carType.carDesc = engineSound_desc[k];
					}

				}

				mCarTypeList.add(carType);
			}
		}
		
		for (int i = 0; i < mCarTypeList.size(); i++) {  //解锁车型

			String engineSound = mCarTypeList.get(i).carEngineSound;
			// Unlock state is recomputed on every call, so changes made elsewhere show up after
			// onResume.
			if (FeatureAccessUtil.shouldEngineSoundCarShowOpen(engineSound)) {
				mCarTypeList.get(i).isOpen = true;
				mCarTypeList.get(i).weight  = 1;
			}else{
				mCarTypeList.get(i).isOpen = false;
				mCarTypeList.get(i).weight  = 0;
			}

		}

		// Weight 1 (unlocked) sorts ahead of weight 0, keeping the pinned-then-car-list order
		// inside each group.
		Collections.sort(mCarTypeList);
		if (mCarTypeAdapter != null)
			mCarTypeAdapter.notifyDataSetChanged();
	}	

	private Timer timer;
	private TimerTask task;
	/**
	 * Replaces any running timer, then posts message 3 once after 30,000 ms to end the preview.
	 */
	private void startTimer() {

		if (timer!=null){
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		//停止播放  30s
		task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 30 * 1000);

	}

	//播放声音
    private void jetPlayStream() {

		// Stored in the static field so the handler and holders can close it later.
		mPlayerThread = new MyPlayerThread();
		mPlayerThread.start();
    }

	//mock RPM
	private void mockRPM() {

		mMyWriteThread = new MyWriteThread();
		mMyWriteThread.start();

	}
	
	//构件界面
	public void buildView() {
		// Needs both the inflated page view and the activity; otherwise the adapter is never
		// created and initDate only fills the list.
		if ((mView == null)||(mActivity == null))
			return ;	

		mRVHelpEachOther = (RecyclerView) mView.findViewById(R.id.Ry_HelpEachOther);

		if (mRVHelpEachOther == null) {
			return;
		}

		layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVHelpEachOther.setLayoutManager(layoutManager);
		// The adapter wraps mCarTypeList itself, not a copy, so initDate's later changes show
		// after notifyDataSetChanged.
		mCarTypeAdapter = new CarTypeAdapter(mCarTypeList);
		mRVHelpEachOther.setAdapter(mCarTypeAdapter);

	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The pattern removes every whitespace run plus tab, CR and LF; null input returns an
			// empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}else{
			dest = "";
		}
		return dest;
	}

	@Override
	public void onNotifyDataChanged() {

	}

	private boolean isEN=true;
	private int selPosition = 0;

	@Override
	public void onResume() {
		super.onResume();

		// Ad readiness and the list are refreshed on return, e.g. after coming back from the
		// purchase page.
		isShowEngineSoundAD = FeatureAccessUtil.refreshEngineSoundRewardAdReady(mActivity);
		initDate();
	}

	/**
	 * Out-of-range positions or a missing activity do nothing; otherwise the car's real open state
	 * decides the access action, and the Runnable opens the engine screen with the pending index.
	 */
	private void startEngineSoundWithAccessGate(int position) {
		if (mActivity == null || position < 0 || position >= mCarTypeList.size()) {
			return;
		}
		CarType carType = mCarTypeList.get(position);
		mPendingEngineSoundPosition = position;
		int startAction = FeatureAccessUtil.resolveEngineSoundStartAction(carType.carEngineSound, carType.isOpen);
		FeatureAccessUtil.dispatchEngineSoundAccessAction(
				mActivity,
				startAction,
				isShowEngineSoundAD,
				mEngineSoundRewardVideo,
				new Runnable() {
					@Override
					public void run() {
						callGoEn(mPendingEngineSoundPosition);
					}
				});
	}

	private void callStartEngineSoundWithAccessGate(int position) {
		startEngineSoundWithAccessGate(position);
	}

   /**
    * Opens the full engine-sound screen with the car's sound key, display name and icon resource.
    */
   private void goEn(int position){
	   String engineSound = mCarTypeList.get(position).carEngineSound;
	   String car_name =  mCarTypeList.get(position).carName;
	   Intent intent = new Intent();
	   intent.setClass(mActivity, VMActvityEngineSound.class);
		intent.putExtra("engineSound", engineSound);
		intent.putExtra("car_name", car_name);
		intent.putExtra("car_icon", mCarTypeList.get(position).carIcon);
		mActivity.startActivity(intent);

    }		

	/**
	 * Opens the audition screen with the same three extras as goEn.
	 */
	private void goSound(int position){
		String engineSound = mCarTypeList.get(position).carEngineSound;
		String car_name =  mCarTypeList.get(position).carName;
		Intent intent = new Intent();
		intent.setClass(mActivity, VMActvityAuditionEngineSound.class);
		intent.putExtra("engineSound", engineSound);
		intent.putExtra("car_name", car_name);
		intent.putExtra("car_icon", mCarTypeList.get(position).carIcon);
		mActivity.startActivity(intent);
	}

	private void callGoEn(int position) {
		goEn(position);
	}

	private void callGoSound(int position) {
		goSound(position);
	}
    /**
     * Output track built and released inside MyPlayerThread.run.
     */
    AudioTrack mPlayer=null;

}
