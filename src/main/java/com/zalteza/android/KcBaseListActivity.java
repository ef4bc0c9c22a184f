/*
 * Base for contact-list screens. initContactList inflates the contacts layout and adds a search
 * header as list row 0. It binds a ContactListAdapter, registers a refresh receiver, and wires the
 * call buttons and the search box. When an empty AsyncTask completes, the alphabet side bar and a
 * floating letter-hint overlay are built on the UI thread. Tapping a letter or scrolling updates
 * the hint and the list position, and a delayed runnable hides the hint once scrolling stops.
 * Handler messages 0 and 1 mark contact loading as finished or in progress. onDestroy undoes the
 * receiver and the overlay only when initContactList has run.
 */
package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.contacts.ContactListAdapter;
import com.zalteza.android.service.CoreService;
import org.contacts.model.CallRecord;

import java.util.List;

@SuppressWarnings("deprecation")
public class KcBaseListActivity extends KcBaseLibListActivity implements
		OnScrollListener {
	private String tag = "KcBaseListActivity";
	/**
	 * Static, so every instance shares it and other classes can read it; it is true only while the
	 * search text is non-empty.
	 */
	public static boolean isFiltering = false;
	/**
	 * Starts as the same list object as CoreService.contacts and is pointed at it again when
	 * message 0 arrives; letter lookups scan this list, not the adapter's filtered rows.
	 */
	protected List contacts = CoreService.contacts;
	View letterBar;
	private View sideBar;
	private WindowManager windowManager;
	private int scrollState;
	protected ImageView backButton;
	protected ImageView settingButton;
	protected TextView titleText;
	protected TextView rightText;
	protected TextView leftText;
	protected ListView listView = null;
	public ToastHelper helper;

	private FrameLayout headerView;
	protected EditText searchEdit;
	/**
	 * -100 means no letter is highlighted yet.
	 */
	private int selectedLetterId = -100;
	private ImageView deleteImage;
	private Button customerServiceButton;
	private Button callButton;
	protected LinearLayout selectContactLayout;
	private TextView charHint;

	/**
	 * 数据适配器 数据加载显示
	 */
	public ContactListAdapter adapter;

	private TextView emptyView;
	private String currentLetter = "A";
 
	/**
	 * Used only to post view setup and the hint-hiding runnable; inherited messages still go
	 * through the inherited handler.
	 */
	private Handler uiHandler = new Handler();
	private HideHintRunnable hideHintTask = new HideHintRunnable();

	private LinearLayout leftNav;
	private LinearLayout rightNav;
	private LinearLayout rightDivider;
	private LinearLayout leftDivider;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 从保存的状态恢复且列表为空时 加载通讯录数据
		if (bundle != null && bundle.getBoolean("HomeExit")) {
			// HomeExit is written only by onSaveInstanceState, so this runs when the screen is
			// recreated from saved state; if the shared list is then empty, CoreService is asked
			// to reload.
			if (CoreService.contacts.size() == 0) {
				Logger.info(tag, "onCreate() add contacts and calllog..........");
				startLoadCallLog(context);
			}
		}
		helper = new ToastHelper(this);
	}

	private void startLoadCallLog(Context mcontext) {
		// The request is sent as a start command carrying the action string in its extras bundle.
		Intent intent = new Intent(mcontext, CoreService.class);
		Bundle bundler = new Bundle();
		bundler.putString("action", "com.kc.logic.loadcalllog");
		intent.putExtras(bundler);
		mcontext.startService(intent);
	}

	protected void initDefaultTitle() {
		initTitle(null);
	}

	protected void initTitle(String str) {
		titleText = (TextView) findViewById(R.id.sys_title_txt);
		rightText = (TextView) findViewById(R.id.title_right_txt);
		leftText = (TextView) findViewById(R.id.title_left_txt);
		leftNav = (LinearLayout) findViewById(R.id.btn_nav_left);
		rightNav = (LinearLayout) findViewById(R.id.btn_nav_right);
		backButton = (ImageView) findViewById(R.id.title_back);
		settingButton = (ImageView) findViewById(R.id.title_setting);
		leftDivider = (LinearLayout) findViewById(R.id.title_vertical_line_left);
		rightDivider = (LinearLayout) findViewById(R.id.title_vertical_line_right);
		if (str != null && !"".equals(str)) {
			titleText.setText(str);
		}
	}

	/**
	 * Must run after onCreate, because it uses context and the handler. It also sets
	 * windowManager, which onDestroy uses to decide whether contactsReceiver and the hint overlay
	 * need removing.
	 */
	protected void initContactList(boolean isEditMode) {
		setContentView(R.layout.kc_contacts);
		isFiltering = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.zalteza.android.refreshlistaction");
		iFilter.addAction("com.zalteza.android.currentloadcontentlistaction");
		registerReceiver(contactsReceiver, iFilter);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (FrameLayout) mInflater.inflate(
				R.layout.kc_contacts_editext, null);
		// 初始化联系人列表
		listView = this.getListView();
		// 将headerView加入到listview的头部
		listView.addHeaderView(headerView);
		Drawable dividerDrawable = getResources().getDrawable(
				R.drawable.ic_list_dividing_line);
		listView.setDivider(dividerDrawable);
		
		// Only the non-edit adapter is given the handler.
		if (isEditMode) {
			adapter = new ContactListAdapter(context, isEditMode);
		} else {
			adapter = new ContactListAdapter(context, isEditMode, handler);
		}
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		selectContactLayout = (LinearLayout) findViewById(R.id.select_contact_button_layout);
		// The same stored number backs both call buttons and the hotline label.
		String service_phone_str = PrefsStore.getPrefString(context,
				"service_phone");
		customerServiceButton = (Button) findViewById(R.id.customerbutton);
		callButton = (Button) findViewById(R.id.callbutton);
		deleteImage = (ImageView) findViewById(R.id.deleteImage);
		customerServiceButton.setOnClickListener(new CallClickListener(
				service_phone_str));
		callButton.setOnClickListener(new CallClickListener(service_phone_str));
		customerServiceButton.setText("客服热线：" + service_phone_str);
		searchEdit = (EditText) findViewById(R.id.cts_keyword);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		deleteImage.setOnClickListener(clearSearchListener);
		emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// InitTask does no background work. Its only effect is to run InitViewsRunnable on the UI
		// thread after this method has returned, via onPostExecute and then uiHandler.post.
		new InitTask().execute();
	}

	private void initAlphabetBar() {
		sideBar = findViewById(R.id.aazz);
		letterBar = findViewById(R.id.kc_a_z);
		int letterCount = ((LinearLayout) letterBar).getChildCount();
		// The number of letter views in the bar is passed to ListTouchListener.
		sideBar.setOnTouchListener(new ListTouchListener(this, letterCount));
	}

	/**
	 * Builds the overlay only once. It is added to the window invisible, non-focusable and
	 * non-touchable, so touches reach the list, and it stays attached until onDestroy removes it.
	 */
	private void showCharHint() {
		if (charHint == null) {
			charHint = (TextView) LayoutInflater.from(this).inflate(
					R.layout.list_popup_char_hint, null);
			charHint.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(charHint, lp);
		}
	}

	private class InitTask extends AsyncTask<Void, Object, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			uiHandler.post(new InitViewsRunnable());
		}
	}

	private class InitViewsRunnable implements Runnable {
		public void run() {
			initAlphabetBar();
			showCharHint();
		}
	}

	/**
	 * The tapped view's tag holds its letter. The tag "*" jumps to the header row and leaves the
	 * hint unchanged; any other letter shows it in the hint.
	 */
	void onLetterSelected(View view) {
		currentLetter = (String) view.getTag();
		if ("*".endsWith(currentLetter)) {
			listView.setSelection(0);
		} else {
			charHint.setText(currentLetter);
			charHint.setVisibility(View.VISIBLE);
		}
		// The previous highlight is cleared before the new one is set, so only one letter is
		// marked; -100 skips the clearing on the first tap.
		if (selectedLetterId == -100) {
			selectedLetterId = view.getId();
			findViewById(selectedLetterId).setBackgroundResource(
					R.drawable.ic_hit_point);
		} else {
			findViewById(selectedLetterId).setBackgroundResource(
					android.R.color.transparent);
			selectedLetterId = view.getId();
			findViewById(selectedLetterId).setBackgroundResource(
					R.drawable.ic_hit_point);
		}

		letterBar.setBackgroundResource(R.drawable.contact_list_scroll_long_pressed);
		uiHandler.removeCallbacks(hideHintTask);
		// Removing first keeps only one pending hide; after a tap the hint is hidden 700 ms later
		// if the list is idle.
		uiHandler.postDelayed(hideHintTask, 700);
		// Example: with sort letters A, B, B, C, tapping B finds index 1 and selects row 2. A
		// letter with no contact returns -1 and the list stays where it is.
		int index = findLetterPosition(contacts, currentLetter);
		if (index != -1) {
			// Headerview 占据了一个位置 所以index加1
			listView.setSelection(index + 1);
		}
	}

	/**
	 * Linear scan that returns the first position whose sortLetter begins with the letter,
	 * ignoring case, or -1; a contact with an empty sortLetter makes charAt throw.
	 */
	private int findLetterPosition(final List contacts, String currentLetter) {
		final int contactCount = contacts.size();
		int index = -1;
		for (int i = 0; i < contactCount; i++) {
			CallRecord contact = (CallRecord) contacts.get(i);
			if (currentLetter.equalsIgnoreCase(contact.sortLetter.charAt(0) + "")) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// windowManager is non-null only after initContactList, so both cleanups depend on it;
		// setting it to null stops them from running twice.
		if (windowManager != null) {
			unregisterReceiver(contactsReceiver);
			windowManager.removeView(charHint);
			windowManager = null;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 如果数据列表不为空 确定显示在中间位子的中心字符
		// 列表第0行是搜索头 所以数据下标减1
		if (adapter != null) {
			final int contactCount = adapter.getCount();
			// The middle visible row is half the visible count plus the first visible row.
			// Example: first 10, visible 8 gives row 14, which is data item 13 because of the
			// header. The guard then needs an adapter count of at least 14.
			if (charHint != null && (visibleItemCount >> 1) + firstVisibleItem > 0
					&& contactCount >= (visibleItemCount >> 1) + firstVisibleItem) {
				try {
					CallRecord contact = (CallRecord) adapter
							.getItem((visibleItemCount >> 1) + firstVisibleItem - 1);
					currentLetter = contact.sortLetter.substring(0, 1);
					charHint.setText(currentLetter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored so that HideHintRunnable can check, when it fires, whether scrolling has stopped.
		this.scrollState = scrollState;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// hide the letter hint after a delay
			uiHandler.removeCallbacks(hideHintTask);
			// After scrolling stops the hint waits 1000 ms, longer than the 700 ms after a letter
			// tap.
			uiHandler.postDelayed(hideHintTask, 1000);
			Logger.info(tag, " disvisible");
		} else {
			Logger.info(tag, " txtOverlay visible ");
		}
	}

	private class HideHintRunnable implements Runnable {
		/**
		 * If scrolling has restarted by the time this fires, the hint stays visible until the next
		 * idle state schedules another hide.
		 */
		public void run() {
			// 如果是静止状态 将首字母提示符隐藏
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				charHint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onMessage(final Message message) {
		super.onMessage(message);
		// Message 0 shows or hides the empty notice, points contacts at the current shared list
		// and clears any filter. Message 1 shows the loading notice, and any other what value is
		// ignored.
		switch (message.what) {
		case 0: // 加载完成
			if (CoreService.contacts.size() <= 0) {
				emptyView.setText("通讯录为空.");
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			contacts = CoreService.contacts;
			filterContacts("");
			break;
		case 1: // 正在加载
			emptyView.setText("正在加载通讯录...");
			emptyView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 为特定字符列表 应用筛选
	 */
	void filterContacts(CharSequence str) {
		// Non-empty text starts the adapter's Filter, which works asynchronously, and shows the
		// clear icon. Empty text sets the adapter on the list again, which also resets the scroll
		// position.
		if (str.length() > 0) {
			isFiltering = true;
			adapter.getFilter().filter(str);
			deleteImage.setVisibility(View.VISIBLE);
		} else {
			isFiltering = false;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			deleteImage.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Registered for two refresh actions in initContactList and unregistered in onDestroy.
	 */
	BroadcastReceiver contactsReceiver = new ListRefreshReceiver(this);
	

	/**
	 * 搜索后清除搜索栏文本
	 */
	private android.view.View.OnClickListener clearSearchListener = new SearchClearListener(this);
	private View.OnClickListener closeListener = new ListCloseClickListener(this);
	private View.OnClickListener initListener = new ListInitClickListener(this);

	
	protected void closeActivity() {
		finish();
	}

	protected void onInitialized() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.info(tag, "onSaveInstanceState");
		// Read back in onCreate to decide whether contacts must be reloaded after recreation.
		outState.putBoolean("HomeExit", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
