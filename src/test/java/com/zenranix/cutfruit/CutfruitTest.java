/*
 * Drives the cutfruit activity under Robolectric and checks it through its side effects.
 * ShadowCutfruit replaces the native CallC methods and appends each call to a static list. The
 * library classes' log lines are counted by tag and message. Each test builds a fresh activity
 * after clearing that list, then acts through the static JniCall, PlayAdvertising and GameEnd
 * calls or through lifecycle and key calls. Work posted to the main looper runs only when idle or
 * idleFor drains it, and payment state is read through reflection and the payRestraint
 * preferences.
 */
package com.zenranix.cutfruit;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zenranix.cutfruit.util.Constans;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What cutfruit does, driven as the engine and Android drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CutfruitTest.ShadowCutfruit.class)
public class CutfruitTest {
	private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};

	/** Records what reaches the engine's native side. */
	@Implements(cutfruit.class)
	public static class ShadowCutfruit extends ShadowActivity {
		/**
		 * Static, so the tests read it without going through the shadow instance; it outlives each
		 * activity, which is why setUp clears it first.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		public void CallC(String s) {
			calls.add("CallC " + s);
		}

		@Implementation
		public void CallCBigLevelScene(String s) {
			calls.add("CallCBigLevelScene " + s);
		}

		@Implementation
		public void CallCGameScene(String s) {
			calls.add("CallCGameScene " + s);
		}
	}

	private final List<String> calls = ShadowCutfruit.calls;
	private ActivityController<cutfruit> controller;
	private cutfruit activity;

	@Before
	public void setUp() {
		calls.clear();
		// setup() runs create, start, postCreate, resume and visible, so the permission request
		// and the onResume analytics log have already happened when a test body starts.
		controller = Robolectric.buildActivity(cutfruit.class).setup();
		activity = controller.get();
	}

	private static void idle() {
		// Runs every task already due on the paused main looper; delayed tasks still wait for
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts captured entries whose tag and message match exactly, so an expected count of 1 also
	 * fails if the line was logged twice.
	 */
	private static int logged(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				n++;
			}
		}
		return n;
	}

	private SharedPreferences payRestraint() {
		return activity.getSharedPreferences("payRestraint", Context.MODE_PRIVATE);
	}

	/**
	 * Type 0 is the purchase request for item from scene; idle runs what it posted before any
	 * field or preference is read.
	 */
	private void pay(int item, String scene) {
		cutfruit.JniCall(0, item, scene);
		idle();
	}

	private void assertPay(String item, String pid, String payId) {
		assertEquals(item, ReflectionHelpers.getField(activity, "m_which_Item"));
		assertEquals(pid, ReflectionHelpers.getField(activity, "pid"));
		assertEquals(payId, ReflectionHelpers.getField(activity, "payId"));
	}

	@Test
	public void startShowsTheGameViewAsksPermissionsAndTellsAnalytics() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		String egl = "";
		// The six sizes are joined in red, green, blue, alpha, depth, stencil order, each with a
		// trailing comma, so the expected string fixes every one.
		for (String size : new String[] {"Red", "Green", "Blue", "Alpha", "Depth", "Stencil"}) {
			egl += ReflectionHelpers.getField(chooser, "m" + size + "Size") + ",";
		}
		assertEquals("5,6,5,0,16,8,", egl);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(0x08000008, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(1, logged("MobclickAgent", "onResume cutfruit"));
		controller.pause();
		assertEquals(1, logged("MobclickAgent", "onPause cutfruit"));
	}

	@Test
	public void startAsksOnlyForPermissionsNotGranted() {
		// Granting one of the two permissions before a second activity starts leaves only the
		// other in its request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
		cutfruit second = Robolectric.buildActivity(cutfruit.class).setup().get();
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE},
				shadowOf(second).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void deniedPermissionOpensTheAppSettingsAndAllGrantedOpensNothing() {
		// Drops activities started during setup, so the null check below sees only what the
		// all-granted result started.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(0x08000008, PERMISSIONS,
				new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
		// One denied entry out of two is enough to show the toast and open this package's details
		// screen in system settings.
		activity.onRequestPermissionsResult(0x08000008, PERMISSIONS,
				new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:com.zenranix.cutfruit", settings.getDataString());
	}

	@Test
	public void screenBroadcastsReachTheListenerUntilDestroy() {
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(1, logged("cutfruit", "==== onScreenOff ===="));
		// After destroy, no registered receiver may still listen for screen off; the loop also
		// passes when no receivers remain at all.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper wrapper
				: shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
		}
	}

	@Test
	public void payNamesTheItemBySceneAndFoldsP3IntoP2() {
		pay(2, "_biglevel");
		assertPay("Item_ignore_bomb_knife_1", "J062", "P2");
		pay(11, "_mainScene");
		assertPay("Item_exit_gift_0", "J071", "P2");
		pay(99, "_levelScene");
		assertPay("_2", "J061", "P1");
	}

	@Test
	public void dailyCountRenewsOnANewDayAndUnderSevenRaisesTheClickFlagFor3s() throws Exception {
		// A stored day of 1 counts as a past day, so the purchase renews the count, which reads 9
		// afterwards even though it was 2, and leaves zijia_click false.
		payRestraint().edit().putInt("day", 1).putInt("dayRestraint", 2).commit();
		pay(1, "");
		assertEquals(9, payRestraint().getInt("dayRestraint", 0));
		assertEquals(false, ReflectionHelpers.getField(activity, "zijia_click"));
		// At 6, below seven, the purchase raises zijia_click. The test waits in real time rather
		// than looper time, so the flag must drop after 3 s without the main looper being idled.
		payRestraint().edit().putInt("dayRestraint", 6).commit();
		pay(1, "");
		assertEquals(true, ReflectionHelpers.getField(activity, "zijia_click"));
		Thread.sleep(3500);
		assertEquals(false, ReflectionHelpers.getField(activity, "zijia_click"));
	}

	/**
	 * Clears the recorded calls, then sends a result: type 1 is the success case and type 2 the
	 * failure case in these tests, with its origin in from. Returns the live shared list.
	 */
	private List<String> result(int type, int item, String from) {
		calls.clear();
		cutfruit.JniCall(type, item, from);
		idle();
		return calls;
	}

	@Test
	public void payResultsReachTheEngineByItemAndMobPayUsesTheDailyCount() {
		pay(10, "");
		// Count trace: the purchase leaves 9, and a MobPay success for item 10 lowers it to 8. A
		// MobPay failure for item 3 lowers it to 7. An item 11 failure and a result from Other
		// both leave it at 7.
		assertEquals(asList("CallCBigLevelScene PaySuccess", "CallC PaySuccess"), result(1, 10, "MobPay"));
		assertEquals(8, payRestraint().getInt("dayRestraint", 0));
		assertEquals(1, logged("Cocos2dxHelper", "resumeBackgroundMusic"));
		pay(3, "");
		assertEquals(asList("CallCGameScene PayFail"), result(2, 3, "MobPay"));
		assertEquals(7, payRestraint().getInt("dayRestraint", 0));
		assertEquals("奖励获取失败，一分钟内请勿频繁获取", ShadowToast.getTextOfLatestToast());
		pay(11, "");
		assertEquals(asList("CallC PayFail"), result(2, 11, "MobPay"));
		assertEquals(7, payRestraint().getInt("dayRestraint", 0));
		assertEquals(asList("CallC PaySuccess"), result(1, 3, "Other"));
		assertEquals(7, payRestraint().getInt("dayRestraint", 0));
	}

	@Test
	public void initSdkRunsOnce() {
		// Two type-3 calls before idling must log the SDK init once, so the second call is
		// skipped.
		cutfruit.JniCall(3, 0, null);
		cutfruit.JniCall(3, 0, null);
		idle();
		assertEquals(1, logged("do", "initSDK SdkInit"));
	}

	@Test
	public void rewardedVideoPaysWhenClosedAfterCompletionAndFailsWhenClosedEarly() {
		// After 15 s of looper time VivoVideoAd marks ad 2 complete, so back gives success in the
		// game scene. Ad 4 closed at 5 s ends early and gives failure with the toast.
		cutfruit.PlayAdvertising(2);
		idle();
		assertEquals(1, logged("Cocos2dxHelper", "pauseBackgroundMusic"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		activity.onBackPressed();
		assertEquals(asList("CallCGameScene PaySuccess"), calls);
		calls.clear();
		cutfruit.PlayAdvertising(4);
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		activity.onBackPressed();
		assertEquals(asList("CallC PayFail"), calls);
		assertEquals("奖励获取失败，一分钟内请勿频繁获取", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoAdThatFailsToLoadGivesPayFail() {
		String positionId = Constans.VIDEO_POSITION_ID;
		// An empty position id makes VivoVideoAd report a load failure; finally restores the
		// static field so later tests load normally.
		Constans.VIDEO_POSITION_ID = "";
		try {
			cutfruit.PlayAdvertising(10);
			idle();
			assertEquals(asList("CallCBigLevelScene PayFail", "CallC PayFail"), calls);
		} finally {
			Constans.VIDEO_POSITION_ID = positionId;
		}
	}

	@Test
	public void playingAdTakesLifecycleUntilCompletedAndBackUntilClosed() {
		cutfruit.PlayAdvertising(1);
		idle();
		// While the ad plays, pause and resume reach its ActivityBridge. After completion a
		// further pause is not passed on, so the count stays at 1.
		controller.pause().resume();
		assertEquals(1, logged("ActivityBridge", "onPause"));
		assertEquals(1, logged("ActivityBridge", "onResume"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		controller.pause();
		assertEquals(1, logged("ActivityBridge", "onPause"));
		// The first back closes the ad and is consumed; only the second reaches the activity and
		// finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * GameEnd shows the exit prompt, fetched here as the latest AlertDialog; the button click runs
	 * the exit callback, and idle runs what it posted.
	 */
	private static void answerExitPrompt(int button) {
		cutfruit.GameEnd();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(button).performClick();
		idle();
	}

	@Test
	public void gameEndConfirmedShowsOneExitDialogAndCancelledShowsNone() {
		// exitDialog is static, so it is cleared here to keep a dialog left by another test from
		// passing these checks.
		cutfruit.exitDialog = null;
		answerExitPrompt(DialogInterface.BUTTON_NEGATIVE);
		assertNull(cutfruit.exitDialog);
		answerExitPrompt(DialogInterface.BUTTON_POSITIVE);
		ExitDialog dialog = cutfruit.exitDialog;
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.exit_button));
		// A second confirmation reuses the same ExitDialog without showing it again, so it appears
		// once among the shown dialogs.
		answerExitPrompt(DialogInterface.BUTTON_POSITIVE);
		assertSame(dialog, cutfruit.exitDialog);
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown += d == dialog ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void volumeKeysStepMusicVolumeAndEveryKeyIsConsumed() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, each volume key moves the music stream by one step; back is consumed
		// too and does not finish the activity.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(activity.isFinishing());
	}
}
