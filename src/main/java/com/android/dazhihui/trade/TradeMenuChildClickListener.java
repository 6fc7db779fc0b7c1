/*
 * Maps a tapped menu row to a trade function by its label text, not its position. onChildClick
 * handles the two labels that need TradeMenu itself and passes every other label to the static
 * open, so any WindowsManager can reuse the same routing. open chooses a target screen and, for
 * some labels, puts extras in a Bundle that tell that screen its mode. A label it does not know
 * does nothing.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.trade.f.CancelTable;
import com.android.dazhihui.trade.f.CapitalMergeTable;
import com.android.dazhihui.trade.f.CapitalTransfer;
import com.android.dazhihui.trade.f.CapitalandHoldingTable;
import com.android.dazhihui.trade.f.EntrustNew;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.trade.f.ProtectorForm;
import com.android.dazhihui.trade.f.SignProtocol;
import com.android.dazhihui.trade.f.TradeBase;
import com.android.dazhihui.trade.f.TradeRouter;
import com.android.dazhihui.trade.f.TransferQuiry;
import com.android.dazhihui.trade.newshare.NewShareMenu;

/**
 * Opens the trade function of a menu row, found by its label (the groups shift when one is hidden).
 */
class TradeMenuChildClickListener implements ExpandableListView.OnChildClickListener {
  /**
   * Holds the menu whose menuItems list and dialogs the clicks use.
   */
  final TradeMenu menu;

  TradeMenuChildClickListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
    // The label is read from menu.menuItems at these indexes, so that list must match the groups
    // shown on screen.
    String name = ((ItemList) menu.menuItems.get(group)).getItem(child).getName();
    if (name.equals("退市整理板开通")) {
      menu.queryFundStatus();
    } else if (name.equals("退出")) {
      menu.showQuitDialog();
    } else {
      open(menu, name);
    }
    // Returning true marks the click as handled for every label, even one that open ignores.
    return true;
  }

  /** The rows the ordinary and the margin menu share. */
  static void open(WindowsManager screen, String name) {
    // One Bundle serves every branch; only the branches that put extras pass it on.
    Bundle bundle = new Bundle();
    if (name.equals("委托买入") || name.equals("委托卖出")) {
      // screenId 0 is buy and 1 is sell for EntrustNew.
      bundle.putInt("screenId", name.equals("委托买入") ? 0 : 1);
      screen.startScreen(EntrustNew.class, bundle);
    } else if (name.equals("委托撤单") || name.equals("担保品划转撤单")) {
      // Both cancel labels open the same CancelTable with no extras.
      screen.startScreen(CancelTable.class);
    } else if (name.equals("资金股份")) {
      screen.startScreen(CapitalandHoldingTable.class);
    } else if (name.equals("当日委托")) {
      // TradeRouter.openFunction gets the function number and the label to show.
      TradeRouter.openFunction(screen, 11134, name);
    } else if (name.equals("当日成交")) {
      TradeRouter.openFunction(screen, 11136, name);
    } else if (name.equals("历史委托") || name.equals("历史成交") || name.equals("资金流水")) {
      // The label picks the function: 历史委托 gives 11140, 历史成交 gives 11142, and otherwise 资金流水 gives
      // 11148; name_Mark carries the label as the title.
      bundle.putInt("id_Mark", name.equals("历史委托") ? 11140 : name.equals("历史成交") ? 11142 : 11148);
      bundle.putString("name_Mark", name);
      screen.startScreen(HistoryQuiry.class, bundle);
    } else if (name.startsWith("新股") || name.equals("快捷申购") || name.equals("市值配售额度")) {
      NewShareMenu.dispatchItem(screen, name);
    } else if (name.equals("银行转证券") || name.equals("证券转银行") || name.equals("银行余额")) {
      // type 0, 1 or 2 selects the TransferMenu mode, and 银行余额 falls through to 2.
      bundle.putInt("type", name.equals("银行转证券") ? 0 : name.equals("证券转银行") ? 1 : 2);
      screen.startScreen(TransferMenu.class, bundle);
    } else if (name.equals("转账查询")) {
      screen.startScreen(TransferQuiry.class);
    } else if (name.equals("资金账号明细") || name.equals("资金归集")) {
      screen.startScreen(CapitalMergeTable.class);
    } else if (name.equals("资金内转")) {
      screen.startScreen(CapitalTransfer.class);
    } else if (name.equals("当日内转流水")) {
      TradeRouter.openFunction(screen, 12096, name);
    } else if (name.equals("历史内转流水")) {
      // This history query goes through TradeBase.open directly instead of openFunction, passing
      // its extra flag and arguments.
      TradeBase.open(screen, TradeRouter.class, 12098, name, true, 0, null);
    } else if (name.equals("开放基金")) {
      screen.startScreen(FundMenu.class);
    } else if (name.equals("场内基金")) {
      screen.startScreen(ETFFundMenu.class);
    } else if (name.equals("报价回购")) {
      screen.startScreen(OfferRepurchaseMenu.class);
    } else if (name.equals("约定购回")) {
      screen.startScreen(AgreedRepurchaseMenu.class);
    } else if (name.equals("现金宝")) {
      screen.startScreen(CashBaoMenu.class);
    } else if (name.equals("报价转让")) {
      screen.startScreen(ThreeTradeMenu.class);
    } else if (name.equals("风险警示板开通")) {
      // Protocol 1 tells SignProtocol which agreement to show.
      bundle.putInt("Protocol", 1);
      screen.startScreen(SignProtocol.class, bundle);
    } else if (name.equals("电子合同")) {
      screen.startScreen(ElectronContractMenu.class);
    } else if (name.startsWith("超时保护")) {
      screen.startScreen(ProtectorForm.class);
    } else if (name.equals("修改交易密码")) {
      SetupMenu.openAccountPass(screen);
    } else if (name.equals("修改资金密码") || name.equals("修改通讯密码")) {
      // The fund password is type "1" and the communication password is type "2", as AccountPass2
      // reads them.
      SetupMenu.openAccountPassWithType(screen, name.equals("修改资金密码") ? "1" : "2");
    } else if (name.equals("切换账号")) {
      SetupMenu.showChangeAccountDialog(screen);
    }
  }
}
