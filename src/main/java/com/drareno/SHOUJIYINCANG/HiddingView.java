package com.drareno.SHOUJIYINCANG;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.ManageAppsActivity;
import com.drareno.hidelauncher.SettingsActivity;
import com.drareno.hidelauncher.builtinwidget.BuiltInWidgetView;
import com.drareno.hidelauncher.util.AssetUtils;
import com.drareno.hidelauncher.view.SmoothViewPager;
import com.tgx.pullsdk.view.PullSdkInfoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Panel for the hidden-apps page. It holds an auto-scrolling banner and an icon grid above a
 * 4-column hotseat, and it is the drag source for its own shortcuts.
 */
public class HiddingView extends FrameLayout implements View.OnClickListener,
		View.OnLongClickListener, InsetsListener, DragSource {
	Launcher launcher;
	DragController dragController;
	ViewPager bannerPager;
	BannerAdapter bannerAdapter;
	boolean autoScroll;
	private CellLayout contentLayout;
	private FolderInfo moreAppsItem;
	Rect insets = new Rect();
	IconCache iconProvider;
	File showDir = null;
	boolean loadingBanners = false;
	/**
	 * Delay in milliseconds between automatic banner advances. It is only overwritten from the
	 * banner JSON when autoScroll is true.
	 */
	long scrollDuration = 10000;
	private final LayoutInflater inflater;
	public HiddingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		iconProvider = LauncherHolder.getInstance().getIconCache();
		showDir = new File(getContext().getFilesDir() + "/show");
	}
	List<View> pendingViews = new ArrayList<View>();

	/**
	 * Message 0 advances the banner. Message 1 plays the appear animation on pendingViews. Message
	 * 2 removes those views from contentLayout and empties the list, so it must come after 1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 切换图片
				if (autoScroll) {
					// The adapter count is Integer.MAX_VALUE, so +1 keeps looping through the real
					// items instead of stopping at the end.
					bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
				}
				break;
			case 1: // 显示
				for (View pendingView : pendingViews) {
					pendingView.setScaleX(1);
					pendingView.setScaleY(1);
					pendingView.startAnimation(AnimationUtils.loadAnimation(
							getContext(), R.anim.rotate_appear));
					// Clears the animation 1500 ms after it starts, so the view is left in its
					// plain state.
					pendingView.postDelayed(new Runnable() {

						@Override
						public void run() {
							pendingView.clearAnimation();
						}
					}, 1500L);
				}
				break;
			case 2: // 从视图中移除
				for (View pendingView : pendingViews) {
					contentLayout.removeView(pendingView);
				}
				pendingViews.clear();
				break;
			}
		};
	};

	public HiddingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HiddingView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initLayout();
	}

	public void bind(Launcher launcher, DragController dragController) {
		this.launcher = launcher;
		this.dragController = dragController;
	}

	private void addDefaultItems() {
		ShortcutInfo item = new ShortcutInfo();
		// Screen id -301 marks items of this page. HideDropTarget accepts drops only from that
		// screen.
		item.screenId = Launcher.HIDDEN_SCREEN_ID;
		item.title = getResources().getString(R.string.app_name_settings);
		item.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
		item.intent = new Intent(getContext(), SettingsActivity.class);
		item.setIcon(IconSizeStore.createIconBitmap(iconProvider.getIcon(item.intent),
				getContext()));
		item.requiresDbUpdate = false;
		View itemView = inflateItem(R.layout.application, contentLayout,
				item);
		// Column 0, row 2, directly below the 4x2 banner at (0,0).
		CellLayout.LayoutParams cellInfo = new CellLayout.LayoutParams(0, 2, 1, 1);
		cellInfo.canReorder = false;
		contentLayout.addViewToCellLayout(itemView, -1, 110, cellInfo,
				true);
		itemView.setOnClickListener(launcher);
		// 添加banner
		cellInfo = new CellLayout.LayoutParams(0, 0, 4, 2);
		cellInfo.canReorder = false;
		// The banner spans all 4 columns and the top 2 rows. It is fixed in place because
		// canReorder is false.
		contentLayout.addViewToCellLayout(new BannerWidget(getContext()), 0,
				0, cellInfo,
				true);
		// Forced, so the task returns items even when no banner file is newer than the stored
		// timestamp. Nothing starts if a load is already running.
		loadBanners(true);
		// 添加Hotseat中的图标
		int[] iconIds = { R.drawable.ic_launcher_phone_hui,
				R.drawable.ic_launcher_contact_hui,
				R.drawable.ic_launcher_sms_hui };
		// All three icons open the same activity and differ only in the "type" extra (0, 1, 2).
		// They fill hotseat columns 0-2; column 3 is taken by the more-apps folder.
		for (int i = 0; i < iconIds.length; i++) {
			Intent linkintent = new Intent();
			linkintent.setClassName("com.drareno.hidecontacts",
					"com.drareno.hidecontacts.Launcher");
			linkintent.putExtra("pkg", "com.drareno.launcher");
			linkintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			item = new ShortcutInfo();
			item.screenId = Launcher.HIDDEN_SCREEN_ID;
			item.title = getResources().getString(R.string.application_name)
					+ getResources().getString(R.string.setting);
			item.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
			linkintent.putExtra("type", i);
			// setFlags replaces the flags set above. The result is NEW_TASK plus
			// EXCLUDE_FROM_RECENTS.
			linkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			linkintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			item.intent = linkintent;
			item.setIcon(IconSizeStore
					.createIconBitmap(iconProvider.getFullResIcon(
							getResources(), iconIds[i]),
							getContext()));
			itemView = inflateItem(R.layout.application, contentLayout, item);
			itemView.setOnClickListener(launcher);
			itemView.setOnLongClickListener(null);
			hotseatLayout.addViewToCellLayout(itemView, -1, i,
					new CellLayout.LayoutParams(i, 0, 1, 1), true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Not forced: items come back only if the JSON or an image changed since the stored
		// timestamp.
		loadBanners(false);

	}

	/**
	 * One load at a time. The flag is cleared in applyBanners once the load is done.
	 */
	private void loadBanners(boolean forceLoad) {
		if (!loadingBanners) {
			new LoadBannersTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, forceLoad);
			loadingBanners = true;
		}
	}

	/**
	 * Margins are the window insets plus the workspace padding. The hotseat gets only the bottom
	 * inset because it sits at Gravity.BOTTOM.
	 */
	void initLayout() {
		// 先设置内容布局
		contentLayout = (CellLayout) findViewById(R.id.content);
		contentLayout.removeAllViews();
		FrameLayout.LayoutParams lp = (LayoutParams) contentLayout
				.getLayoutParams();
		IconGridParams grid = LauncherHolder.getInstance().getDynamicGrid().getDeviceProfile();
		Rect pad = grid.getWorkspacePadding(IconGridParams.PORTRAIT);
		lp.leftMargin = insets.left + pad.left;
		lp.topMargin = insets.top + pad.top;
		lp.rightMargin = insets.right + pad.right;
		lp.bottomMargin = insets.bottom + pad.bottom;
		// 设置Hotseat
		hotseatLayout = (CellLayout) findViewById(R.id.hotseat);
		hotseatLayout.setGridSize(4, 1);
		lp = (LayoutParams) hotseatLayout.getLayoutParams();
		lp.leftMargin = insets.left + pad.left;
		lp.rightMargin = insets.right + pad.right;
		lp.height = grid.hotseatBarHeightPx;
		lp.bottomMargin = insets.bottom;
		lp.gravity = Gravity.BOTTOM;
		hotseatLayout.setIsHotseat(true);
		hotseatLayout.removeAllViews();
		// onFinishInflate usually runs before bind(). In that case default items appear only when
		// initLayout runs again after a launcher is bound.
		if (launcher != null) {
			addDefaultItems();

		}
	}

	/**
	 * Clicks go to this view's onClick and long clicks go to the launcher. Callers may replace
	 * either listener.
	 */
	View inflateItem(int layoutResId, ViewGroup parent, ShortcutInfo info) {
		BubbleTextView textView = (BubbleTextView) inflater.inflate(
				layoutResId, parent, false);
		textView.applyFromShortcutInfo(info, iconProvider);
		textView.setOnClickListener(this);
		textView.setOnLongClickListener(launcher);
		return textView;
	}

	/**
	 * Only the change from the previous insets is applied, so the workspace padding added in
	 * initLayout is kept. Example: top inset 24 -> 48 adds 24 to topMargin. contentLayout must
	 * already be inflated.
	 */
	@Override
	public void setInsets(Rect newInsets) {
		FrameLayout.LayoutParams lp = (LayoutParams) contentLayout
				.getLayoutParams();
		lp.topMargin += newInsets.top - insets.top;
		lp.leftMargin += newInsets.left - insets.left;
		lp.rightMargin += newInsets.right - insets.right;
		lp.bottomMargin += newInsets.bottom - insets.bottom;
		lp = (FrameLayout.LayoutParams) hotseatLayout.getLayoutParams();
		lp.topMargin += newInsets.top - insets.top;
		lp.leftMargin += newInsets.left - insets.left;
		lp.rightMargin += newInsets.right - insets.right;
		lp.bottomMargin += newInsets.bottom - insets.bottom;
		insets.set(newInsets);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only folder icons are handled here. An empty more-apps folder opens ManageAppsActivity,
		// using a scale-up animation from the icon on API 16+. Any other folder is passed to the
		// launcher.
		if (v instanceof FolderIcon) {
			Folder folder = ((FolderIcon) v).getFolder(); 
			if (folder.isMoreAppsFolder() && folder.getItemCount() == 0) {
				// 第一次点击"更多..."
				Intent intent = new Intent(getContext(),
						ManageAppsActivity.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Bundle opts = ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getMeasuredWidth(), v.getMeasuredHeight())
							.toBundle();
					launcher.startActivity(intent, opts);
				} else {
					launcher.startActivity(intent);
				}
			} else {
				launcher.onClick(v);
			}
		}
	}

	/**
	 * Returning true without acting consumes the long press when dragging is disabled or the tag
	 * is not a shortcut.
	 */
	@Override
	public boolean onLongClick(View v) {
		// 判断Launcher是否处于编辑状态
		if (!launcher.isDraggingEnabled()) {
			return true;
		}
		if (!(v.getTag() instanceof ShortcutInfo)) {
			return true;
		}
		// 处于编辑状态
		if (!v.isInTouchMode()) {
			return false;
		}
		// The original stays invisible while its drag view is moved.
		v.setVisibility(View.INVISIBLE);
		launcher.getWorkspace().onDragStartedWithItem(v);
		launcher.getWorkspace().beginDragShared(v, this);
		return true;
	}

	@Override
	public boolean supportsFlingToDelete() {
		return true;
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	/**
	 * After a failed drop the drag view is cleaned up immediately instead of after the animation.
	 */
	@Override
	public void onDropCompleted(View v, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success) {
		if (!success)
			dragObject.deferDragViewCleanupPostAnimation = false;
	}

	/**
	 * Adds the view for a specific cell.
	 */
	void placeItem(View view, long container, long screen, int x, int y,
			int spanX, int spanY, boolean insert, boolean computePosition) {

		if (view instanceof FolderIcon) {
			((FolderIcon) view).setTextVisible(true);
		}

		final CellLayout layout = getLayout(); 

		view.setOnKeyListener(new IconKeyListener());

		CellLayout.LayoutParams lp = null;
		ViewGroup.LayoutParams genericLp = view.getLayoutParams();
		if (genericLp != null && genericLp instanceof CellLayout.LayoutParams) {
			lp = (CellLayout.LayoutParams) genericLp;
			lp.cellX = x;
			lp.cellY = y;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		} else {
			lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
		}
		// Only when both spans are negative is the view freed from grid locking.
		if (spanX < 0 && spanY < 0) {
			lp.isLockedToGrid = false;
		}

		// 0 inserts the view first among the children; -1 appends it.
		final int posPolicy = insert ? 0 : -1;

		layout.addViewToCellLayout(view, posPolicy,
				LauncherModel.getCellLayoutChildId(container, screen, x, y,
						spanX, spanY), lp, !(view instanceof Folder));
		// Folders keep their own long-click handling and haptic feedback.
		if (!(view instanceof Folder)) {
			view.setHapticFeedbackEnabled(false);
			view.setOnLongClickListener(launcher);
		}

		view.setOnClickListener(launcher);

		if (view instanceof DropTarget) {
			dragController.addDropTarget((DropTarget) view);
		}
	}

	public CellLayout getLayout() { 
		return contentLayout;
	}

	private CellLayout hotseatLayout;

	public CellLayout getHotseat() {
		return hotseatLayout;
	}

	/**
	 * Fixed slot: hotseat column 3, container -101, screen -301, id -303. It uses this view's
	 * click listener so the empty-folder case above applies.
	 */
	public void addMoreAppsFolder(FolderInfo folderInfo) {
		folderInfo.cellX = 3;
		folderInfo.cellY = 0;
		folderInfo.spanX = 1;
		folderInfo.spanY = 1;
		folderInfo.container = -101L;
		folderInfo.screenId = Launcher.HIDDEN_SCREEN_ID;
		folderInfo.itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
		folderInfo.title = getResources().getString(R.string.more_apps);
		folderInfo.id = -303L;
		FolderIcon newFolder = FolderIcon.fromXml(R.layout.folder_icon, launcher,
				getLayout(), folderInfo, iconProvider);
		newFolder.getFolder().setIsMoreAppsFolder(true);
		newFolder.setOnClickListener(this);
		hotseatLayout.addViewToCellLayout(newFolder, -1, 0, new CellLayout.LayoutParams(3, 0,
				1, 1), true);
		newFolder.setTextVisible(false);
		moreAppsItem = folderInfo;
	}

	/**
	 * Items added before addMoreAppsFolder are dropped.
	 */
	public void addToMoreApps(ShortcutInfo item) {
		if (moreAppsItem != null) {
			moreAppsItem.add(item);
		}
	}

	/**
	 * 显示图片的banner
	 * 
	 */
	class BannerWidget extends BuiltInWidgetView {
		public BannerWidget(Context context) {
			super(context);
			int padding = getResources().getDimensionPixelOffset(
					R.dimen.dynamic_grid_edge_margin);
			setPadding(0, padding * 2, 0, padding * 2);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// From ACTION_DOWN on, parents may not intercept, so horizontal swipes reach the
			// pager.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				requestDisallowInterceptTouchEvent(true);
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		protected View getView() {
			// applyBanners sets an adapter only after this has assigned bannerPager.
			bannerPager = new SmoothViewPager(getContext());
			bannerPager.setBackgroundColor(Color.RED);
			return bannerPager;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * banner数据封装类
	 * 
	 */
	class BannerItem {
		String imagePath;
		String url;
		Bitmap bitmap;
	}

	/**
	 * 加载banner数据的Task
	 * 
	 */
	class LoadBannersTask extends AsyncTask<Boolean, Void, ArrayList<BannerItem>> {

		@Override
		protected ArrayList<BannerItem> doInBackground(Boolean... params) {
			return loadBannerItems(params);
		}

		@Override
		protected void onPostExecute(ArrayList<BannerItem> result) {
			applyBanners(result);
		}

		protected ArrayList<BannerItem> loadBannerItems(Boolean... params) {
			// The bundled show.zip is unpacked into the files dir only while the show directory is
			// missing.
			if (!showDir.exists()) {
				// 从Assets中取出
				AssetUtils.unzipAsset(getContext(), "show.zip", getContext()
						.getFilesDir().getPath());
			}
			File jsonFile = new File(getContext().getFilesDir()
					+ "/show/banner.json");
			// 获取banner所有图片的last modified,
			long lastModified = 0;
			// lastModified ends as the newest time across the JSON and every existing image.
			String bannerJson = null;
			if (jsonFile.isFile()) {
				lastModified = jsonFile.lastModified();
				StringBuilder sb = null;
				// 读取之
				try {
					InputStreamReader isr = new InputStreamReader(
							new FileInputStream(jsonFile), "utf-8");
					BufferedReader reader = new BufferedReader(isr);
					sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					isr.close();
					bannerJson = sb.toString();
				} catch (Exception e) {
					// On a read error, whatever text was read so far is still parsed.
					e.printStackTrace();
					// 保留已读取的内容
					if (sb != null) {
						bannerJson = sb.toString();
					}
				}
			}
			// The built-in list is used when the file is missing, unreadable or empty.
			if (TextUtils.isEmpty(bannerJson)) {
				bannerJson = "{\"autoScroll\":\"false\",\"scrollDuration\":\"10000\","
						+ "	\"bannerList\":["
						+ "  {"
						+ "		\"image\":\"/show/slider_files/banner_xiaohua.jpg\","
						+ "		\"url\":\"http://news.example/?cat=2\""
						+ "	},"
						+ "	{"
						+ "		\"image\":\"/show/slider_files/banner1.jpg\","
						+ "		\"url\":\"http://news.example/?cat=6\""
						+ "	},"
						+ "	{"
						+ "		\"image\":\"/show/slider_files/banner0.jpg\","
						+ "		\"url\":\"/show/banner/app.htm\"" + "	}]}";
			}
			// 解析之
			ArrayList<BannerItem> items = new ArrayList<HiddingView.BannerItem>();
			String[] images = {};
			String[] urls = {};
			try {
				JSONObject json = new JSONObject(bannerJson);
				// The JSON holds "false" and "10000" as strings. org.json's getBoolean and getLong
				// convert them.
				autoScroll = json.getBoolean("autoScroll");
				if (autoScroll) {
					scrollDuration = json.getLong("scrollDuration");
				}
				JSONArray children = json.getJSONArray("bannerList");
				images = new String[children.length()];
				urls = new String[children.length()];
				for (int i = 0; i < children.length(); i++) {
					JSONObject child = children.getJSONObject(i);
					// Image paths are relative to the files dir, e.g. "/show/banner0.jpg" ->
					// filesDir + "/show/banner0.jpg".
					images[i] = getContext().getFilesDir()
							+ child.getString("image");
					String url = child.getString("url");
					if (!url.startsWith("http")) {
						url = "file://" + getContext().getFilesDir() + url;
					}
					urls[i] = url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list ends before the first entry that failed to parse (its url is unset).
			for (int i = 0; i < images.length && urls[i] != null; i++) {
				String realPath = images[i];
				File imgFile = new File(realPath);
				// Entries whose image is missing are skipped, so items may be shorter than
				// bannerList, or empty.
				if (imgFile.exists()) { // 文件存在
					lastModified = Math
							.max(lastModified, imgFile.lastModified());
					BannerItem item = new BannerItem();
					item.imagePath = realPath;
					item.url = urls[i];
					items.add(item);
				}
			}
			// 比较lastModified与上次记录的时间
			boolean isNew = lastModified > DeviceUtil.getBannerTimestamp();
			// The timestamp is stored before decoding, so the next unforced load returns null
			// unless files change again.
			if (isNew) {
				DeviceUtil.setBannerTimestamp(lastModified);
			}
			// A null result tells applyBanners to keep the current adapter.
			if (params[0] || isNew) {
				// 是否需要加载图片
				for (BannerItem item : items) {
					// decodeFile returns null for an unreadable image, and that page then shows
					// nothing.
					item.bitmap = BitmapFactory.decodeFile(item.imagePath);
				}
				return items;
			}
			return null;
		}

		/**
		 * Each page change cancels any pending advance and schedules the next one after
		 * scrollDuration, so a manual swipe restarts the timer.
		 */
		protected void applyBanners(ArrayList<BannerItem> items) {
			loadingBanners = false;
			if (items != null) {
				bannerAdapter = new BannerAdapter(items);
				if (bannerPager != null) {
					bannerPager.setAdapter(bannerAdapter);
					if (autoScroll) {
						bannerPager
								.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										handler.removeMessages(0);
										// 设置显示时间
										handler.sendEmptyMessageDelayed(0,
												scrollDuration);
									}
								});
					} else {
						bannerPager.setOnPageChangeListener(null);
						handler.removeMessages(0);
					}
					// Jumps without animation to a position far from both ends.
					bannerPager.setCurrentItem(bannerAdapter.getStartPosition(),
							false);
				}
			}
		}
	}

	/**
	 * Endless pager. It reports Integer.MAX_VALUE pages when non-empty and maps each position onto
	 * the real items modulo their count.
	 */
	class BannerAdapter extends PagerAdapter {

		private int maxCount = Integer.MAX_VALUE;
		ArrayList<BannerItem> items;

		BannerAdapter(ArrayList<BannerItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return getRealCount() == 0 ? 0 : maxCount;
		}

		public int getRealCount() {
			return items.size();
		}

		public int getRealPosition(int position) {
			int count = getRealCount();
			return count != 0 ? (position % count) : 0;
		}

		/**
		 * The result is a multiple of the real count, so it maps to item 0. Example with 3 items:
		 * MAX_VALUE / 30 = 71582788, and 71582788 * 3 = 214748364.
		 */
		public int getStartPosition() {
			return getRealCount() == 0 ? 0 : (getCount() / (getRealCount() * 10))
					* getRealCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page gets a new ImageView. The view itself is the page key checked in
			// isViewFromObject.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final BannerItem item = items.get(getRealPosition(position));
			imageView.setImageBitmap(item.bitmap);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开banner对应的页面
					Intent i = new Intent(getContext(), PullSdkInfoActivity.class);
					// NEW_TASK lets the activity start from the view's context, and
					// EXCLUDE_FROM_RECENTS keeps it out of the recents list.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					i.putExtra("url", item.url);
					i.putExtra("canBack", true);
					getContext().startActivity(i);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
