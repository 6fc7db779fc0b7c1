/*
 * Main trading menu screen: an expandable list of function groups, each child carrying a numeric
 * id, plus an options menu of settings pages. initView builds the groups from the default names,
 * drops the third group when TransferMenu.isEnabled is false, and opens the first two groups.
 * Three queries share one request shape and differ in packet code and tag; handleResponse tells
 * their replies apart by header value 0, 1 or 2 and shows the result in a message or dialog. The
 * queryInProgress flag lets only one fund status query run at a time and is cleared by its reply,
 * any error, or resuming the screen.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GroupExpandChecker;
import com.android.dazhihui.adapter.GroupedListAdapter;
import com.android.dazhihui.model2.Item;
import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TradeMenu extends WindowsManager implements GroupExpandChecker {

  ExpandableListViewEx listView;
  ArrayList menuItems;
  private GroupedListAdapter menuAdapter;
  private View headerView;

  /**
   * Static and thus shared by all TradeMenu instances; initView replaces it with an empty set, and
   * isGroupExpandable reports true only for group positions it holds.
   */
  static Set pendingRequests;

  private String[] groupNames;
  private String[][] childNames;
  private final String[] defaultGroupNames = {"委托下单", "委托查询", "新股申购", "银证转账", "其他业务", "系统设置"};
  private final String[][] defaultChildNames = new String[][] {{"委托买入", "委托卖出", "委托撤单"}, {"资金股份", "当日成交", "当日委托", "历史成交", "历史委托", "资金流水"},
    {"新股申购", "快捷申购", "市值配售额度", "新股配号", "新股中签", "新股日历"}, {"银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金内转", "当日内转流水",
      "历史内转流水"}, {"开放基金", "场内基金", "报价回购", "退市整理板开通", "风险警示板开通", "电子合同", "约定购回", "现金宝", "报价转让"}, {"超时保护 ", "修改交易密码", "修改资金密码", "修改通讯密码", "切换账号", "退出"}};

  /**
   * Guards queryFundStatus; cleared by a header-1 reply, onError and onResumeScreen.
   */
  private boolean queryInProgress = false;

  /**
   * Resets login flags held in TradeLoginInfo, Security, TradeLogin and TradeHelper, stops the
   * idle timer and clears the session; WindowLogoutListener calls it before returning to
   * TradeLogin.
   */
  public static void clearLoginState() {
    TradeLoginInfo.dataLoaded = false;
    com.android.dazhihui.trade.Security.verified = false;
    TradeLogin.loginMode = -1;
    TradeHelper.loaded = false;
    IdleLogoutTimer.getInstance().stop();
    TradeHelper.clearSession();
  }

  @Override
  public void refreshScreen() {
  }

  @Override
  public void initContent() {
    Security.prepareSecurity(this);
    TradeLoginInfo.showLoginInfo(this);
    initView();
  }

  @Override
  public void releaseResources() {
  }

  public void initView() {
    // Both logout listeners close this screen through finishScreenById(3050).
    screenId = 3050;
    setContentView(R.layout.trademenu_expand_layout);

    ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("普通交易");

    // 配置groupNames、childNames
    groupNames = defaultGroupNames;
    childNames = defaultChildNames;

    // 条件不满足时去掉第三个分组
    if (!TransferMenu.isEnabled()) {
      // With six groups the new array has five: old indices 0 and 1 are copied as is, then old 3
      // to 5 fill new 2 to 4, so the group at index 2 and its children are dropped. The child
      // array is cut the same way so the two stay aligned.
      String[] groupTemp = groupNames;
      groupNames = null;
      groupNames = new String[groupTemp.length - 1];
      System.arraycopy(groupTemp, 0, groupNames, 0, 2);
      System.arraycopy(groupTemp, 3, groupNames, 2, groupNames.length - 2);
      String[][] childTemp = childNames;
      childNames = null;
      childNames = new String[childTemp.length - 1][];
      System.arraycopy(childTemp, 0, childNames, 0, 2);
      System.arraycopy(childTemp, 3, childNames, 2, childNames.length - 2);
    }

    pendingRequests = new HashSet();
    headerView = View.inflate(this, R.layout.ui_custom_parent, null);
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    headerView.setLayoutParams(layoutParams);
    listView = (ExpandableListViewEx) findViewById(R.id.listview);
    listView.setHeaderView(headerView);

    menuItems = new ArrayList();
    menuAdapter = new GroupedListAdapter(this, this, menuItems);
    listView.setAdapter(menuAdapter);
    listView.setGroupIndicator(null);
    // 头部点击事件
    listView.setHeaderClickListener(new TradeMenuHeaderClickListener(this));
    listView.setOnGroupCollapseListener(new TradeMenuGroupCollapseListener(this));
    listView.setOnGroupExpandListener(new TradeMenuGroupExpandListener(this));
    // 子菜单点击事件
    listView.setOnChildClickListener(new TradeMenuChildClickListener(this));

    // Ids come from positions after any removal: without the third group, 银证转账 sits at index 2, so
    // its first child gets 2 * 100 + 0 = 200 and its ninth gets 208.
    for (int i = 0; i < groupNames.length; i++) {
      ItemList itemlist = new ItemList(groupNames[i], i);
      menuItems.add(itemlist);
      if (childNames[i] != null) {
        for (int j = 0; j < childNames[i].length; j++) {
          // 子项编号：分组序号 * 100 + 子项序号
          itemlist.addItem(new Item(childNames[i][j], i * 100 + j));
        }
      }
    }

    listView.expandGroup(0);
    listView.expandGroup(1);
  }

  public void showQuitDialog() {
    new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantwtquit).setPositiveButton(R.string.confirm, new TradeMenuQuitConfirmListener(this)).setNegativeButton(R.string.cancel, new NoOpDialogListener()).show();
  }

  /**
   * Tag 0 pairs with the header-value-0 branch of handleResponse, which reads the risk fields.
   */
  public void queryRiskLevel() {
    TradeResponse tr = TradeHelper.buildQueryPacket("12282");
    TradeBlock[] blocks = new TradeBlock[1];
    TradeBlock block1 = new TradeBlock(tr.toBytes());
    blocks[0] = block1;
    Request request = new Request(blocks, 21000, screenId);
    sendRequest(request, 0);
  }

  private void showRiskDialog(String message) {
    new AlertDialog.Builder(this).setMessage(message).setTitle("退市板开通").setPositiveButton("签署", new TradeMenuSignConfirmListener(this)).setNegativeButton(R.string.cancel, new NoOpDialogListener()).show();
  }

  public void queryFundStatus() {
    // A call while one query is pending returns without sending anything.
    if (queryInProgress == false) {
      queryInProgress = true;
      TradeResponse tr = TradeHelper.buildQueryPacket("12332");
      TradeBlock[] blocks = new TradeBlock[1];
      TradeBlock block1 = new TradeBlock(tr.toBytes());
      blocks[0] = block1;
      Request request = new Request(blocks, 21000, screenId);
      sendRequest(request, 1);
    }
  }

  public void queryBankBalance(String bankno) {
    TradeResponse tr = TradeHelper.buildQueryPacket("12334");
    // The bank number goes in field 1026, and the object returned by put is the packet that gets
    // sent.
    tr = tr.put("1026", bankno);
    TradeBlock[] blocks = new TradeBlock[1];
    TradeBlock block1 = new TradeBlock(tr.toBytes());
    blocks[0] = block1;
    Request request = new Request(blocks, 21000, screenId);
    sendRequest(request, 2);
  }

  @Override
  public void handleResponse(Response response) {
    // The flag is cleared before the null check so a reply without records still allows the next
    // query.
    if (response.getHeaderValue() == 1) {
      queryInProgress = false;
    }
    TradeBlock[] blocks = response.getFundRecords();
    if (blocks != null) {
      // Only the first block is parsed; any others are ignored.
      TradeBlock stream = blocks[0];
      TradeResponse tr = null;
      TradeResponse tr2 = null;
      if (response.getHeaderValue() == 1) {
        tr = TradeResponse.parse(stream.getData());
        if (!tr.isSuccess()) {
          showMessage(tr.getMessage());
        } else {
          // On success the text of field 1208 becomes the body of the sign dialog; on failure the
          // reply's message is shown instead.
          showRiskDialog(tr.getValue(0, "1208"));
        }
      } else if (response.getHeaderValue() == 2) {
        tr = TradeResponse.parse(stream.getData());
        if (!tr.isSuccess()) {
          showMessage(tr.getMessage());
        } else {
          showMessage(tr.getValue(0, "1208"));
        }
      } else if (response.getHeaderValue() == 0) {
        tr2 = TradeResponse.parse(blocks[0].getData());
        if (!tr2.isSuccess()) {
          showMessage(tr2.getMessage());
        } else {
          // The six risk fields are stored on FundMenu statics, replacing the values from any
          // earlier reply.
          FundMenu.riskLevelName = tr2.getValue(0, "1336");
          FundMenu.riskLevel = tr2.getValue(0, "1322");
          FundMenu.riskField1393 = tr2.getValue(0, "1393");
          FundMenu.riskExpiryDate = tr2.getValue(0, "1337");
          FundMenu.riskField1580 = tr2.getValue(0, "1580");
          FundMenu.riskField1351 = tr2.getValue(0, "1351");
          // Both level and level name must be null for the not-found text; if only one is null it
          // appears as the word null in the message.
          if (FundMenu.riskLevelName == null && FundMenu.riskLevel == null) {
            showMessage("未查询到您的风险等级");
          } else {
            String ustr = "当前用户风险等级：" + FundMenu.riskLevel + "级, " + FundMenu.riskLevelName + "\n";
            String timeStr = "";
            if (FundMenu.riskExpiryDate != null) {
              // The expiry and today's date are compared as numbers, so both strings must hold
              // digits only or parseLong throws NumberFormatException; an expiry equal to today
              // falls into the expired branch.
              long bz = Long.parseLong(FundMenu.riskExpiryDate);
              if (bz > Long.parseLong(TradeHelper.todayDateString())) {
                timeStr = "风险评测到期日为 " + bz + "，请于此日期前再次参加评测。";
              } else {
                timeStr = "风险评测到期日为 " + bz + "，您的风险评测已过期，请再次参加评测。";
              }
            }
            showMessage(ustr + timeStr);
          }
        }
      }
    }
  }

  @Override
  public void onError(Exception exception) {
    // Any failed request clears the flag, even one sent by a different query.
    queryInProgress = false;
  }

  @Override
  public void onResumeScreen() {
    // Returning to the screen also allows a new fund status query.
    queryInProgress = false;
  }

  /** The option menu: the settings and account pages the groups do not list. */
  private static final String[] menuNames = {"委托设置", "安全信息", "修改认证口令", "服务信息", "风险信息查询", "客户信息查询修改"};
  /**
   * Four screens for six names: entries 4 and 5 have no class here and are routed by name in
   * onMenuItem.
   */
  private static final Class[] menuScreens = {SetupMenu.class, Security.class, AuthenticationPass.class, ServiceInfo.class};

  @Override
  public void buildMenu(Menu menu) {
    for (int i = 0; i < menuNames.length; i++) {
      // Item id and order both equal the index into menuNames, and onMenuItem treats its argument
      // as that index.
      menu.add(0, i, i, menuNames[i]);
    }
  }

  @Override
  public boolean isGroupExpandable(int groupPosition) {
    return pendingRequests.contains(groupPosition);
  }

  @Override
  public void onMenuItem(int requestID) {
    // Example: id 1 opens Security, while id 4 passes 风险信息查询 to
    // AppropriatenessMenu.dispatchMenuItem.
    if (requestID < menuScreens.length) {
      startScreen(menuScreens[requestID]);
    } else {
      AppropriatenessMenu.dispatchMenuItem(this, menuNames[requestID]);
    }
  }

}
