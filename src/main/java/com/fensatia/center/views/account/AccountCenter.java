/*
 * Hosts the account center as an activity whose frame shows one page at a time. onCreate inflates
 * the layout, builds the page objects once, sizes the panel and shows the first page. renewView
 * swaps the frame's content to the page chosen by a PAGE_ constant. The back and close buttons
 * either go through renewView or finish the activity. The hot game detail page is supplied from
 * outside through setHotGameDetailPage.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.utils.ResourceUtil;

public class AccountCenter extends Activity implements View.OnClickListener {
	public static final int PAGE_ACCOUNT = 0; // account
	public static final int PAGE_PASSWORD = 1; // pwd
	public static final int PAGE_PHONE = 2; // phone
	public static final int PAGE_IDENTIFICATION = 3; // set identification
	public static final int PAGE_GIFT = 4; // gift
	
	public static final int PAGE_REDBAG = 5; // red bag

	public static final int PAGE_HOTGAME = 6; // hot game
	
	public static final int PAGE_HOTGAME_DETAIL = 7; // hot game detail
	
	public static final int PAGE_VIP = 8; // vip

	public static final int PAGE_SWITCH_ACCOUNT = 9; // switch account
	
	public static final int PAGE_SHARE = 10; // share
	
	
	private FrameLayout contentView;
	private LinearLayout drawerLayout;

	public TextView tv_title;
	private Button btn_back;
	private ImageView iv_close;

	private Activity mActivity;

	/**
	 * Page whose view is in contentView; the back button checks its type to decide between leaving
	 * and returning to the account page.
	 */
	private CenterPage currentPage;

	private AccountPage accountPage; // account
	private PasswordPage passwordPage; // pwd
	private PhonePage phonePage; // phone
	private GiftPage giftPage; // gift
	private IdentificationPage identificationPage; // identification
	private RedBagPage redBagPage; // redBag
	private HotGamePage hotGamePage;
	private HotGameDetailPage hotGameDetailPage;
	private SharePage sharePage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getInstance().getLayoutId("gamble_account"));
		mActivity = this;
		contentView = (FrameLayout) findViewById(ResourceUtil.getInstance().getId("gamble_center_view"));
		drawerLayout = (LinearLayout) findViewById(ResourceUtil.getInstance().getId("gamble_float_ll"));
		// top title and button
		tv_title = (TextView) findViewById(ResourceUtil.getInstance().getId("gamble_title"));
		btn_back = (Button) findViewById(ResourceUtil.getInstance().getId("gamble_back"));
		iv_close = (ImageView) findViewById(ResourceUtil.getInstance().getId("gamble_close"));
		btn_back.setOnClickListener(this);
		iv_close.setOnClickListener(this);

		// Each page object is built once here and reused by renewView, so switching pages keeps
		// the same instances; the hot game detail page is not built here and must be set through
		// setHotGameDetailPage before PAGE_HOTGAME_DETAIL is shown.
		accountPage = new AccountPage(this, getIntent().getBooleanExtra("IsRedBagMode", false)); // account
		passwordPage = new PasswordPage(this); // pwd
		phonePage = new PhonePage(this); // phone
		giftPage = new GiftPage(this); // gift
		identificationPage = new IdentificationPage(this);
		redBagPage = new RedBagPage(this);
		hotGamePage = new HotGamePage(this);
		sharePage = new SharePage(this);

		WindowManager wm = getWindowManager();
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		ViewGroup.LayoutParams lp = drawerLayout.getLayoutParams();
		// Panel gets 90% of the display width; multiplying before dividing keeps integer
		// precision, e.g. a 1080 px display gives 1080*18/20 = 972.
		lp.width = outSize.x * 18 / 20;
		drawerLayout.setLayoutParams(lp);

		// Both extras default to false, so a plain launch opens the account page and the red bag
		// page opens only when both are true.
		if (getIntent().getBooleanExtra("IsRedBagMode", false)
				&& getIntent().getBooleanExtra("ToRedBagPage", false)) {
			renewView(PAGE_REDBAG);
		} else {
			renewView(PAGE_ACCOUNT);
		}
	}

	/**
	 * The frame is cleared first so it holds one page's view; a number with no case here, such as
	 * PAGE_VIP or PAGE_SWITCH_ACCOUNT, leaves currentPage unchanged and re-adds that same page.
	 * Focus and onShow come only after the view is attached.
	 */
	public void renewView(int newPage) {
		contentView.removeAllViews();

		
		switch (newPage) {
		case PAGE_REDBAG:
			currentPage = redBagPage;
			
			break;
		case PAGE_ACCOUNT:
			accountPage.checkRedBagMode();
			currentPage = accountPage;
			
			break;
		case PAGE_PASSWORD:
			currentPage = passwordPage;
			
			break;
		case PAGE_PHONE:
			currentPage = phonePage;
			
			break;
		case PAGE_IDENTIFICATION:
			currentPage = identificationPage;
			
			break;
		case PAGE_GIFT:
			currentPage = giftPage;
			
			break;
		case PAGE_HOTGAME:
			currentPage = hotGamePage;
			break;
		case PAGE_HOTGAME_DETAIL:
			currentPage = hotGameDetailPage;
			break;
		case PAGE_SHARE:
			currentPage = sharePage;
			break;
		}

		contentView.addView(currentPage.getContent());
		currentPage.getContent().requestFocus();
		currentPage.onShow();
	}

	@Override
	public void onClick(View v) {
		// Back on the account page leaves the activity; on any other page it returns to the
		// account page instead.
		if (v.getId() == btn_back.getId()) {
			if (currentPage instanceof AccountPage) {
				accountPage.checkRedBagMode();
				finish();
			} else {
				renewView(PAGE_ACCOUNT);
			}
		} else if (v.getId() == iv_close.getId()) {
			accountPage.checkRedBagMode();
			finish();
		}
	}

	public void setHotGameDetailPage(HotGameDetailPage hotGameDetailPage) {
		this.hotGameDetailPage = hotGameDetailPage;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These static counters live as long as the process, not this activity, so they are set
		// back to 60 for the next launch.
		PasswordPage.coolDown = 60;
		PhonePage.coolDown = 60;
	}
	
}
