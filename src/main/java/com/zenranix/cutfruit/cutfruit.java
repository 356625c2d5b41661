/*
 * Hosts the Cocos2d-x game in a landscape activity and connects its native code to payment-style
 * item grants, rewarded video ads, exit handling and runtime permissions. Native code calls the
 * static entry points JniCall, PlayAdvertising and GameEnd, which reach the running instance
 * through activity_. JniCall and PlayAdvertising post messages to the two handlers, so pay,
 * AwardCall and the result callbacks run on the thread that created the activity. A reward request
 * goes AwardCall, requestVideoAD, the listener's onAdLoad and then playVideoAD, and the listener
 * ends it in paySuccess or payFail. Those two route the result to a native callback chosen by the
 * shared item_id, and daily counters are kept in SharedPreferences.
 */
package com.zenranix.cutfruit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sage.util.LogTool;
import com.umeng.analytics.MobclickAgent;
import com.zenranix.cutfruit.util.Constans;
import com.zenranix.cutfruit.util.ScreenListener;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.sdkplugin.R;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class cutfruit extends Cocos2dxActivity {
	/**
	 * Holds the permissions denied in the last permission result; it is cleared and refilled each
	 * time, and onCreate builds its own local list of the same name.
	 */
	private ArrayList<String> permissionList = new ArrayList<String>();
	/**
	 * Built by pay from the item name plus a suffix chosen by m_which_Scene.
	 */
	private String m_which_Item = "";
	/**
	 * Set from the message object in handler case 0 just before pay reads it to pick the item
	 * suffix.
	 */
	private String m_which_Scene = "";
	static {
		// Loads the native game library when the class is initialized, so the native CallC methods
		// can be bound before any instance calls them.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Assigned in onCreate; the static entry points dereference it, so they need onCreate to have
	 * run first.
	 */
	static cutfruit activity_;
	private ScreenListener screenListener = new ScreenListener(this);

	/**
	 * Packs type into what, pro into arg1 and price into obj. For type 0 the string is the scene
	 * name, and for types 1 and 2 it is compared with "MobPay".
	 */
	public static void JniCall(int type, int pro, String price) {
		LogTool.v(activity_, "type = " + type + "; pro = " + pro
				+ "; price = " + price);
		System.out.println("JniCall() begin");
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = pro;
		msg.obj = price;

		activity_.handler.sendMessage(msg);
		System.out.println("JniCall() end");
	}

	private void showNoads() {
	}

	/**
	 * 定义消息来由的枚举值, 临时使用数字代替
	 */
	private interface SDKEvent {
		int OPEN_SDK = 1;
		int FAIL_SDK = 2;
		int CANCEL_SDK = 3;
		int SUCCESS_SDK = 4;
	};

	// 结算页面 通知c++ 支付成功回调的 方法
	public void paySuccess() {
		Cocos2dxHelper.resumeBackgroundMusic();
		if (item_id == 10) {
			CallCBigLevelScene("PaySuccess");
			CallC("PaySuccess");
		}
		else if (item_id == 1||item_id == 2||item_id == 3||item_id == 5||item_id == 6||item_id == 7||item_id == 8) {
			CallCGameScene("PaySuccess");
		}
		else {
			CallC("PaySuccess");
		}
	}

	// 结算页面 通知c++ 支付失败回调的 方法
	public void payFail(int errorcode) {
		showToast("奖励获取失败，一分钟内请勿频繁获取");
		Cocos2dxHelper.resumeBackgroundMusic();
		if (item_id == 10) {
			CallCBigLevelScene("PayFail");
			CallC("PayFail");
		}
		else if (item_id == 1||item_id == 2||item_id == 3||item_id == 5||item_id == 6||item_id == 7||item_id == 8) {
			CallCGameScene("PayFail");
		}
		else {
			CallC("PayFail");
		}
	}

	// 结算页面 取消支付时的 方法
	public void payCancle() {
		UmengSDKEvent(SDKEvent.CANCEL_SDK);
	}

	// 友盟事件入口, 目前不做处理
	public void UmengSDKEvent(int which)// 参数的含义 : 1.打开友盟 2.内购失败 3.内购取消 4.内购成功
	{
		switch (which) {
		case SDKEvent.OPEN_SDK:
			break;
		case SDKEvent.FAIL_SDK:
			break;
		case SDKEvent.CANCEL_SDK:
			break;
		case SDKEvent.SUCCESS_SDK:
			break;
		default:
			break;
		}
	}

	/**
	 * The defaults for pid, payId and the item name are reassigned on every call, so values from
	 * the previous item never carry over. Unknown item ids keep J061/P1 and an empty item name.
	 */
	public void pay(int itemId) {
		lastPayItemId = itemId;
		// Called to refresh nowPayTimes from the stored daily count, which also resets that count
		// when the day has changed.
		isPayRestraint();
		pid = "J061";
		payId = "P1";
		m_which_Item = "";
		// Set before the switch so the later paySuccess or payFail callbacks route by this item.
		item_id = itemId;
		switch (itemId) {
		case 1:
			pid = "J061";
			m_which_Item = "Item_double_score";
			break;
		case 2:
			pid = "J062";
			payId = "P2";
			m_which_Item = "Item_ignore_bomb_knife";
			break;
		case 3:
			pid = "J063";
			m_which_Item = "Item_revive";
			break;
		case 4:
			pid = "J064";
			payId = "P3";
			m_which_Item = "Item_mystic_gift";
			break;
		case 5:
			pid = "J065";
			payId = "P2";
			m_which_Item = "Item_newbie_gift";
			break;
		case 6:
			pid = "J066";
			payId = "P2";
			m_which_Item = "Item_score_knife";
			break;
		case 7:
			pid = "J067";
			m_which_Item = "Item_time";
			break;
		case 8:
			pid = "J068";
			m_which_Item = "Item_fruit";
			break;
		case 9:
			pid = "J064";
			payId = "P3";
			m_which_Item = "Item_mystic_gift";
			break;
		case 10:
			pid = "J070";
			payId = "P2";
			m_which_Item = "Item_unlock";
			break;
		case 11:
			pid = "J071";
			payId = "P3";
			m_which_Item = "Item_exit_gift";
			break;
		default:
			break;
		}
		// Folds P3 into P2, so only P1 or P2 remain afterwards; item 4, for example, ends as J064
		// with P2.
		if (payId.equals("P3")) {
			payId = "P2";
		}
		// For example, item 3 requested from "_biglevel" gives "Item_revive_1", and any other
		// scene adds no suffix.
		if (m_which_Scene.equals("_mainScene")) {
			m_which_Item += "_0";
		} else if (m_which_Scene.equals("_biglevel")) {
			m_which_Item += "_1";
		} else if (m_which_Scene.equals("_levelScene")) {
			m_which_Item += "_2";
		}
		UmengSDKEvent(SDKEvent.OPEN_SDK);
		// nowPayTimes starts the day at 9 and drops by one per counted result, so it falls below 7
		// after three counted results on the same day.
		if (nowPayTimes < 7 && !is_haiyou) { // 日购买次数 < 7 且 不是海游
			if (!zijia_click) { // 自家渠道flag为 未点击
				zijia_click = true;
				// While the flag is set, further pay calls start no new timer, so the flag stays
				// set for about three seconds after the first click.
				new Thread(new Runnable() { // 3秒后, 自家渠道的flag复位为未点击
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (zijia_click)
							zijia_click = false;
					}
				}).start();
			}
		} else if (is_haiyou) {
			// Clearing the flag makes it affect only one pay call.
			is_haiyou = false;
		}
	}

	public void Guangao(int adType) {
	}

	public void initSDK() {

			Log.e("do", "initSDK");
			// _has_initsdk is an instance field, so this body runs once per activity instance.
			if(!_has_initsdk){//初始化SDK只做一次
			_has_initsdk = true;
			try {
			Log.e("do", "initSDK SdkInit");
			}catch(Exception e1){
			Log.e("do", "initSDK fail");
			}
			}

	}

	/**
	 * The four native callbacks target, in order, the generic receiver, the big-level scene, the
	 * game scene and the main scene.
	 */
	public native void CallC(String stringFromJNI);

	public native void CallCBigLevelScene(String stringFromJNI);

	public native void CallCGameScene(String stringFromJNI);

	public native void CallCMainScene(String stringFromJNI);

	/**
	 * Constructed with the activity, so it runs messages on that thread's looper. Case 0 requests
	 * an item, 1 and 2 deliver a success or failure, 3 initializes, and 11 and 12 call Guangao.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 11:
					Guangao(4);
					break;
				case 12:
					Guangao(4);
					break;
				case 0:
					// The scene must be stored before pay, because pay reads it to choose the
					// suffix.
					m_which_Scene = msg.obj.toString();
					pay(msg.arg1);
					break;
				case 1:
					// Only a "MobPay" result consumes one unit of the daily count.
					if (msg.obj.equals("MobPay"))
						setrestraintNum(1);
					paySuccess();
					// item_id is reset after the callback so a later result with no item routes to
					// the generic CallC branch.
					item_id  = 0;
					break;
				case 2:
					// Failures with codes 10, 11 or 14 do not consume a unit of the daily count.
					if (msg.obj.equals("MobPay") && msg.arg1 != 10
							&& msg.arg1 != 14 && msg.arg1 != 11)
						setrestraintNum(1);
					payFail(msg.arg1);
					item_id  = 0;
					break;
				case 3:
					initSDK();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		activity_ = this;
		LogTool.d(this, "-- onCreate --");
		// Runtime permission requests exist only from API 23 onward; on older versions the
		// permissions are granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissionList = new ArrayList<String>();
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			checkAndRequestPermissions(permissionList);
		}
		// The screen listener is registered here and unregistered in onDestroy.
		screenListener.begin(screenStateListener);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha, a
		// 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	protected void onDestroy() {
		super.onDestroy();
		screenListener.unregisterListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LogTool.d(this, "--- onReusme ---");
		// Lifecycle calls reach the ad bridge only while a video has started and not yet finished.
		if (mActivityBridge != null) {
			// 只在视频播放中且未播完时转发给广告代理
			if (isPlayStarting && !isPlayOver) {
				mActivityBridge.onResume();
				LogTool.d(this, "--------------- mActivityBridge.onResume() ------------");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mActivityBridge != null) {
			if (isPlayStarting && !isPlayOver) {
				mActivityBridge.onPause();
			}
		}
	}

	static ExitDialog exitDialog;

	/**
	 * The union SDK shows its own exit prompt first. On confirm, a single ExitDialog is created
	 * lazily and reused, the isShowing check prevents a second show, and its exit listener
	 * finishes the activity and ends the process.
	 */
	public static void GameEnd() {
		LogTool.d(activity_, "退出游戏处理");
		VivoUnionSDK.exit(activity_, new VivoExitCallback() {
			@Override
			public void onExitCancel() {
				LogTool.d(activity_, "onExitCancel");
			}

			@Override
			public void onExitConfirm() {
				LogTool.d(activity_, "onExitConfirm");
				if (exitDialog == null) {
					exitDialog = new ExitDialog(activity_,
							R.dimen.vivo_apk_install_dlg_msg_bottom_margin);
					exitDialog.setOnExitListener(new ExitDialog.OnExitListener() {
						@Override
						public void onExit(Dialog dialog) {
							exitDialog.dismiss();
							activity_.finish();
							System.exit(0);
						}
					});
				}
				if (!exitDialog.isShowing()) {
					exitDialog.show();
				}
			}
		});
	}

	/**
	 * Posts to the UI thread, so ad listener callbacks and handlers on any thread can call it.
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Starting values of the two daily counters; each counter counts down from its value, and
	 * nowPayTimes keeps 9 until isPayRestraint first reads the stored count.
	 */
	private int dayRestraintNum = 9;
	private int AdsRestraintNum = 49;
	private int nowPayTimes = dayRestraintNum;
	private boolean is_haiyou = false;
	private String payId = "P1";
	private String pid = "J061";
	private boolean _has_initsdk = false;
	private boolean is_at_gameing = false;

	/**
	 * The daily counter resets only when the stored date (year and day of year) differs from today.
	 * The method returns true only once the stored count is below zero: 9 drops to -1 after ten
	 * decrements on the same day.
	 */
	private boolean isPayRestraint() {
		boolean canPay = false;
		Calendar now = Calendar.getInstance();
		// Encodes the date as year times 1000 plus day of year; because the day of year is at most
		// 366, two different dates never give the same value.
		int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
		SharedPreferences sharedData = getSharedPreferences("payRestraint",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = getSharedPreferences("payRestraint",
				MODE_PRIVATE).edit();
		// A stored day of 0 never matches, so the first run takes the reset branch.
		if (sharedData.getInt("day", 0) == day) {
			if (sharedData.getInt("dayRestraint", dayRestraintNum) < 0) {
				canPay = true;
			}
		} else {
			editor.putInt("day", day);
			editor.putInt("dayRestraint", dayRestraintNum);
		}
		editor.commit();
		// Read after commit, so on a new day it sees the reset value 9.
		nowPayTimes = sharedData.getInt("dayRestraint", dayRestraintNum);
		return canPay;
	}

	/**
	 * Uses the same scheme as isPayRestraint with its own preferences file and a starting count of
	 * 49.
	 */
	private boolean isAdsRestraint() {
		boolean canPay = false;
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
		SharedPreferences sharedData = getSharedPreferences("AdsRestraint",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = getSharedPreferences("AdsRestraint",
				MODE_PRIVATE).edit();
		if (sharedData.getInt("Ads", 0) == day) {
			if (sharedData.getInt("AdsRestraint", AdsRestraintNum) < 0) {
				canPay = true;
			}
		} else {
			editor.putInt("Ads", day);
			editor.putInt("AdsRestraint", AdsRestraintNum);
		}
		editor.commit();
		return canPay;
	}

	/**
	 * Subtracts num from the stored ad count without checking the day, so the reset in
	 * isAdsRestraint decides when a new day starts.
	 */
	private void setAdsNum(int num) {
		SharedPreferences.Editor editor = getSharedPreferences("AdsRestraint",
				MODE_PRIVATE).edit();
		SharedPreferences sharedData = getSharedPreferences("AdsRestraint",
				MODE_PRIVATE);
		int dayNum = sharedData.getInt("AdsRestraint", AdsRestraintNum) - num;
		editor.putInt("AdsRestraint", dayNum);
		editor.commit();
	}

	/**
	 * Subtracts num from the stored daily count; the handler always passes 1, and repeated calls
	 * can push the count below zero.
	 */
	private void setrestraintNum(int num) {
		SharedPreferences.Editor editor = getSharedPreferences("payRestraint",
				MODE_PRIVATE).edit();
		SharedPreferences sharedData = getSharedPreferences("payRestraint",
				MODE_PRIVATE);
		int dayNum = sharedData.getInt("dayRestraint", dayRestraintNum) - num;
		editor.putInt("dayRestraint", dayNum);
		editor.commit();
	}

	/**
	 * Reads a persisted flag that is false until setAdsShow stores true.
	 */
	private boolean getAdsShow() {
		SharedPreferences sharedData = getSharedPreferences("AdsShow",
				MODE_PRIVATE);
		return sharedData.getBoolean("AdsShow", false);
	}

	private void setAdsShow(boolean flag) {
		SharedPreferences.Editor editor = getSharedPreferences("AdsShow",
				MODE_PRIVATE).edit();
		editor.putBoolean("AdsShow", flag);
		editor.commit();
	}

	private boolean zijia_click = false;
	private int lastPayItemId = 0;

	/**
	 * Volume keys move the music stream by one step and show the system volume UI. Every key,
	 * volume or not, is reported as handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			break;
		}

		return true;
	}

	private boolean m_is_click = false;
	private boolean m_enterGame = false;

	/**
	 * Each screen state callback only logs.
	 */
	private ScreenListener.ScreenStateListener screenStateListener = new ScreenListener.ScreenStateListener() {
		@Override
		public void onUserPresent() {
			LogTool.e(activity_, "==== onUserPresent ====");
		}

		@Override
		public void onScreenOn() {
			LogTool.e(activity_, "==== onScreenOn ====");

		}

		@Override
		public void onScreenOff() {
			LogTool.e(activity_, "==== onScreenOff ====");

		}
	};
	
	/**
	 * Shared routing key: set by pay and AwardCall, read by paySuccess and payFail, and reset to 0
	 * by the handler after cases 1 and 2.
	 */
	private int item_id = 0;
	// 播放广告
	public static void PlayAdvertising(int awardType) {
		LogTool.e(activity_, "awardType = " + awardType);
		Message msg = new Message();
		msg.arg1 = awardType;
		msg.obj = true;
		activity_.AwardHandler.sendMessage(msg);
	}

	private Handler AwardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			// Unboxes obj as a Boolean, so any message posted here must carry one.
			boolean success = (Boolean) msg.obj;
			AwardCall(type, success);
			super.handleMessage(msg);
		}
	};

	/**
	 * Pauses the music, which paySuccess or payFail resumes, and stores the award type in item_id
	 * so the ad outcome routes to the right native callback.
	 */
	private void AwardCall(int awardType, boolean success) {
		LogTool.i(this, "awardType = " + awardType + "; success = " + success);
		Cocos2dxHelper.pauseBackgroundMusic();
		item_id = awardType;
		if(success) {
			requestVideoAD();

		} else {
			payFail(0);
		}
	}

	/**
	 * Maps an award type to its display name; types 9, 10 and unknown types keep the default name.
	 */
	private String getPropName(int awardType) {
		String result = "额外奖励";
		switch (awardType) {
			case 1:
				result = "双倍积分";
				break;
			case 2:
				result = "幻影刀";
				break;
			case 3:
				result = "复活";
				break;
			case 4:
				result = "再接再厉";
				break;
			case 5:
				result = "新手奖励";
				break;
			case 6:
				result = "水果刀";
				break;
			case 7:
				result = "时间沙漏";
				break;
			case 8:
				result = "水果盛宴";
				break;
			case 11:
				result = "免费礼包";
				break;
			default:
				break;
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void checkAndRequestPermissions(ArrayList<String> permissionList) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Works on a copy, so removing granted entries leaves the caller's list unchanged.
			ArrayList<String> mPermissionList = new ArrayList<String>(permissionList);

			Iterator<String> it = mPermissionList.iterator();
			while (it.hasNext()) {
				String permission = it.next();
				int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
				if (hasPermission == PackageManager.PERMISSION_GRANTED) {
					it.remove();
				}
			}


			// The request goes out only when at least one permission is still missing, and the
			// request code must match the case in onRequestPermissionsResult.
			if (mPermissionList.size() != 0) {
				String[] premissions = mPermissionList.toArray(new String[]{});
				requestPermissions(premissions, 0x08000008);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		permissionList.clear();
		switch (requestCode) {
			case 0x08000008: {
				boolean re_request = false;
				// Any denied permission is recorded, and the user is sent once to the app details
				// settings page with a toast.
				for (int i = 0, size = grantResults.length; i < size; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						LogTool.d(this, "权限授予成功:" + permissions[i]);
					} else {
						LogTool.e(this, "权限授予失败:" + permissions[i]);
						re_request = true;
						permissionList.add(permissions[i]);
					}
				}
				if (re_request) {
					LogTool.d(this, "用户未授权");
					Toast.makeText(this, "应用缺少必要的权限！ 请点击\"权限\"， 打开所需要的权限。 ", Toast.LENGTH_LONG).show();
					Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					i.setData(Uri.parse("package:" + getPackageName()));
					startActivity(i);
				}
				break;
			}
		}
	}

	private ActivityBridge mActivityBridge;

	//视频接口对象
	private VivoVideoAd mVivoVideoAd;

	private VideoAdResponse mVideoAdResponse;

	/**
	 * Playback flags set by the video listener; onResume and onPause read them to decide whether
	 * to forward to the bridge.
	 */
	private boolean isPlayStarting;
	private boolean isPlayOver;
	private boolean isPlayClosed;
	private boolean isPlayAward;

	/**
	 * Each call builds a new ad object with this activity's listener, and a successful load plays
	 * at once through onAdLoad.
	 */
	public void requestVideoAD() {
		// 视频广告逻辑
		String posId = Constans.VIDEO_POSITION_ID;
		VideoAdParams.Builder builder = new VideoAdParams.Builder(posId);
		mVivoVideoAd = new VivoVideoAd(this, builder.build(), videoAdListener);
		mVivoVideoAd.loadAd();
	}

	/**
	 * 广告请求监听器
	 */
	private VideoAdListener videoAdListener = new VideoAdListener() {

		//视频播放器即将播放
		@Override
		public void onVideoStart() {
			LogTool.d(activity_,"视频开始播放");
			isPlayStarting = true;
			isPlayOver = false;
			isPlayClosed = false;
		}

		//视频播放错误
		@Override
		public void onVideoError(String s) {
			LogTool.d(activity_,"视频播放错误：" + s);
			payFail(0);
		}

		//视频播放器播完
		@Override
		public void onVideoCompletion() {
			LogTool.d(activity_,"视频播放完成，奖励未发放");
			isPlayOver = true;
		}

		//播放器完播后关闭，发放奖励
		@Override
		public void onVideoCloseAfterComplete() {
			LogTool.d(activity_,"视频播放完成，点击弹窗的关闭按钮");
			// The reward is granted only on this path, when the video is closed after it has
			// played to the end; every other ending calls payFail.
			paySuccess();
			isPlayClosed = true;
			isPlayStarting = false;
		}

		//播放器未完播被关闭
		@Override
		public void onVideoClose(int i) {
			LogTool.d(activity_,"视频播放被用户中断");
			payFail(0);
		}

		//请求被拒绝
		@Override
		public void onRequestLimit() {
			LogTool.d(activity_,"onRequestLimit");
			payFail(0);
		}

		//网络问题
		@Override
		public void onNetError(String s) {
			LogTool.d(activity_,s);
			payFail(0);
		}

		//广告请求太频繁
		@Override
		public void onFrequency() {
			LogTool.d(activity_,"广告请求过于频繁");
			payFail(0);
		}

		//广告请求成功后直接播放
		@Override
		public void onAdLoad(VideoAdResponse videoADResponse) {
			LogTool.d(activity_,"广告请求成功");
			// Stores the response before playing, because playVideoAD reads the field.
			mVideoAdResponse = videoADResponse;
			playVideoAD();
		}

		//广告请求失败
		@Override
		public void onAdFailed(String s) {
			LogTool.d(activity_,"广告请求失败：" + s);
			payFail(0);
		}
	};

	public void playVideoAD() {
		// Without a loaded response the request ends as a failure, so the pending reward still
		// gets a result.
		if(mVideoAdResponse != null) {
			// 把vivo广告生命周期的Activity代理类传入广告对象使用
			setActivityBridge(mVivoVideoAd.getActivityBridge());
			mVideoAdResponse.playVideoAD(this);
		} else {
			LogTool.d(activity_,"本地没有广告");
			payFail(0);
		}
	}

	/**
	 * 存储 vivo 广告生命周期的 Activity 代理类
	 */
	public void setActivityBridge(ActivityBridge activityBridge) {

		mActivityBridge = activityBridge;
	}

	@Override
	public void onBackPressed() {
		// Back 事件先交给 vivo 广告的 Activity 代理类处理
		if(mActivityBridge == null || !mActivityBridge.onBackPressed()){
			super.onBackPressed();
		}
	}

}
