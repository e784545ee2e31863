/*
 * Builds a full-screen overlay that draws a replacement status bar with a pull-down notification
 * panel on top of SlidingUpPanelLayout. Its public static handler dispatches by message code: 1
 * and 3 add or remove a notification, 2 shows a low-memory notice, 10 refreshes the clock, 11
 * reports a closed panel, 12 opens it and 13 collapses it. Notifications are keyed by package
 * name, and each add or remove path updates the row list, the adapter, notificationsByKey and
 * iconViews together. The panel callbacks set panelExpanded, which gates the drag-handle touch
 * handling, the periodic clock refresh and collapsePanel.
 */
package com.drareno.hidelauncher.notif;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.DisplayUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StatusBarView extends FrameLayout {
	private Context context;
	private SlidingUpPanelLayout slidingLayout;
	private View dragView;
	/**
	 * screenHeight is the display height minus a 25 dp bar. panelHeight is how far the content is
	 * offset while the panel slides, and it changes with orientation.
	 */
	private int screenWidth, screenHeight, panelHeight;
	private View notificationContent;
	private LinearLayout switches, statusBarIcons;
	public LinearLayout statusBarAnim;
	public TelephoneStatusbarView telephoneView;

	private View statusBarBottom;
	private TextView ampmView, timeView, timeExtraView;
	private ListView notificationList;
	/**
	 * Rows shown by the list, in arrival order; the adapter hands these exact views to the
	 * ListView.
	 */
	private List<View> notificationViews;
	private NotificationAdapter adapter;
	private Button clearButton, settingButton;
	private StatusBarSwitch airplaneSwitch, gpsSwitch;
	private boolean panelExpanded = false;
	/**
	 * Reassigned on every construction, so it targets the most recently built instance; it is
	 * bound to the looper of the thread that ran the constructor.
	 */
	public static Handler messageHandler;
	private SharedPreferences prefs;
	/**
	 * Maps a package name to that package's current row, so the row can be found and dropped when
	 * the package posts again or its notification is removed.
	 */
	private HashMap<String, View> notificationsByKey = new HashMap<String, View>();
	private HashMap<String, View> iconViews = new HashMap<String, View>();
	/**
	 * Set by the clear button when there is at least one row to clear; the first dismissal handled
	 * after clearing ends empties the whole list and resets it.
	 */
	private boolean clearAll = false;
	/**
	 * Package and ticker of the last ticker shown, used to skip an identical ticker that arrives
	 * twice in a row.
	 */
	String lastPackage = "", lastTicker = "";
	/**
	 * True from a clear button press until the task chain runs past the last row; while it is set,
	 * dismiss callbacks leave the list alone and only update the maps and icons.
	 */
	private boolean clearing = false;
	/**
	 * Number of clear tasks started so far; task n slides out row n-1.
	 */
	private int clearIndex;
	
	Timer refreshTimer;
	TimerTask refreshTask;
	
	
	@SuppressLint("NewApi")
	public StatusBarView(final Context ctx) {
		super(ctx);
		context = ctx;
		LayoutInflater.from(ctx).inflate(R.layout.status_bar, this);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		Point size = new Point();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(size);
		ctx.getResources().getDisplayMetrics();
		screenWidth = size.x;
		// The 25 dp is subtracted so that the panel slides over the area below the bar.
		screenHeight = size.y - DisplayUtil.dpToPx(ctx, 25);
		panelHeight = screenHeight;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		int iconBarLeft = prefs.getInt("statusBarLeft", 0);
		// Saved icon strip position; the default width is 60% of the screen, e.g. 648 px on a 1080
		// px wide display.
		int iconBarWidth = prefs.getInt("statusBarWidth", (int) (screenWidth * 0.6));
		
		setBackgroundColor(Color.TRANSPARENT);
		notificationViews = new ArrayList<View>();
		adapter = new NotificationAdapter();

		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		dragView = findViewById(R.id.drag_view);
		notificationContent = findViewById(R.id.notification_content);
		switches = (LinearLayout) findViewById(R.id.switches);
		telephoneView = (TelephoneStatusbarView) findViewById(R.id.telephone_view);
		statusBarIcons = (LinearLayout) findViewById(R.id.status_bar_icons);
		statusBarAnim = (LinearLayout) findViewById(R.id.status_bar_anim);
		// 设置状态栏背景色
		Drawable drawable = NotifColor.getStatusBarBackground(ctx);
		if (drawable != null) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				statusBarIcons.setBackgroundDrawable(drawable);
			} else {
				statusBarIcons.setBackground(drawable);
			}
		}
		// Use the actual status bar height when it differs from the default 25dp
		if (NotifColor.getStatusBarHeight(ctx) != DisplayUtil.dpToPx(ctx, 25)) {
			statusBarAnim.getLayoutParams().height = NotifColor.getStatusBarHeight(ctx);
			slidingLayout.setPanelHeight(NotifColor.getStatusBarHeight(ctx));
			telephoneView.getLayoutParams().height = NotifColor.getStatusBarHeight(ctx);
		}
		statusBarBottom = findViewById(R.id.status_bar_bottom);
		// Applies the saved width and left margin to the icon strip; later changes go through
		// setIconBarLayout.
		LinearLayout.LayoutParams iconBarParams = (LinearLayout.LayoutParams) statusBarIcons.getLayoutParams();
		iconBarParams.width = iconBarWidth;
		iconBarParams.setMargins(iconBarLeft, 0, 0, 0);

		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case (1): {
						// New notification posted
						final NotifBuilder nb = (NotifBuilder) msg.obj;
						final Notification notif = nb.getNotification();
						// Outside popup mode only a ticker is shown, and only when there is ticker
						// text; in popup mode a floating copy of the notification view is shown
						// when popups are allowed and the device is not locked.
						if (!AppConfig.popupMode) {
							if (notif.tickerText != null) {
								StatusBarMsgView statusbarmsg = new StatusBarMsgView(ctx);
								// A repeat of the same package and ticker ends the whole case, so
								// no icon or row is replaced either. String.equals only matches a
								// tickerText that is itself a String with the same characters.
								if (lastPackage.equals(nb.getPackageName()) && lastTicker.equals(notif.tickerText))
									break;
								lastPackage = nb.getPackageName();
								lastTicker = notif.tickerText.toString();
								// 设置icon
								try {
									statusbarmsg.setIcon(ctx.getPackageManager().getResourcesForApplication(nb.getPackageName()).getDrawable(notif.icon));
								} catch (Resources.NotFoundException e1) {
									e1.printStackTrace();
								} catch (PackageManager.NameNotFoundException e1) {
									e1.printStackTrace();
								}
								statusbarmsg.setText(lastTicker);
								NotifColor.showTicker(ctx, statusbarmsg);
							}
						} else if (DeviceUtil.isPopupEnabled() && DeviceUtil.canShowPopup() && !LockStateManager.locked) {
							// 通知view
							final View notificationView = notif.contentView.apply(ctx, null);
							if (LockStateManager.locked) 
								NotifColor.popupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
							else
								NotifColor.popupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
							NotifColor.showPopup(ctx, notificationView, nb.getPackageName(), notif.contentIntent);
						}
						// Replaces any icon this package already has, keeping at most one icon per
						// package in the strip.
						if (iconViews.containsKey(nb.getPackageName()))
							removeIcon(nb.getPackageName());
						ImageView icon = new ImageView(ctx);
						try {
							icon.setImageDrawable(ctx.getPackageManager().getResourcesForApplication(nb.getPackageName()).getDrawable(notif.icon));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						icon.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dpToPx(ctx, 25), DisplayUtil.dpToPx(ctx, 25)));
						icon.setPadding(7, 7, 7, 7);
						addIcon(nb.getPackageName(), icon);
						// Drops the package's previous row before the new one is added below, so
						// one package does not get two rows from this path.
						if (notificationsByKey.containsKey(nb.getPackageName())) {
							notificationViews.remove(notificationsByKey.get(nb.getPackageName()));
							adapter.notifyDataSetChanged();
							notificationsByKey.remove(nb.getPackageName());
						}
						// Getting notification view as pack
						View notificationView = notif.contentView.apply(ctx, null);
						// Whether the notification is flagged as not clearable
						boolean persistent = (notif.flags | Notification.FLAG_NO_CLEAR) == notif.flags;
						NotificationPack pack = new NotificationPack(ctx, notificationView, persistent);
						// Tapping fires the content intent, collapses the panel and removes the
						// tapped view, its key and its icon; a cancelled intent throws before any
						// of these steps run.
						pack.setClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (notif.contentIntent != null)
										notif.contentIntent.send();
									slidingLayout.collapsePanel();
									notificationViews.remove(v);
									adapter.notifyDataSetChanged();
									notificationsByKey.remove(nb.getPackageName());
									statusBarIcons.removeView(iconViews.get(nb.getPackageName()));
									iconViews.remove(nb.getPackageName());
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							}
						});
						// During a clear-all run the list is left alone. Otherwise, either the
						// whole list is emptied (clearAll left over from a clear) or the package's
						// current row is removed. The key and icon are dropped in every case.
						pack.setCallback(new DismissCallback() {
							@Override
							public void onDismiss() {
								if (!clearing) {
									if (clearAll) {
										clearAll = false;
										notificationViews.clear();
										adapter.notifyDataSetChanged();
									} else {
										notificationViews.remove(notificationsByKey.get(nb.getPackageName()));
										adapter.notifyDataSetChanged();
									}
								}
								notificationsByKey.remove(nb.getPackageName());
								removeIcon(nb.getPackageName());
							}
						});
						// The list holds the swipe view rather than the raw content view, which is
						// what the clear button later casts each row to.
						notificationViews.add(pack.getSwipeView());
						adapter.notifyDataSetChanged();
						notificationsByKey.put(nb.getPackageName(), pack.getSwipeView());
						break;
					}
					case (3): {
						// Removed notification
						NotifBuilder b = (NotifBuilder) msg.obj;
						// Removal goes by package name, so it drops whatever row and icon that
						// package currently has.
						if (iconViews.containsKey(b.getPackageName()))
							removeIcon(b.getPackageName());
						if (notificationsByKey.containsKey(b.getPackageName())) {
							notificationViews.remove(notificationsByKey.get(b.getPackageName()));
							adapter.notifyDataSetChanged();
							notificationsByKey.remove(b.getPackageName());
						}
						break;
					}
					case (2): {
						// Low memory
						Notification notif;
						if (msg.obj != null)
							notif = ((NotifBuilder) msg.obj).getNotification();
						else {
							notif = new Notification();
							notif.tickerText = "11111111111111111";
						}
						if (!AppConfig.popupMode) {
							// Concatenating with an empty string turns a null ticker into the text
							// "null". The ticker is sized by byte length in the platform default
							// charset.
							String tickerText = notif.tickerText + "";
							int tickerByteLength = tickerText.getBytes().length;
							StatusBarMsgView statusbarMsg = new StatusBarMsgView(ctx);
							NotifColor.showLowMemoryTicker(ctx, statusbarMsg, tickerByteLength);
						} else {
							if (DeviceUtil.isPopupEnabled() && DeviceUtil.canShowPopup()) {
								View notificationView = LayoutInflater.from(ctx).inflate(R.layout.low_memory, null);
								TextView notifyTimeText = (TextView) notificationView.findViewById(R.id.time);
								notifyTimeText.setText(DateFormat.format("hh:mm", new Date()));
								notificationView.setPadding(0, 20, 0, 0);
								if (LockStateManager.locked)
									NotifColor.popupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
								else
									NotifColor.popupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
								NotifColor.showPopup(ctx, notificationView, ctx.getPackageName(), null);
							}

						}
						// The low-memory entry is keyed by this app's own package name, so however
						// often the message arrives it shows at most one icon and one row.
						if (!iconViews.containsKey(ctx.getPackageName())) {
							ImageView icon = new ImageView(ctx);
							icon.setImageResource(android.R.drawable.stat_notify_error);
							icon.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dpToPx(ctx, 25), DisplayUtil.dpToPx(ctx, 25)));
							icon.setPadding(7, 7, 7, 7);
							addIcon(ctx.getPackageName(), icon);
						}
						if (!notificationsByKey.containsKey(ctx.getPackageName())) {
							View notificationView = LayoutInflater.from(ctx).inflate(R.layout.low_memory, null);
							TextView notifyTimeText = (TextView) notificationView.findViewById(R.id.time);
							notifyTimeText.setText(DateFormat.format("hh:mm", new Date()));
							// Never persistent, so the clear button can slide it out.
							final NotificationPack pack = new NotificationPack(ctx, notificationView, false);
							// Opens system Settings, with FLAG_ACTIVITY_NEW_TASK so the start
							// works from a non-activity context, then removes the row, key and
							// icon.
							pack.setClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(Settings.ACTION_SETTINGS);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ctx.startActivity(it);
									slidingLayout.collapsePanel();
									notificationViews.remove(v);
									adapter.notifyDataSetChanged();
									notificationsByKey.remove(ctx.getPackageName());
									removeIcon(ctx.getPackageName());
								}
							});
							pack.setCallback(new DismissCallback() {
								@Override
								public void onDismiss() {
									if (!clearing) {
										if (clearAll) {
											clearAll = false;
											notificationViews.clear();
											adapter.notifyDataSetChanged();
										} else {
											// Removes this pack's own row directly rather than
											// looking it up by key.
											notificationViews.remove(pack.getSwipeView());
											adapter.notifyDataSetChanged();
										}
									}
									notificationsByKey.remove(ctx.getPackageName());
									removeIcon(ctx.getPackageName());
								}
							});
							notificationViews.add(pack.getSwipeView());
							adapter.notifyDataSetChanged();
							notificationsByKey.put(ctx.getPackageName(), pack.getSwipeView());
						}
						break;
					}
					// Posted by the timer task, which cannot touch views from its own thread.
					case (10):
						updateClock();
						break;
					// Sent three seconds after a collapse; reports the closed state (0) only when
					// NotifConfig.enabled.
					case (11): {
						if (NotifConfig.enabled) {
							NotifColor.setPanelState(0);
							NotifHelper.onPanelStateChanged(0);
						}
						break;
					}
					case (12): {
						// Open the notification panel
						NotifColor.expandWindow();
						statusBarBottom.setVisibility(View.VISIBLE);
						notificationContent.setVisibility(View.VISIBLE);
						// The window is enlarged and the content made visible at once; the expand
						// animation starts 500 ms later.
						slidingLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								slidingLayout.expandPanel();
							}
						}, 500);
						break;
					}
					case (13):
						slidingLayout.collapsePanel();
						break;
				}
			}
		};
		// While the panel is closed, pressing the drag handle enlarges the window and shows the
		// content so a drag can reveal it. Releasing without the panel having expanded shrinks it
		// all back. Both steps are skipped when the panel is disabled or the device is locked.
		dragView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!panelExpanded && slidingLayout.isEnabled() && !LockStateManager.isLocked()) {
							NotifColor.expandWindow();
							notificationContent.setVisibility(View.VISIBLE);
							statusBarBottom.setVisibility(View.VISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!panelExpanded && slidingLayout.isEnabled() && !LockStateManager.isLocked()) {
							NotifColor.collapseWindow();
							statusBarBottom.setVisibility(View.GONE);
							notificationContent.setVisibility(View.INVISIBLE);
						}
						break;
				}
				// Consumes the event while the panel is closed and passes it on once it is
				// expanded.
				return !panelExpanded ? true : false;
			}
		});
		slidingLayout.setEnableDragViewTouchEvents(true);
		slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Offsets the content by the part of the panel not yet open: at slideOffset 0.25
				// with panelHeight 1000, scrollY is -750, so the content is drawn 750 px lower; at
				// 1 it is 0.
				notificationContent.setScrollY(-(int) ((1 - slideOffset) * panelHeight));
			}

			@Override
			public void onPanelAnchored(View panel) {
			}

			@Override
			public void onPanelExpanded(View panel) {
				panelExpanded = true;
				// Every child of the switches container must be a StatusBarSwitch or this cast
				// throws. Re-reading the states here picks up changes made while the panel was
				// closed.
				for (int i = 0; i < switches.getChildCount(); i++)
					((StatusBarSwitch) (switches.getChildAt(i))).syncState(ctx);
				if (NotifConfig.enabled){
					NotifColor.setPanelState(1);
					NotifHelper.onPanelStateChanged(1);
				}
			}

			@Override
			public void onPanelCollapsed(View panel) {
				panelExpanded = false;
				NotifColor.collapseWindow();
				statusBarBottom.setVisibility(View.GONE);
				notificationContent.setVisibility(View.INVISIBLE);
				// Reports the closed state three seconds later through message 11.
				if (NotifConfig.enabled)
					messageHandler.sendEmptyMessageDelayed(11, 3000);
			}

			@Override
			public void onPanelHidden(View panel) {
			}
		});
		// Status bar setup
		ampmView = (TextView) findViewById(R.id.system_ampm);
		timeView = (TextView) findViewById(R.id.system_time);
		timeExtraView = (TextView) findViewById(R.id.system_time_extra);
		notificationList = (ListView) findViewById(R.id.notification_list);
		notificationList.setAdapter(adapter);
		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a clear is already running. Only rows of non-persistent
				// notifications are slid out.
				if (!clearing) {
					clearing = true;
					clearIndex = 0;
					// 划掉当前view
					int nvsize = notificationViews.size();
					// Every row is cast to SwipeView, so all rows in notificationViews must come
					// from NotificationPack.getSwipeView.
					List<NotificationPack.SwipeView> views = new ArrayList<NotificationPack.SwipeView>();
					for (int i = 0; i < nvsize; i++) {
						NotificationPack.SwipeView view = (NotificationPack.SwipeView) notificationViews.get(i);
						if (!view.isPersistent())
							views.add(view);
					}
					// With no removable rows, clearAll stays false and the first task ends the
					// chain at once, resetting clearing.
					clearAll = !views.isEmpty();
					// Rows are slid out one at a time by a chain of tasks rather than removed
					// here.
					new ClearNotificationsTask().execute(views.toArray());
				}
			}
		});
		settingButton = (Button) findViewById(R.id.setting_button);
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Settings.ACTION_SETTINGS);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(it);
				collapsePanel();
			}
		});
		airplaneSwitch = (StatusBarSwitch) findViewById(R.id.airplanemode);
		gpsSwitch = (StatusBarSwitch) findViewById(R.id.gps);
		OnClickListener collapseListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				collapsePanel();
			}
		};
		// Toggling either of these switches also closes the panel.
		airplaneSwitch.setOtherListener(collapseListener);
		gpsSwitch.setOtherListener(collapseListener);
		updateClock();
		// 创建定时器
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				if (panelExpanded) {
					Message msg = new Message();
					msg.what = 10;
					messageHandler.sendMessage(msg);
				}
			}
		};
		refreshTimer = new Timer();
		refreshTimer.schedule(refreshTask, 10000, 10000);
		// 10s更新一次通知栏时钟
	}

	/**
	 * Does nothing unless the panel is marked expanded. It clears the flag at once, and
	 * onPanelCollapsed then also clears it and hides the content.
	 */
	public void collapsePanel() {
		if (panelExpanded) {
			slidingLayout.collapsePanel();
			panelExpanded = false;
		}
	}

	private void updateClock() {
		// Produces one string such as "PM 3:07 …"; the first space-separated token is the AM/PM
		// marker and the second is the time.
		String datestring = new SimpleDateFormat("a h:mm M 月 d 日E").format(new Date());
		String[] ampmtime = datestring.split(" ");
		// Only English markers are replaced with the Chinese morning and afternoon words; other
		// markers are shown as the locale gives them.
		if ("AM".equals(ampmtime[0]))
			ampmtime[0] = "上午";
		else if ("PM".equals(ampmtime[0]))
			ampmtime[0] = "下午";

		ampmView.setText(ampmtime[0]);
		timeView.setText(ampmtime[1]);
		// The search starts at index 3, so with a two-character marker such as PM it skips the
		// first space and finds the one after the time; the rest of the string starts there.
		timeExtraView.setText(datestring.substring(datestring.indexOf(' ', 3)));
	}

	/**
	 * Gives the list the stored row views as they are, ignoring convertView, and uses positions as
	 * ids. Each change to notificationViews must be followed by notifyDataSetChanged, as every
	 * path here does.
	 */
	private class NotificationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notificationViews.size();
		}

		@Override
		public Object getItem(int pos) {
			return notificationViews.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			return notificationViews.get(pos);
		}
	}

	/**
	 * Each task bumps clearIndex, pauses 50 ms, starts the next task and returns the row at its
	 * index, which onPostExecute slides out on the main thread. The task that passes the end
	 * returns null, which resets clearing. With two rows, tasks 1 and 2 slide out rows 0 and 1,
	 * and task 3 resets the flag.
	 */
	private class ClearNotificationsTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... views) {
			try {
				clearIndex++;
				if (clearIndex > views.length)
					return null;
				Thread.sleep(50);
				new ClearNotificationsTask().execute(views);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return views[clearIndex - 1];
		}

		@Override
		protected void onPostExecute(Object param) {
			if (param == null)
				clearing = false;
			else
				((NotificationPack.SwipeView) param).slideOut();
		}
	}

	/**
	 * Keeps the map and the strip in step. Callers remove any existing icon for the package first,
	 * because put would replace the map entry while the old view stayed in the strip.
	 */
	private void addIcon(String pkg, View icon) {
		iconViews.put(pkg, icon);
		statusBarIcons.addView(icon);
	}

	/**
	 * Removes the view from the strip before dropping it from the map, since the lookup needs the
	 * entry.
	 */
	private void removeIcon(String pkg) {
		statusBarIcons.removeView(iconViews.get(pkg));
		iconViews.remove(pkg);
	}

	/**
	 * Sets the icon strip's width and left margin, then requests a redraw; it is also called on
	 * orientation changes.
	 */
	public void setIconBarLayout(int left, int width) {
		LinearLayout.LayoutParams iconBarParams = (LinearLayout.LayoutParams) statusBarIcons.getLayoutParams();
		iconBarParams.width = width;
		iconBarParams.setMargins(left, 0, 0, 0);
		statusBarIcons.setLayoutParams(iconBarParams);
		postInvalidate();
	}

	@SuppressLint("NewApi")
	public void refreshBackground() {
		// 刷新通知栏背景
		if (AppConfig.blackStatusBar) {
			statusBarIcons.setBackgroundColor(Color.BLACK);
		} else {
			Drawable drawable = NotifColor.getStatusBarBackground(context);
			if (drawable != null) {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					statusBarIcons.setBackgroundDrawable(drawable);
				} else {
					statusBarIcons.setBackground(drawable);
				}
			}
		}
	}

	/**
	 * Fills the icon strip with a plain color, replacing any drawable background.
	 */
	public void setBackground4Vivo(int color) {
		// vivo系统设置颜色
		statusBarIcons.setBackgroundColor(color);
	}

	protected interface DismissCallback {
		void onDismiss();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back is consumed here even when the panel is already closed, and it closes the panel if
		// it is open.
		if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			collapsePanel();
			return true;
		}
		return super.dispatchKeyEvent(e);
	}

	public void enablePanel() {
		slidingLayout.setEnabled(true);
	}

	/**
	 * The touch listener checks isEnabled, so disabling the layout also stops the drag handle from
	 * enlarging the window.
	 */
	public void disablePanel() {
		slidingLayout.setEnabled(false);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int iconBarLeft = prefs.getInt("statusBarLeft", 0);
		int iconBarWidth = prefs.getInt("statusBarWidth", (int) (screenWidth * 0.6));
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			panelHeight = screenWidth - DisplayUtil.dpToPx(context, 25);
			setIconBarLayout(iconBarLeft, iconBarWidth * screenHeight / screenWidth);
		} else {
			panelHeight = screenHeight;
			setIconBarLayout(iconBarLeft, iconBarWidth);
		}

	}
}
