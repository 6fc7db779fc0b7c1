/*
 * Builds the margin-trading main screen as a two-level expandable menu. Groups come from
 * menuNames, and each group's children come from the childNames row at the same index. initContent
 * first calls Security.prepareSecurity and TradeLoginInfo.showLoginInfo, then builds the list. The
 * class also serves as the adapter's GroupExpandChecker: a group counts as expandable only when
 * its id is in the static checkedPositions set, which each build replaces with an empty set.
 * Header, collapse, expand and child-click listeners all receive this screen, and two methods
 * build the quit and switch-account confirmation dialogs.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GroupExpandChecker;
import com.android.dazhihui.adapter.GroupedListAdapter;
import com.android.dazhihui.model2.Item;
import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 融资融券
 * 
 */
public class MarginMenu extends WindowsManager implements
		GroupExpandChecker {
	private View headerView;
	ExpandableListViewEx expandableList;
	private GroupedListAdapter expandAdapter;
	/**
	 * Raw list of ItemList groups. The adapter is given this list before it is filled.
	 */
	ArrayList groupList;
	/**
	 * Several labels end in a space, so any code matching them by string must include it.
	 */
	private String[] menuNames = { "担保品交易", "担保品划转 ", 
			"信用交易",
			"委托撤单", "新股申购", "综合查询 " , "银证转账", "系统设置"};
		// 父项名称

	private String[][] childNames = { { "普通买入", "普通卖出" }, { "担保品划转", "担保品划转撤单" },
			{ "融资买入","卖券还款","现金还款", "融券卖出", "买券还券","现券还券" },
			{ "委托撤单" }, { "新股配号", "新股中签" }, 
			{ "资金股份", "当日委托", "历史委托",
					"当日成交",	"历史成交", "资产负债查询", "合约查询 ", "融券券源查询", "标的证券查询 ", "担保品证券查询", "资金流水"},
			{ "银行转证券", "证券转银行", "转账查询", "银行余额"},
			{ "超时保护 ", "修改交易密码", "切换账号", "退出"} };

	private String[][] extraChildNames = { { "合约查询 ", "未平仓融资查询", 
			"未平仓融券查询" }, { "标的证券查询 ", "可融资标的", "可融券标的" } };

	/**
	 * Static, so every instance shares it. It is a raw set queried with an int id, which is
	 * autoboxed to Integer, so stored entries must be Integers for contains to match.
	 */
	static Set checkedPositions;

	/**
	 * Static and takes any Activity, so screens outside this class can show the same quit prompt.
	 */
	public static void showQuitDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantmgquit)
				.setPositiveButton(R.string.confirm, new MarginQuitConfirmListener(activity))
				.setNegativeButton(R.string.cancel, new NoOpDialogListener())
				.show();
	}

	@Override
	public void initContent() {
		// Runs before the list is built, so both of these calls happen while the screen has no
		// content view set by this class yet.
		Security.prepareSecurity(this);

		TradeLoginInfo.showLoginInfo(this);
		
		initExpandableList();
	}

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public void releaseResources() {
		
	}
	
	// 处理可折叠列表
	public void initExpandableList() {
		// The screen id is set to 3050 at the start of every build.
		screenId = 3050;
		setContentView(R.layout.trademenu_expand_layout);

		CustomTitle titleBar =(CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("融资融券");

		// 下面初始化"可折叠"的界面的布局
		checkedPositions = new HashSet();
		// The header is inflated without a parent, so it gets no layout params of its own; the
		// params set below give it full width and wrap-content height.
		headerView = View.inflate(this, R.layout.ui_custom_parent, null); // 初始化头部控件
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 设置布局的大小（即大小充满父视图，而高度仅适应子视图）
		headerView.setLayoutParams(params); // 将布局和视图进行绑定

		expandableList = (ExpandableListViewEx) findViewById(R.id.listview);
		expandableList.setHeaderView(headerView); // 将头部视图。绑定到ExpandableListViewEx

		groupList = new ArrayList();
		// 创建适配器
		expandAdapter = new GroupedListAdapter(this, this, groupList);
		expandableList.setAdapter(expandAdapter);
		// Passing null removes the default group arrow.
		expandableList.setGroupIndicator(null);

		// 点击表头事件
		expandableList.setHeaderClickListener(new MarginHeaderClickListener(this));
		// 折叠视图事件
		expandableList.setOnGroupCollapseListener(new MarginGroupCollapseListener(this));
		// 扩展视图事件
		expandableList.setOnGroupExpandListener(new MarginGroupExpandListener(this));

		// 子项的点击事件
		expandableList.setOnChildClickListener(new MarginChildClickListener(this));

		// 每项填充数据
		for (int i = 0; i < menuNames.length; i++) {
			// A group's id is its index in menuNames, for example 5 for "综合查询 ".
			ItemList tmpGroup = new ItemList(menuNames[i], i);
			groupList.add(tmpGroup);
			// A null row would allow a group with no children. childNames needs at least as many
			// rows as menuNames has entries (eight each here), or the index throws.
			if (childNames[i] != null) {
				for (int j = 0; j < childNames[i].length; ++j) {
					// A child's id is group index × 100 + child index. For example, "修改交易密码" in
					// group 7 at index 1 gets 701. Ids stay distinct only while every group has
					// fewer than 100 children.
					tmpGroup.addItem(new Item(childNames[i][j], i * 100 + j));
				}
			}
		}
		
		// 默认显示二级菜单的项目
		expandableList.expandGroup(0);
		expandableList.expandGroup(1);
	}
	
	
	public void showSwitchAccountDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("你确定更换账号？")
				.setPositiveButton(R.string.confirm,
						new WindowLogoutListener(this))
				.setNegativeButton(R.string.cancel, new MarginMenuDialogListener(this))
				.show();
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void onError(Exception error) {

	}

	@Override
	public boolean isGroupExpandable(int id) {
		// Returns true only for ids added to checkedPositions since the last initExpandableList,
		// and the set is empty right after a build.
		return checkedPositions.contains(id);
	}

	@Override
	public void handleResponse(Response response) {

	}

	@Override
	public void onMenuItem(int arg0) {

	}
}
