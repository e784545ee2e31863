/*
 * Hosts the desktop pages and, through abstract hooks, a private page of hidden apps at screen id
 * -301. LauncherModel supplies items from the favorites provider, and bindItem turns them into
 * views on the Workspace. Broadcast receivers react to installs, hide and show requests, relayout,
 * screen-off and unlock events. Widget listening follows start and stop, and lock watching follows
 * pause and resume. Several branches read or advance the setup guide step kept in DeviceUtil.
 */
package com.drareno.SHOUJIYINCANG;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.SetDefaultGuideActivity2;
import com.drareno.hidelauncher.SettingPromptDialog;
import com.drareno.hidelauncher.SplashActivity;
import com.drareno.hidelauncher.WantHideDialog;
import com.drareno.hidelauncher.builtinwidget.PlaceHolderWidget;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;

import java.util.ArrayList;

/**
 * The home screen: desktop pages of app icons and widgets, and (when hiding is on and the owner
 * unlocked) the private page of hidden apps left of page 0.
 */
public abstract class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Screen id that getCellLayout, onLongClick and the private page use. Desktop screens count up
	 * from 0, so this negative id cannot collide with them.
	 */
	public static final long HIDDEN_SCREEN_ID = -301L;
	public static final String ACTION_HIDE_APP = "com.drareno.SHOUJIYINCANG.HIDE_APP";
	public static final String ACTION_SHOW_APP = "com.drareno.SHOUJIYINCANG.SHOW_APP";
	public static final String ACTION_RELAYOUT_LAUNCHER = "com.drareno.SHOUJIYINCANG.ACTION_RELAYOUT_LAUNCHER";
	/** Signature permission that the senders of the app's own broadcasts hold. */
	public static final String BROADCAST_PERMISSION = "com.drareno.SHOUJIYINCANG.permission.BROADCAST";
	static final String PREFS = "launcher";
	protected static final String FIRST_RUN_CLING_FLAG = "cling_gel.first_run.dismissed";
	static final String SETTING_PROMPT_FLAG = "setting_prompt_shown";
	private static final int APPWIDGET_HOST_ID = 1024;
	private static final int REQUEST_BIND_APPWIDGET = 11;
	private static final long HIDE_GUIDE_DURATION = 3000;

	public interface HiddingViewListener {
		void onHiddingViewOpened();

		void onHiddingViewClosed();

		void onHiddingViewScrolled(float progress);
	}

	/**
	 * Runs on the main looper; message 1 records through DeviceUtil that a feedback reply arrived.
	 * Because the handler is static, onDestroy must remove this activity's pending posts from it.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DeviceUtil.setFeedbackReply(true);
			}
		}
	};

	protected Workspace workspace;
	protected DragController dragController;
	/**
	 * Screen id to open on. onResume sets it to the private page when the guide is at step 4 or
	 * later and that page exists, and to -1 otherwise.
	 */
	protected long pendingScreenId = -1;
	private DragLayer dragLayer;
	private IconCache iconCache;
	private AppWidgetHost appWidgetHost;
	private FolderInfo moreAppsInfo;
	/**
	 * Holds the widget waiting on the system bind dialog between addWidget and onActivityResult;
	 * the single field allows one pending bind at a time.
	 */
	private PendingWidgetInfo pendingBindWidget;

	private final Runnable hideGuideDoneRunnable = new Runnable() {
		@Override
		public void run() {
			onHideGuideDone();
		}
	};

	/**
	 * The filter carries the package data scheme, so hide and show broadcasts must name their
	 * package as a package: URI or they never arrive. Updates of an installed app are ignored. A
	 * fresh install is placed on the desktop, and when hiding is available and icons were added,
	 * the user is asked whether to hide it.
	 */
	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Uri data = intent.getData();
			String pkg = data != null ? data.getSchemeSpecificPart() : null;
			if (pkg == null) {
				return;
			}
			String action = intent.getAction();
			if (ACTION_HIDE_APP.equals(action)) {
				hideApp(pkg);
			} else if (ACTION_SHOW_APP.equals(action)) {
				unhideApp(pkg);
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				ArrayList<ItemInfo> added = LauncherModel.addAppToDesktop(Launcher.this, pkg);
				for (ItemInfo item : added) {
					bindItem(item);
				}
				if (canHide() && !added.isEmpty()) {
					Intent ask = new Intent(Launcher.this, WantHideDialog.class);
					ask.putExtra("packageName", pkg);
					ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(ask);
				}
			}
		}
	};

	private final BroadcastReceiver launcherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_RELAYOUT_LAUNCHER.equals(intent.getAction())) {
				bindDesktop();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && (GuideHelper.isLockEnabled(context)
					|| !DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 8)) {
				// in the guide, the guest desktop (step 8) locks again for the private pattern
				LockStateManager.lockScreen(context);
			} else if (intent.getAction().startsWith("com.drareno.SHOUJIYINCANG.UNLOCK_AS_")) {
				// the LOCK broadcast hid the desktop; any unlock, owner or guest, brings it back
				showDesktop(false);
			}
		}
	};

	/**
	 * Whether the private page may exist; bindHiddenPage and the install prompt both consult it.
	 */
	protected abstract boolean canHide();

	protected abstract void attachHiddingView();

	protected abstract HiddingView getHiddingView();

	protected abstract void releaseHiddingView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything binds, so code reaching the launcher through LauncherHolder
		// finds this instance.
		LauncherHolder.getInstance().setLauncher(this);
		iconCache = LauncherHolder.getInstance().getIconCache();
		appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
		setContentView(R.layout.launcher);
		dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		workspace = (Workspace) findViewById(R.id.workspace);
		dragController = new DragController(this);
		// The drag layer, the workspace and the drop bar all share one DragController, which must
		// exist before their setup calls.
		dragLayer.setup(dragController);
		workspace.setup(this, dragController);
		((SearchDropTargetBar) findViewById(R.id.search_drop_target_bar)).setup(this, dragController);

		// bindDesktop always creates screen 0, so even an empty provider leaves a first page.
		bindDesktop();
		bindHiddenPage();
		// developer replies to the user's feedback come back through handler message 1
		new com.umeng.fb.FeedbackAgent(this).getDefaultConversation().sync(
				new com.drareno.hidelauncher.switches.FeedbackSyncListener());

		IntentFilter packageFilter = new IntentFilter(ACTION_HIDE_APP);
		packageFilter.addAction(ACTION_SHOW_APP);
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		register(packageReceiver, packageFilter);
		IntentFilter filter = new IntentFilter(ACTION_RELAYOUT_LAUNCHER);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.drareno.SHOUJIYINCANG.UNLOCK_AS_OWN");
		filter.addAction("com.drareno.SHOUJIYINCANG.UNLOCK_AS_GUEST");
		register(launcherReceiver, filter);

		// The splash starts only on a cold start without saved state, after the guide, and when
		// this app is the default home.
		if (savedInstanceState == null && DeviceUtil.isGuideFinished() && HomeAppResolver.isDefaultLauncher(this)) {
			startActivity(new Intent(this, SplashActivity.class));
		}
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 on, the receivers are registered as not exported. On earlier versions the
		// broadcasts are accepted only from senders holding BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		appWidgetHost.startListening();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Watching stops while the launcher is in front; onPause starts it again when the lock is
		// enabled.
		if (LockStateManager.isWatching()) {
			LockStateManager.stopWatching(this);
		}
		// Guide steps 4 and 5 wait for this app to become the default home. Resuming a non-guide
		// launcher that is now the default moves the guide to step 6, or to step 7 when the
		// permission guide is off.
		if (!DeviceUtil.isGuideFinished() && (DeviceUtil.getGuideStep() == 4 || DeviceUtil.getGuideStep() == 5)
				&& !(this instanceof GuideLauncher) && HomeAppResolver.isDefaultLauncher(this)) {
			DeviceUtil.setGuideStep(AppConfig.showPermissionGuide ? 6 : 7);
		}
		pendingScreenId = !DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() >= 4
				&& workspace.hasCustomPage() ? HIDDEN_SCREEN_ID : -1;
		// The first-run cling appears after the guide until dismissCling stores
		// FIRST_RUN_CLING_FLAG.
		Cling cling = (Cling) findViewById(R.id.first_run_cling);
		if (DeviceUtil.isGuideFinished() && cling.getVisibility() != View.VISIBLE
				&& !getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(FIRST_RUN_CLING_FLAG, false)) {
			cling.setVisibility(View.VISIBLE);
			cling.bringToFront();
		}
		// once the guide is over, the prompt to copy the previous home app's layout comes once
		if (DeviceUtil.isGuideFinished() && !isFinishing()
				&& !getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(SETTING_PROMPT_FLAG, false)) {
			// The flag is written before the dialog starts, so a second resume cannot open the
			// dialog again.
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(SETTING_PROMPT_FLAG, true).apply();
			startActivity(new Intent(this, SettingPromptDialog.class));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A drag in progress is cancelled when the launcher leaves the foreground.
		dragController.cancelDrag();
		if (GuideHelper.isLockEnabled(this)) {
			LockStateManager.startWatching(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		appWidgetHost.stopListening();
	}

	@Override
	public void onDestroy() {
		// Removes the pending guide completion from the static handler so it cannot run against a
		// destroyed activity.
		handler.removeCallbacks(hideGuideDoneRunnable);
		unregisterReceiver(packageReceiver);
		unregisterReceiver(launcherReceiver);
		// A newer Launcher may already have registered itself, so the holder is cleared only if it
		// still points here.
		if (LauncherHolder.getInstance().getLauncher() == this) {
			LauncherHolder.getInstance().setLauncher(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Pressing Home while already home closes any open folder and returns to screen 0.
		if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
			dragLayer.closeFolder();
			workspace.snapToPage(workspace.getPageIndexForScreenId(0));
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open folder first, and only when none was open does it return to screen
		// 0. The activity is never finished here because super is not called.
		if (!dragLayer.closeFolder() && workspace.getCurrentPage() != workspace.getPageIndexForScreenId(0)) {
			workspace.snapToPage(workspace.getPageIndexForScreenId(0));
		}
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public View getWorkspaceView() {
		return workspace;
	}

	public DragLayer getDragLayer() {
		return dragLayer;
	}

	public int getLauncherState() {
		// 0 while the workspace is visible and 1 while hideDesktop has hidden it; dragging is
		// allowed only in state 0.
		return workspace.getVisibility() == View.VISIBLE ? 0 : 1;
	}

	public boolean isDraggingEnabled() {
		return getLauncherState() == 0;
	}

	public void exitSpringLoadedDragMode() {
		dragLayer.closeFolder();
		workspace.snapToPage(workspace.getCurrentPage());
	}

	public void showDesktop(boolean animated) {
		workspace.setVisibility(View.VISIBLE);
		if (animated) {
			fade(workspace, 0f, 1f);
		}
	}

	public void hideDesktop(boolean animated) {
		dragLayer.closeFolder();
		workspace.setVisibility(View.INVISIBLE);
		if (animated) {
			fade(workspace, 1f, 0f);
		}
	}

	private static void fade(View v, float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(300);
		v.startAnimation(anim);
	}

	/** After an unlock: the private page is there only for the owner while hiding is on. */
	public void onUnlocked() {
		// Rebinding first adds or drops the private page for the new mode. A guest then lands on
		// screen 0, while the owner at guide step 9 is shown the private page.
		bindHiddenPage();
		if (DeviceUtil.isGuestMode()) {
			workspace.setCurrentPage(workspace.getPageIndexForScreenId(0));
		} else if (!DeviceUtil.isGuideFinished() && DeviceUtil.getGuideStep() == 9) {
			workspace.snapToPage(workspace.getPageIndexForScreenId(HIDDEN_SCREEN_ID));
		}
	}

	public CellLayout getCellLayout(long container, long screenId) {
		if (screenId == HIDDEN_SCREEN_ID) {
			// The private page's CellLayout belongs to the hidding view, not to the workspace's
			// screen map.
			return getHiddingView().getLayout();
		}
		return workspace.getScreenWithId(screenId);
	}

	public static int[] getSpanForWidget(Context context, ComponentName component, int minWidth, int minHeight) {
		IconGridParams grid = LauncherHolder.getInstance().getDynamicGrid().getDeviceProfile();
		Rect pad = grid.getWorkspacePadding(IconGridParams.PORTRAIT);
		int cellWidth = (grid.widthPx - pad.left - pad.right) / grid.numColumns;
		int cellHeight = (grid.heightPx - pad.top - pad.bottom) / grid.numRows;
		Rect widgetPad = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
		// With 1080x1920 px, a 24 px edge margin and a 240 px hotseat, cells are (1080-48)/4 = 258
		// px wide and (1920-24-240)/6 = 276 px high. A widget with minWidth 250 and 8 px side
		// padding then needs ceil(266/258) = 2 columns. Both spans are clamped to between 1 and
		// the grid's size.
		int spanX = (int) Math.ceil((minWidth + widgetPad.left + widgetPad.right) / (float) cellWidth);
		int spanY = (int) Math.ceil((minHeight + widgetPad.top + widgetPad.bottom) / (float) cellHeight);
		return new int[] { Math.max(1, Math.min(grid.numColumns, spanX)), Math.max(1, Math.min(grid.numRows, spanY)) };
	}

	/** Adds a chosen widget at the given cell and span, binding an app widget id first. */
	public void addWidget(ItemInfo pending, long container, long screenId, int[] cell, int[] span, int[] loc) {
		// The placement is copied into the item first, because completeAddWidget and the bind
		// result path read it back from the item.
		pending.container = container;
		pending.screenId = screenId;
		pending.cellX = cell[0];
		pending.cellY = cell[1];
		pending.spanX = span[0];
		pending.spanY = span[1];
		if (pending instanceof PendingWidgetInfo) {
			PendingWidgetInfo info = (PendingWidgetInfo) pending;
			// A fresh id is allocated on every add; if the user refuses the bind dialog,
			// onActivityResult deletes it again.
			info.appWidgetId = appWidgetHost.allocateAppWidgetId();
			// When binding is not pre-approved, the system dialog decides, and the item waits in
			// pendingBindWidget.
			if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(info.appWidgetId, info.info.provider)) {
				completeAddWidget(info);
			} else {
				pendingBindWidget = info;
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.info.provider);
				startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
			}
		} else {
			completeAddWidget(pending);
		}
	}

	private void completeAddWidget(ItemInfo info) {
		// The item is persisted before it is bound, so it carries its provider id when the view is
		// tagged with it.
		LauncherModel.addItemToDatabase(this, info, info.container, info.screenId, info.cellX, info.cellY);
		bindItem(info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND_APPWIDGET && pendingBindWidget != null) {
			if (resultCode == RESULT_OK) {
				completeAddWidget(pendingBindWidget);
			} else {
				appWidgetHost.deleteAppWidgetId(pendingBindWidget.appWidgetId);
			}
			pendingBindWidget = null;
		}
	}

	/** Reloads the desktop pages from the provider. */
	void bindDesktop() {
		// The screen id is remembered rather than the page index, because removing and re-adding
		// screens can change indices. If that screen no longer exists, screen 0 is shown.
		long screen = workspace.getScreenIdForPageIndex(workspace.getCurrentPage());
		workspace.removeAllScreens();
		for (ItemInfo item : LauncherModel.loadDesktop(this)) {
			bindItem(item);
		}
		if (workspace.getScreenWithId(0) == null) {
			workspace.addScreen(0);
		}
		int page = workspace.getPageIndexForScreenId(screen);
		workspace.setCurrentPage(page >= 0 ? page : workspace.getPageIndexForScreenId(0));
	}

	void bindItem(ItemInfo item) {
		View view;
		if (item instanceof ShortcutInfo) {
			// Icons take this activity as their click and long-click handler; widget views get
			// neither.
			BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.application, workspace, false);
			icon.applyFromShortcutInfo((ShortcutInfo) item, iconCache);
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			view = icon;
		} else if (item instanceof PlaceholderWidgetInfo) {
			view = new PlaceHolderWidget(this);
			((PlaceholderWidgetInfo) item).hostView = view;
		} else if (item instanceof PendingBuiltinWidgetInfo) {
			try {
				// Built-in widget views are created by reflection through a constructor taking a
				// Context, and any failure is rethrown unchecked.
				view = ((PendingBuiltinWidgetInfo) item).widget.getWidgetViewClass()
						.getConstructor(Context.class).newInstance(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (item instanceof PendingWidgetInfo) {
			PendingWidgetInfo info = (PendingWidgetInfo) item;
			view = appWidgetHost.createView(this, info.appWidgetId, info.info);
		} else {
			// Items of any other type produce no view and are skipped.
			return;
		}
		view.setTag(item);
		// Every screen from 0 up to the item's screen is created, so an item on screen 3 also
		// brings screens 0 to 2 into existence.
		for (long s = 0; s <= item.screenId; s++) {
			if (workspace.getScreenWithId(s) == null) {
				workspace.addScreen(s);
			}
		}
		workspace.addInScreen(view, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
	}

	/** Adds or removes the private page: it is there when hiding is on and not in guest mode. */
	void bindHiddenPage() {
		// Guest mode never gets the private page, even when hiding is enabled.
		boolean show = canHide() && !DeviceUtil.isGuestMode();
		if (show && !workspace.hasCustomPage()) {
			getHiddingView();
			attachHiddingView();
		} else if (!show && workspace.hasCustomPage()) {
			workspace.removeCustomPage();
			releaseHiddingView();
			// Cleared with the page, since addHiddingFragment creates a new folder each time the
			// page is attached.
			moreAppsInfo = null;
		}
	}

	protected void addHiddingFragment(HiddingView view, HiddingViewListener listener, String name) {
		view.setContentDescription(name);
		view.initLayout();
		// The new more-apps folder receives every hidden app that does not fit on the page's grid.
		moreAppsInfo = new FolderInfo();
		view.addMoreAppsFolder(moreAppsInfo);
		for (ShortcutInfo info : LauncherModel.loadHiddenApps(this, null)) {
			addToHiddenPage(view, info);
		}
		workspace.addCustomPage(view, listener);
	}

	/** Places the icon in the first free cell of the private page, or in the more-apps folder. */
	private View addToHiddenPage(HiddingView view, ShortcutInfo info) {
		CellLayout layout = view.getLayout();
		int[] cell = new int[2];
		// When the page is full, the icon goes to the more-apps folder and the method returns
		// null, so callers collect views only for icons placed on the grid.
		if (!layout.findCellForSpan(cell, 1, 1)) {
			view.addToMoreApps(info);
			return null;
		}
		info.cellX = cell[0];
		info.cellY = cell[1];
		View child = view.inflateItem(R.layout.application, layout, info);
		view.placeItem(child, info.container, HIDDEN_SCREEN_ID, cell[0], cell[1], 1, 1, false, false);
		return child;
	}

	private void removeFromHiddenPage(String pkg) {
		if (!workspace.hasCustomPage()) {
			return;
		}
		CellLayout layout = getHiddingView().getLayout();
		// Walking backwards keeps the indices of children not yet visited valid after
		// removeViewAt.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			Object tag = layout.getChildAt(i).getTag();
			if (tag instanceof ShortcutInfo && pkg.equals(((ShortcutInfo) tag).getPackageName())) {
				layout.removeViewAt(i);
			}
		}
		// A copy is iterated because moreAppsInfo.remove changes the contents list.
		for (ShortcutInfo info : new ArrayList<ShortcutInfo>(moreAppsInfo.contents)) {
			if (pkg.equals(info.getPackageName())) {
				moreAppsInfo.remove(info);
			}
		}
	}

	/** Hides the app: its icons leave the desktop and appear on the private page. */
	private ArrayList<View> hideApp(String pkg) {
		ArrayList<View> views = new ArrayList<View>();
		// Nothing moves when HiddenAppsManager.hide returns false, and the empty list then tells
		// beginHideGuide there is nothing to animate.
		if (!HiddenAppsManager.hide(pkg, true)) {
			return views;
		}
		for (ItemInfo item : LauncherModel.removeAppFromDesktop(this, pkg)) {
			workspace.removeViewForTag(item);
		}
		// Without the private page, the app only leaves the desktop; its icons appear when
		// addHiddingFragment next loads all hidden apps.
		if (workspace.hasCustomPage()) {
			for (ShortcutInfo info : LauncherModel.loadHiddenApps(this, pkg)) {
				View v = addToHiddenPage(getHiddingView(), info);
				if (v != null) {
					views.add(v);
				}
			}
		}
		return views;
	}

	private void unhideApp(String pkg) {
		if (!HiddenAppsManager.unhide(pkg, true)) {
			return;
		}
		// The icons leave the private page first and then return to the desktop in the next free
		// cells.
		removeFromHiddenPage(pkg);
		for (ItemInfo item : LauncherModel.addAppToDesktop(this, pkg)) {
			bindItem(item);
		}
	}

	/** Called by ResizeButton once a new icon size is stored. */
	void onIconSizeChanged() {
		bindDesktop();
		// The private page is torn down and rebuilt so its icons are inflated again at the new
		// size, and the page the user was on is restored.
		if (workspace.hasCustomPage()) {
			int page = workspace.getCurrentPage();
			workspace.removeCustomPage();
			releaseHiddingView();
			bindHiddenPage();
			workspace.setCurrentPage(page);
		}
		showDesktop(true);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof FolderIcon) {
			Folder folder = ((FolderIcon) v).getFolder();
			if (folder.isOpen()) {
				folder.close();
			} else {
				folder.open();
			}
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof ShortcutInfo) {
			// A copy is launched, so adding NEW_TASK leaves the intent stored in the item
			// unchanged. An intent that no longer resolves shows a toast instead of starting.
			Intent intent = new Intent(((ShortcutInfo) tag).getIntent());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (getPackageManager().resolveActivity(intent, 0) == null) {
				Toast.makeText(this, R.string.la_app_not_installed, Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(intent);
		}
	}

	/** Icons of the private page drag (to HideDropTarget); desktop icons stay in place. */
	@Override
	public boolean onLongClick(View v) {
		Object tag = v.getTag();
		// Only private-page items hand the long click on to the hidding view; for desktop items it
		// returns false and the long click is not consumed.
		if (tag instanceof ItemInfo && ((ItemInfo) tag).screenId == HIDDEN_SCREEN_ID) {
			return getHiddingView().onLongClick(v);
		}
		return false;
	}

	/** Guide step 3: hides the apps chosen in the guide with the private page animation. */
	public void beginHideGuide() {
		findViewById(R.id.guide_shade).setVisibility(View.VISIBLE);
		bindHiddenPage();
		// If the private page cannot be attached, the guide skips straight to step 4.
		if (!workspace.hasCustomPage()) {
			onHideGuideDone();
			return;
		}
		HiddingView view = getHiddingView();
		for (String pkg : DeviceUtil.getRecordedHidden()) {
			for (View v : hideApp(pkg)) {
				// Each newly hidden icon starts at scale 0 and is queued on the hidding view; that
				// view's handler receives message 1 600 ms later.
				v.setScaleX(0);
				v.setScaleY(0);
				view.pendingViews.add(v);
			}
		}
		workspace.snapToPage(workspace.getPageIndexForScreenId(HIDDEN_SCREEN_ID));
		view.handler.sendEmptyMessageDelayed(1, 600);
		// The guide advances 3000 ms later through the static handler, and onDestroy removes this
		// post.
		handler.postDelayed(hideGuideDoneRunnable, HIDE_GUIDE_DURATION);
	}

	/** Guide step 4: making this app the default home comes next. */
	protected void onHideGuideDone() {
		findViewById(R.id.guide_shade).setVisibility(View.GONE);
		DeviceUtil.setGuideStep(4);
		startActivity(new Intent(this, SetDefaultGuideActivity2.class));
	}

	public void dismissCling(final Cling cling, final Runnable postAnimationCb, String flag, int duration,
			boolean restoreNavBarVisibility) {
		// A missing or already hidden cling is left alone, so the flag is written once per visible
		// cling.
		if (cling == null || cling.getVisibility() != View.VISIBLE) {
			return;
		}
		// The flag is stored and the view hidden at once; the callback runs after duration ms on
		// the cling's queue.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(flag, true).apply();
		fade(cling, 1f, 0f);
		cling.setVisibility(View.GONE);
		if (restoreNavBarVisibility) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		if (postAnimationCb != null) {
			cling.postDelayed(postAnimationCb, duration);
		}
	}

	public abstract void dismissFirstRunCling(View v);
}
