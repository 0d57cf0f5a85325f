/*
 * Shows a two-tab screen inside a TabActivity. The first tab embeds PurchaseType_NewAct (purchase
 * by category) and the second embeds PurchaseSupplier_Act (purchase by wholesaler). onCreate must
 * call init before the two tab builders, because they use the tabhost it fetches. event runs only
 * after both tabs exist. changeTab repaints every tab indicator from the current index, both at
 * start-up and from the tab-change listener, and the back image finishes the activity.
 */
package cdkj.com.mystore.ui.purchase.manger;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.PurchaseSupplier_Act;
import cdkj.com.mystore.ui.purchase.PurchaseType_NewAct;

public class PurchaseMangerAct extends TabActivity implements View.OnClickListener {
	private ImageView mIbCountBack;

	private TabHost tabhost;
	private TabWidget tabwidget;
	private TextView t1, t2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_manger);
		init();
        addBatteryInfo();
        addBatteryCharge();
		event();
		// The listener from event was registered after the tabs were added, so the first tab's
		// selected styling is applied here by hand.
		this.changeTab(0);
	}

	private void init() {
		tabhost = this.getTabHost();
		tabwidget = tabhost.getTabWidget();
		// Removes the default strip and the dividers, so only the custom backgrounds set in
		// changeTab show.
		tabwidget.setStripEnabled(false);
		tabhost.getTabWidget().setDividerDrawable(null);

		mIbCountBack = (ImageView) findViewById(R.id.ib_purchase_manger_back);
	}
	/**
	 * 按类型采购页面
	 */
	private void addBatteryInfo() {
		// Each tab gets its own inflated indicator view, inflated with no parent. changeTab later
		// finds textView1 inside it.
		View tabView = LayoutInflater.from(this).inflate(R.layout.tabhost_tab,
				null);
		t1 = (TextView) tabView.findViewById(R.id.textView1);
		t1.setText("按分类采购");

		TabHost.TabSpec spec = tabhost.newTabSpec("info");
		spec.setIndicator(tabView);
		// The tab content is a separate activity started through this intent, not a view in this
		// layout.
		Intent intentInfo = new Intent(this, PurchaseType_NewAct.class);
		spec.setContent(intentInfo);
		tabhost.addTab(spec);
	}

	/**
	 * 按批发商采购页面
	 */
	private void addBatteryCharge() {
		View tabView = LayoutInflater.from(this).inflate(R.layout.tabhost_tab,
				null);
		t2 = (TextView) tabView.findViewById(R.id.textView1);
		t2.setText("按批发商采购");

		TabHost.TabSpec spec = tabhost.newTabSpec("charge");
		spec.setIndicator(tabView);
		Intent intentInfo = new Intent(this, PurchaseSupplier_Act.class);
		spec.setContent(intentInfo);
		tabhost.addTab(spec);
	}

	private void event() {
		mIbCountBack.setOnClickListener(this);
		// 实现TabHost的切换
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Reads the index from the TabHost instead of mapping tabId, so the styling does
				// not depend on the tag strings "info" and "charge".
				int tabIndex = tabhost.getCurrentTab();
				changeTab(tabIndex);
			}
		});
	}

	/**
	 * 改变标签
	 * 
	 * @param tabIndex 当前选中的标签
	 */
	private void changeTab(int tabIndex) {
		// Walks every indicator on each change, so the previously selected tab is reset as well as
		// the new one being highlighted.
		for (int i = 0; i < tabwidget.getChildCount(); i++)
		{
			View v = tabwidget.getChildAt(i);
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
					.findViewById(R.id.textView1);
			// Index 0 gets the left-edge drawables and every other index gets the right-edge ones.
			// Selected text is white and unselected text is #FF4400.
			if (i == 0)
			{
				if (i == tabIndex) {
					v.setBackgroundResource(R.drawable.background_table);
					v.setBackgroundResource(R.drawable.pur_left_f4); // 改变tabhost的背景图片
					tv.setTextColor(Color.parseColor("#ffffff"));
				} else {
					tv.setTextColor(Color.parseColor("#FF4400"));
					v.setBackgroundResource(R.drawable.pur_left_ff);// 改变teba颜色
				}
			} else {
				if (i == tabIndex) {
					v.setBackgroundResource(R.drawable.pru_right_f4); // 改变tabhost的背景图片
					tv.setTextColor(Color.parseColor("#ffffff"));
				} else {
					tv.setTextColor(Color.parseColor("#FF4400"));
					v.setBackgroundResource(R.drawable.pur_right_ff);// 改变teba颜色
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_purchase_manger_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
