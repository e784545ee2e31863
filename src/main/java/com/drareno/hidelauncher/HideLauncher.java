/*
 * Home-screen activity that adds a lock, a step-numbered first-run guide and a hideable desktop on
 * top of the base Launcher. onCreate sends the user to the default-launcher setup when the guide
 * is done but this app isn't home. Otherwise it registers UnlockReceiver for the unlock, lock and
 * resize broadcasts. onResume routes to the app lock, permission or default-launcher screens, and
 * at guide steps 7 and 8 it locks the screen and pins a hint overlay. That overlay lives in static
 * fields that showGuestHint fills, startHiddingGuide reuses and resetGuideOverlay clears, so
 * showGuestHint must run first. Guide step 9 ends when the hidden view closes or the activity
 * pauses.
 */
package com.drareno.hidelauncher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drareno.SHOUJIYINCANG.Cling;
import com.drareno.SHOUJIYINCANG.GuideLauncher;
import com.drareno.SHOUJIYINCANG.HiddingView;
import com.drareno.SHOUJIYINCANG.Launcher;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.SHOUJIYINCANG.ResizeButton;
import com.drareno.filelog.FileLogger;
import com.drareno.hidelauncher.builtinwidget.weather.WeatherUpdateService;
import com.drareno.hidelauncher.switches.DisplayUtil;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.log.EventLogger;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.lock.LockHelper;
import com.drareno.hidelauncher.notif.NotificationGuideOverlay;
import com.drareno.hidelauncher.notif.NotifHelper;
import com.drareno.hidelauncher.notif.NotifColor;
import com.drareno.hidelauncher.charge.RechargeAlert;
import com.drareno.hidelauncher.charge.UploadService;
import com.drareno.hidelauncher.charge.ChargeHelper;
import com.drareno.hidelauncher.charge.ChargeClient;
import com.drareno.hidelauncher.charge.ChargeState;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import net.testin.android.AdManager;

public class HideLauncher extends Launcher implements Launcher.HiddingViewListener {
	/**
	 * Created on first use by getHiddingView and dropped by releaseHiddingView; attachHiddingView
	 * passes the field as it stands.
	 */
	private  HiddingView hiddingView ;
	
	/**
	 * These are static so the static startHiddingGuide can reach the overlay that showGuestHint
	 * built; all four are null until showGuestHint runs and again after resetGuideOverlay.
	 */
	public static WindowManager  overlayManager;
	public static WindowManager.LayoutParams overlayParams;
	public static  TextView guestHintView;
	public static  View congratsView;
	
	/**
	 * Bound to the looper of the thread that first loads this class, and shared by every instance
	 * for the delayed guide and tint runnables.
	 */
	public static Handler mainHandler = new Handler();
	
	public static  String guideInterruptExtra = "guide_interrupt";
	
	/**
	 * Static, so it outlives activity recreation and the interrupted-guide handling in onResume
	 * runs at most once per process.
	 */
	static  boolean firstResumePending = true;
	
	View parentView;
	
	/**
	 * Caches the workspace's parent on first call; the owner-unlock path makes it visible again.
	 */
	private View getParentView(){
		if(parentView == null){
			parentView = (View) getWorkspaceView().getParent();
		}
		return parentView;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EventLogger.log("onCreate " + this);
		
		// setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		
		 // When this redirect happens, it returns before the receiver is registered, which is why
		 // onDestroy checks unlockReceiver for null.
		 if(DeviceUtil.isGuideFinished() && !HomeAppResolver.isDefaultLauncher(this)){
			 startActivity(new Intent(this, SetDefaultGuideActivity2.class));
			 finish();
			 return ;
		 }
		 
		 if(GuideHelper.isGuideEnabled()){
			 GuideHelper.applyGuide(getWindow().getDecorView());
		 }
		 
		 // All four actions go to one receiver, and the permission argument only accepts senders
		 // that hold BROADCAST_PERMISSION.
		 IntentFilter filter = new IntentFilter("com.drareno.SHOUJIYINCANG.UNLOCK_AS_OWN");
		 filter.addAction("com.drareno.SHOUJIYINCANG.UNLOCK_AS_GUEST");
		 filter.addAction("com.drareno.SHOUJIYINCANG.LOCK");
		 filter.addAction("com.drareno.SHOUJIYINCANG.RESIZE_ICON");
		 
		 unlockReceiver = new UnlockReceiver();
		 registerReceiver(unlockReceiver, filter, BROADCAST_PERMISSION, null);
		 
		 AlarmAlertReciver.register(getApplicationContext());
		 
		 FileLogger.init(this);
		 
		 checkAutoLock();
	}
	
	/**
	 * Locks again if the stored lock timestamp is less than 5 seconds old; e.g. a timestamp 3000
	 * ms ago triggers it and one 6000 ms ago does not.
	 */
	private  void checkAutoLock(){
		 if(HomeAppResolver.isDefaultLauncher(this)  && DeviceUtil.isGuideFinished()){
			 long t = DeviceUtil.getLockTimestamp();
			 if(System.currentTimeMillis() - t < 5 * 1000L){
				 // 自动锁屏
				 LockStateManager.lockScreen(getApplicationContext());
			 }
		 }
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		
		// 100 ms after resume this removes any pending setPasswordGuideRunnable, such as the 1100
		// ms guest-unlock post, so a dialog queued before the resume never shows; onStop removes
		// the cancel if it hasn't run yet.
		mainHandler.postDelayed(cancelGuideRunnable, 100);
		
		if(DeviceUtil.isGuideFinished()){
			MobclickAgent.onResume(this);
			AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		}
		
		boolean interrupted = getIntent().getBooleanExtra(guideInterruptExtra, false);
		
		// Until the app is unlocked, every resume goes to AppLockActivity and this activity
		// finishes.
		if(!DeviceUtil.isAppUnlocked()){
			Intent intent = new Intent(this, AppLockActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		 // This opens the permission screen at its step 3 without returning, so the checks below
		 // still run.
		 if( !DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 6 && AppConfig.showPermissionGuide){
			 Intent intent  =new Intent(this, GuideOpenPermissionActivity.class);
			 intent.putExtra("step", 3);
			 startActivity(intent);
		 }
		
		 // 必须是默认Launcher
		 if(this instanceof GuideLauncher ==  false &&  !HomeAppResolver.isDefaultLauncher(this)){
			 startActivity(new Intent(this, SetDefaultGuideActivity2.class));
			 return ;
		 }
		 
		 
		 
		 // Only with the guide-interrupt extra, once per process: before step 3 it turns guide
		 // mode off, at step 3 it shows the desktop under the guide shade and restarts the hide
		 // guide, and at steps 7 or 8 it locks and shows the hint unless one is already up.
		 if(interrupted && firstResumePending){
			 if(DeviceUtil.getGuideStep() < 3){
				 GuideHelper.setGuideMode(this, false);
	 		 } 
			 
			 if(DeviceUtil.getGuideStep() == 3){
				
				 showDesktop(true);
				 findViewById(R.id.guide_shade).setVisibility(View.VISIBLE);
				 beginHideGuide();
			}
			else if(DeviceUtil.getGuideStep() == 7 || DeviceUtil.getGuideStep() == 8){
				if(guestHintView == null){
					LockStateManager.lockScreen(this);
					showGuestHint();
				}
				
			}
			else if(DeviceUtil.getGuideStep() == 8 ){
				if(guestHintView == null){
					
					if(!HomeAppResolver.isDefaultLauncher(this)){
						 startActivity(new Intent(this, SetDefaultGuideActivity2.class));
						 return ;
					 }
					 
					LockStateManager.lockScreen(this);
					showGuestHint();
				}
			}
			
			firstResumePending = false;
		}
		
		
		// Steps 7 and 8 re-lock on every resume while no hint exists; at step 7 the workspace also
		// snaps to pendingScreenId when it isn't -1.
		if(!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 7 ){
			if(guestHintView == null){
				LockStateManager.lockScreen(this);
				if(pendingScreenId != -1){
					workspace.snapToPage(workspace.getPageIndexForScreenId(pendingScreenId));
				}
				showGuestHint();
			}
			
		}
		else if(!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 8 ){
			if(guestHintView == null){
				LockStateManager.lockScreen(this);
				showGuestHint();
			}
			
		}
		
		 // The dark tint is posted 210 ms after resume, and onPause posts the light tint 200 ms
		 // after pausing.
		 if(AppConfig.tintNotificationBar){
			 mainHandler.postDelayed(darkNotifRunnable, 210);
		 }
		 
		 if(NotificationGuideOverlay.active){
			 NotificationGuideOverlay.startSteps();
		 }
		
	
	}
	
	/**
	 * Adds the hint as a system-level window placed top-centre, 40 dp down, that is neither
	 * focusable nor touch-modal, so touches outside it reach the desktop. congratsView is inflated
	 * here but only added later by startHiddingGuide, and its next button removes it again.
	 */
	private  void showGuestHint(){
		
		
		
		overlayManager  = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		overlayParams =  new WindowManager.LayoutParams();
		overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		overlayParams.width =LayoutParams.WRAP_CONTENT;
		overlayParams.height = LayoutParams.WRAP_CONTENT;
		overlayParams.format = PixelFormat.TRANSLUCENT;
		overlayParams.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		overlayParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				;
		overlayParams.y = DisplayUtil.dpToPx(getApplicationContext(), 40);
		
		guestHintView = new TextView(getApplicationContext());
		
		guestHintView.setTextAppearance(getApplicationContext(), R.style.GuideText);
		
		guestHintView.setText(getString(R.string.guide_unlock_by_guest));
		guestHintView.setBackgroundResource(R.drawable.rectangle_round_corner_white);
		guestHintView.setPadding(
				DisplayUtil.dpToPx(getApplicationContext(), 20),
				DisplayUtil.dpToPx(getApplicationContext(), 20),
				DisplayUtil.dpToPx(getApplicationContext(), 20),
				DisplayUtil.dpToPx(getApplicationContext(), 20));

		 congratsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.congatulation, null);
		 congratsView.findViewById(R.id.next_step2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					overlayManager.removeView(congratsView);
				}
			});
		 
		
		 // Step 8 swaps the guest-unlock text for the private-unlock text.
		 if(DeviceUtil.getGuideStep() == 8){
			 guestHintView.setText(getString(R.string.guide_unlock_by_private));
		}
		 
		 // After this, guestHintView is non-null, which the null checks in onResume rely on to
		 // avoid adding a second hint.
		 overlayManager.addView(guestHintView, overlayParams); 
	}
	
	
	
	

	
	 /**
	  * Inner, non-static receiver, so it can call the launcher's desktop methods; which branch
	  * runs depends on the action and on LockStateManager.immediateUnlock.
	  */
	 public class UnlockReceiver extends BroadcastReceiver{
		@Override
			public void onReceive(Context context, Intent intent) {
				if(LockStateManager.immediateUnlock && "com.drareno.SHOUJIYINCANG.UNLOCK_AS_OWN".equals(intent.getAction()) ){
					onUnlocked();
					showDesktop(true);
					getParentView().setVisibility(View.VISIBLE);
					
					// Only in lock mode 4 with the keyguard guide neither shown nor disabled; if
					// the lock_pattern_autolock setting is missing, keyguard stays true and the
					// guide starts.
					if(DeviceUtil.getLockMode() == 4 && !AppConfig.isKeyguardGuideShown()  && !AppConfig.isKeyguardDisabled()){
						boolean keyguard = true;
						try{
							keyguard = Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1;
						}catch(SettingNotFoundException e){}
						
						if(keyguard){
								// Records step 17, starts the keyguard guide, then posts the
								// dialog with no delay.
								GuideHelper.recordStep(context, 17);
								LockHelper.startKeyguardGuide(context.getApplicationContext());
								mainHandler.post(setPasswordGuideRunnable);
						}
					}
					
				}else if(!LockStateManager.immediateUnlock && "com.drareno.SHOUJIYINCANG.UNLOCK_AS_GUEST".equals(intent.getAction())){
					
					// For a guest unlock the dialog is posted 1100 ms later, and a missing setting
					// counts as enabled.
					boolean keyguard = true;
					try{
						keyguard = Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1;
					}catch(SettingNotFoundException e){
						keyguard = true;
					}
						if(!AppConfig.isKeyguardGuideShown()  && !AppConfig.isKeyguardDisabled() && keyguard){
							mainHandler.postDelayed(setPasswordGuideRunnable, 1100);
						}
					
					onUnlocked();
				}else if("com.drareno.SHOUJIYINCANG.LOCK".equals(intent.getAction())){
					
					// Hides only when hiding is enabled and the launcher state is 0.
					if(HideLauncher.this.canHide()){
						
						if(getLauncherState() == 0){
							hideDesktop(false);
						}
						
					}
					
				}else if("com.drareno.SHOUJIYINCANG.RESIZE_ICON".equals(intent.getAction())){
					// Hides the desktop first so the resize bar can be shown on its own.
					hideDesktop(true);
					ResizeButton btn = (ResizeButton) findViewById(R.id.resize_bar);
					btn.show();
				}
				
				// This block runs after whichever branch above, for every owner unlock once the
				// guide is done, even when immediateUnlock is false.
				if("com.drareno.SHOUJIYINCANG.UNLOCK_AS_OWN".equals(intent.getAction()) && DeviceUtil.isGuideFinished()){
					
				// Bands of ChargeState.remaining pick the lastDays extra: below 2025 gives 0,
				// 2025–2034 gives 1, 2035–2044 gives 2, 2045–2054 gives 3, and at 2055 or more no
				// alert opens.
				Intent it= new Intent(context,RechargeAlert.class);
				// Remind the user depending on the remaining charge
				if(ChargeState.remaining<2025)
				{
					it.putExtra("lastDays",0);
					startActivity(it);
				}
				else if(ChargeState.remaining<2035)
				{
					it.putExtra("lastDays",1);
					startActivity(it);
				}
				else if(ChargeState.remaining>=2035 && ChargeState.remaining<2045)
				{
					it.putExtra("lastDays",2);
					startActivity(it);
				}
				else if(ChargeState.remaining>=2045 && ChargeState.remaining<2055)
				{
					it.putExtra("lastDays",3);
					startActivity(it);
				}
				
				// Deduct the daily cost once per day
				long lastTime=DeviceUtil.getLastChargeTime();
				// Days are compared by DAY_OF_YEAR alone; e.g. a last charge on day 45 with today
				// being day 46 differ, so the deduction runs.
				Calendar nowcal=Calendar.getInstance();
				int nowday=nowcal.get(Calendar.DAY_OF_YEAR);
				Date lastDate=new Date(lastTime);
				nowcal.setTime(lastDate);
				int lastday=nowcal.get(Calendar.DAY_OF_YEAR);
					if(nowday!=lastday)
					{
						ChargeHelper.loadDailyCost(context);
						// Deducts only while remaining is above 2025; the charge time is updated
						// only inside this block, so at or below 2025 the check repeats on every
						// owner unlock.
						if(ChargeState.remaining>2025)
						{
							ChargeState.remaining=ChargeState.remaining-ChargeHelper.dailyCost;
							// Saves the new remaining value, then starts UploadService with type
							// "1" and cv 10.
							ChargeClient cl=new ChargeClient(context);
								cl.saveRemaining(String.valueOf(ChargeState.remaining));
									Intent i=new Intent(HideLauncher.this,UploadService.class);
									i.putExtra("type", "1");
									i.putExtra("cv",10);
									startService(i);
									// Records now, so the next owner unlock on the same day skips
									// the deduction.
									DeviceUtil.setLastChargeTime(new Date().getTime()); 
						}
					}
				
				
			
				}
				
			}
		}
	 
	 
	
	
	/**
	 * Stays null if onCreate redirected early.
	 */
	UnlockReceiver unlockReceiver;

	@Override
	protected boolean canHide() {
		return DeviceUtil.isHideEnabled();
	}

	@Override
	protected void attachHiddingView() {
		addHiddingFragment(hiddingView, this, "hidefragment");
	}

	@Override
	public void onHiddingViewOpened() {
		
	}

	@Override
	public void onHiddingViewClosed() {
		// Closing the hidden view at step 9 completes the guide, the same as pausing at that step.
		if(!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 9 ){
			
			DeviceUtil.setGuideStep(10);
			DeviceUtil.completeGuide();
			resetGuideOverlay();
		}
	}

	@Override
	public void onHiddingViewScrolled(float progress) {
		
	}

	/**
	 * Clears the background of the child at (0, 2) in the hidden view's layout, nulls the static
	 * overlay fields, and asks WeatherUpdateService for an update with an interval of 0 ms.
	 */
	public  void resetGuideOverlay(){
		// 移除模拟窗口
		 View parent = getHiddingView().getLayout().getChildAt(0, 2);
		 parent.setBackgroundResource(0);
		 
		overlayManager = null;
		guestHintView = null;
		congratsView = null;
		overlayParams = null;
		// 重设天气信息
		 
		 Intent intent = new Intent("com.drareno.SHOUJIYINCANG.ACTION_UPDATE_WEATHER");
	     intent.setComponent(new ComponentName(this, WeatherUpdateService.class));
	     intent.putExtra("updated_interval_millis", 0);
	     startService(intent);
	}
	
	
	@Override
	public void dismissFirstRunCling(View v) {
		 Cling cling = (Cling)findViewById(R.id.first_run_cling);
		 Runnable unlockDesktopRunnable = new Runnable() {
				
			@Override
			public void run() {
				 showDesktop(true);
				
			}
		};
		dismissCling(cling, unlockDesktopRunnable, FIRST_RUN_CLING_FLAG, 200, false);
	}

	@Override
	protected HiddingView getHiddingView() {
		  // Inflated and bound to dragController only once, until releaseHiddingView nulls it.
		  if(hiddingView == null){
			  hiddingView =  (HiddingView) getLayoutInflater().inflate(R.layout.hidding_view, null);
			  hiddingView.bind(this, dragController);
		  }
		return hiddingView;
	}

	@Override
	protected void releaseHiddingView() {
		hiddingView = null;
	}
	
	
	
	
	 /**
	  * Needs showGuestHint to have run with no resetGuideOverlay since, or the static fields are
	  * null. It reuses the same params as a full-width bottom window to add congratsView and
	  * remove the hint, then steps the text at 0, 500, 1000 and 1500 ms and enables the next
	  * button at 2000 ms.
	  */
	 public static   void startHiddingGuide(){
		 overlayParams.gravity = Gravity.BOTTOM;
		 overlayParams.width = LayoutParams.MATCH_PARENT;
		 overlayManager.addView(congratsView, overlayParams);
		 overlayManager.removeView(guestHintView);
		 SpannableString ss = new SpannableString(congratsView.getContext().getString(R.string.guide_hidding_view_1));
             // Shows the first three characters at 30 dip; the string needs at least three
             // characters for this span.
             ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
             
             final TextSwitcher switcher=(TextSwitcher) congratsView.findViewById(R.id.step_hint);
                    // Each view the switcher creates is a centred 25 sp TextView in dark grey.
                    switcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv=new TextView(congratsView.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                tv.setTextColor(Color.parseColor("#393c43"));
                return tv;
			}
              });
                    switcher.setText(ss);
                    
                    congratsView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 SpannableString ss = new SpannableString(congratsView.getContext().getString(R.string.guide_hidding_view_2));
				             ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							switcher.setText(ss);
						}
					}, 500);
                    
                    
                    congratsView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 SpannableString ss = new SpannableString(congratsView.getContext().getString(R.string.guide_hidding_view_3));
				             ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							switcher.setText(ss);
						}
					}, 1000);
                    
                    congratsView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 SpannableString ss = new SpannableString(congratsView.getContext().getString(R.string.guide_hidding_view_4));
				             ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							switcher.setText(ss);
						}
					}, 1500);
                    
                    // The next button is only usable after the last hint text has appeared.
                    congratsView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							congratsView.findViewById(R.id.next_step2).setEnabled(true);
							((TextView)congratsView.findViewById(R.id.next_step2)).setTextColor(Color.WHITE);
						}
					}, 2000);
                    
                    
	}
	 
	 
	 /**
	  * A dialog that can't be cancelled; "try later" records step 16, and "set now" records step
	  * 15 and opens the system new-password screen.
	  */
	 Runnable setPasswordGuideRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				CommonDialog.Builder builder = new CommonDialog.Builder(HideLauncher.this);
				builder.setTitle(R.string.disable_system_keyguard_guide_text);
				builder.setIconResource(R.drawable.bubble_question);
				builder.setNegativeButton(R.string.disable_system_keyguard_try_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GuideHelper.recordStep(HideLauncher.this, 16);
					}
				});
				builder.setPositiveButton(R.string.disable_system_keyguard_set_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GuideHelper.recordStep(HideLauncher.this, 15);
						Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
						startActivity(intent);
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
		};
	
		
		/**
		 * Posted by onResume to drop a password dialog that was queued but hasn't run yet.
		 */
		Runnable cancelGuideRunnable = new Runnable() {
			@Override
			public void run() {
				mainHandler.removeCallbacks(setPasswordGuideRunnable);
			}
		};
	
		
		@Override
		protected void onStop() {
			super.onStop();
			 // Removes the pending cancel if the activity stops within 100 ms of resuming.
			 mainHandler.removeCallbacks(cancelGuideRunnable);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			 if(AppConfig.tintNotificationBar){
				 mainHandler.postDelayed(lightNotifRunnable, 200);
			 }
			 
			 // Pausing at step 9 completes the guide and tears down the overlay state.
			 if(!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 9 ){
				DeviceUtil.setGuideStep(10);
				DeviceUtil.completeGuide();
				resetGuideOverlay();
			}
		}
		
		
		
		Runnable lightNotifRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Light state: opaque light grey colour with a transparent tint, the opposite of
				// darkNotifRunnable.
				NotifColor.setColor(0xffededed);
				NotifHelper.setTint(Color.TRANSPARENT);
			}
		};
		
		Runnable darkNotifRunnable = new Runnable() {
			
			@Override
			public void run() {
				NotifColor.setColor(Color.BLACK);
				NotifHelper.setTint(Color.BLACK);
			}
		};

		@Override
		public void onDestroy() {
			
			// Undoes the registrations made in onCreate before the base class is destroyed.
			AlarmAlertReciver.unregister();
			
			if(unlockReceiver != null){
				unregisterReceiver(unlockReceiver);
			}
			super.onDestroy();
		}
		

}
