/*
 * Shows a screen for opening a trading board by signing a service agreement, driven by two
 * request/response rounds. initContent reads the board type from the intent extras and lists two
 * exchanges. showStock sends query 12332 with tag 1. handleResponse routes tag 1 replies to
 * showProtocolPage and shows the message from tag 2 replies. showProtocolPage either confirms the
 * agreement directly or first offers the matching shareholder accounts. m_mapAccount and
 * m_setSelectAccout carry the matched accounts from that dialog into sendSign, which sends request
 * 12334.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 签署协议页面
 * 
 */
public class SignProtocol extends WindowsManager {

	private CustomTitle m_oUp;
	/**
	 * Account numbers to sign with; showProtocolPage adds every matched account, so all start
	 * selected, and sendSign iterates it.
	 */
	HashSet m_setSelectAccout;
	/**
	 * Keys are account numbers (stockTable column 1) and values are type codes (column 0), so each
	 * account appears once.
	 */
	private HashMap m_mapAccount;// <账号，类型>

	private String title;
	/**
	 * Board type "0" or "1", sent as field 1820 in both the query and the sign request.
	 */
	private String TradeType;

	// 股东类别代码 -> 类别名称
	private HashMap gdlbList = new HashMap();
	/**
	 * Row labels for the exchange list, in display order.
	 */
	private String[] gdjys = {"上海证券交易所","深圳证券交易所"};
	
	/**
	 * Maps type codes 3, 2, 5 and 4 to market labels, then picks the title and board type; a
	 * missing "Protocol" extra reads as -1 and falls back to the same values as case 0.
	 */
	private void initVariable() {
		gdlbList.put(String.valueOf(3), "沪A");
		gdlbList.put(String.valueOf(2), "深A");
		gdlbList.put(String.valueOf(5), "沪B");
		gdlbList.put(String.valueOf(4), "深B");

		m_setSelectAccout = new HashSet();
		m_mapAccount = new HashMap();

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			int protocolType = bd.getInt("Protocol", -1);
			switch (protocolType) {
			case 0:// 退市整理板开通
				title = ("退市整理板开通");
				TradeType = String.valueOf(0);
				break;
			case 1:// 风险警示板开通
				title = ("风险警示板开通");
				TradeType = String.valueOf(1);
				break;
			default:
				title = ("退市整理板开通");
				TradeType = String.valueOf(0);
				break;
			}
		}
	}

	@Override
	public void initContent() {
		// Must run before setTitleText so that title is already set.
		initVariable();

		setContentView(R.layout.trade_menu);
		m_oUp = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		m_oUp.setTitleText(title);
		ListView lvTradeMenu = (ListView) findViewById(R.id.TradeMenu_ListView);
		ExpandableChildAdapter adapter = new ExpandableChildAdapter(this,
				gdjys);
		lvTradeMenu.setAdapter(adapter);
		lvTradeMenu.setOnItemClickListener(new ExchangeItemClickListener(this));
	}

	@Override
	public void refreshScreen() {
	}

	// get dialog
	void getDialog( String strContext, String can ) {
		// The positive button signs with flag can; the negative button cancels.
		new AlertDialog.Builder(this)
		.setMessage(strContext)
		.setTitle(title)
		.setPositiveButton("签署", new SignConfirmListener(this, can))
		.setNegativeButton(R.string.cancel,
				new SignCancelListener(this)).show();
	}

	// 显示服务协议
	private void showProtocolPage(String strContext, String can,
			String[] strAccount) {
		// Flag "0" skips account selection; handleResponse also passes "0" when field 1819 is
		// absent.
		if (can.equals(String.valueOf(0))) {
			getDialog( strContext, can );
		} else {
			if( TradeHelper.stockTable != null ){
				if (strAccount == null) {
					showMessage("下发帐号类型出错");
				}
				int pro = strAccount.length;
				int stock = TradeHelper.stockTable.length;
				// 将服务器返回的账号类型与本地存储的股东账号进行匹配
				for (int j = 0; j < pro; j++){
					for (int i = 0; i < stock; i++) {
						if (strAccount[j]
								.equals(TradeHelper.stockTable[i][0]))
							m_mapAccount
									.put(TradeHelper.stockTable[i][1],
											TradeHelper.stockTable[i][0]);// <账号,类型>
					}
				}
				if( m_mapAccount.isEmpty() ) {
					showMessage("没有匹配的股东账号");
				}
				else{
					ArrayList<String> listSystr = new ArrayList<String>();
					Set<String> outSet = m_mapAccount.keySet();
					String[] result = outSet.toArray(new String[0]);
					m_setSelectAccout.addAll(outSet);
					// All boxes start checked to match m_setSelectAccout, which already holds
					// every matched account.
					boolean[] tempSelect = new boolean[result.length];
					for (int i = 0; i < tempSelect.length; i++) {
						tempSelect[i] = true;
					}
	
					for (String nameClass : result) {
						String name = (String) m_mapAccount
								.get(nameClass);// 取出账号类型
						// Turns the type code into its market label; a code outside 2–5 yields
						// null, which prints as "null".
						name = (String) gdlbList.get(name);// 类型代表的名字
	
						listSystr.add(name + ": " + nameClass);
					}
					AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
					builderDialog.setTitle("请选择股东帐号");
					String[] str = listSystr.toArray(new String[0]);
					builderDialog.setMultiChoiceItems(str, tempSelect,
							new AccountCheckListener(this, result));
	
					builderDialog.setPositiveButton("确定",
							new AccountPickConfirmListener(this,
									strContext, can));
					builderDialog.setNegativeButton("取消", null);
					builderDialog.show();
				}
			}
			else{
				showMessage("无股东账号");
			}	
		}
	}

	// 显示股东帐号
	void showStock(final String val) {		
		// Drops the previous query's accounts so that the dialogs and sendSign only see this
		// round's matches.
		m_setSelectAccout.removeAll(m_setSelectAccout);
		m_mapAccount.clear();
			
		// 帐号类型
		if (val != null) {
			// Query 12332 asks for the agreement of board TradeType for account type val.
			TradeResponse r = TradeHelper.buildQueryPacket("12332")
					.put("1820", TradeType)
					.put("1021", val);

			TradeBlock[] tradeBlock = new TradeBlock[] { new TradeBlock(r.toBytes()) };
			Request oRequest = new Request(tradeBlock, 21000, screenId);
			// Tag 1 routes the reply to the protocol branch of handleResponse.
			sendRequest(oRequest, 1); // 查询服务协议
		}
	}
	
	/**
	 * Only when preStr is "1" are the selected accounts sent; otherwise fields 1021 and 1019 go
	 * out empty. With A1 (type 3) and B2 (type 2) selected, 1021 becomes "3,2," and 1019 becomes
	 * "A1,B2,", each with a trailing comma, in HashSet order.
	 */
	void sendSign( String preStr ){
		StringBuilder str = new StringBuilder("");
		StringBuilder strNum = new StringBuilder("");
		if(preStr.equals("1")){
			Iterator it = m_setSelectAccout.iterator();
			while (it.hasNext()) {
				String nameStr = (String) it.next();// 账号
				String nameUse = (String) m_mapAccount.get(nameStr);// 账号类型
				str.append(nameUse + ",");
				strNum.append(nameStr + ",");
			}
		}

		TradeResponse r = TradeHelper.buildQueryPacket("12334")
				.put("1026", "0")
				.put("1021", str.toString()) // X,X
				.put("1019", strNum.toString())
				.put("1820", TradeType);
		
		TradeBlock[] tradeBlock = new TradeBlock[] { new TradeBlock(r.toBytes()) };
		Request oRequest = new Request(tradeBlock, 21000, screenId);
		// Tag 2 sends the reply to the sign-result branch of handleResponse.
		sendRequest(oRequest, 2);
	}
	
	@Override
	public void buildMenu(Menu menu) {
	}
	
	@Override
	public void releaseResources() {
	}
	
	@Override
	public void onError(Exception exception_) {
	}

	@Override
	public void handleResponse(Response oResponse) {
		TradeBlock[] oBlocks = oResponse.getFundRecords();
		if (oBlocks!=null) {
			// Only the first block of the reply is read.
			TradeBlock oTransData = oBlocks[0];
			String daibiao = "";
			// 查询签署条款
			if (oResponse.getHeaderValue()==1) {
				TradeResponse r = TradeResponse.parse(oTransData.getData());
				PacketBuffer.decode(oTransData.getData());

				if( !r.isSuccess() ) {
					showMessage( r.getMessage() );
				}
				else{
					// Field 1208 holds the agreement text, which becomes the dialog message.
					daibiao = r.getValue(0, "1208");
					
					String agreeCan = r.getValue(0, "1819");// 服务协议的签署标志
					String accountCan = r.getValue(0, "1021");// 可用于该协议的账号类型
	
					if (agreeCan == null) {
						agreeCan = "0";
					}
	
					String[] strSplit = new String[0];
					if (accountCan != null) {
						// A missing 1021 field leaves an empty array, so no account can match.
						strSplit = accountCan.split(",");
					}
					
					showProtocolPage(daibiao, agreeCan, strSplit);
				}
			} else if (oResponse.getHeaderValue()==2) {// 签署
				TradeResponse r = TradeResponse.parse(oTransData.getData());
				if( !r.isSuccess() ) {
					showMessage( r.getMessage() );
				}
				else{
					// On success, field 1208 carries the text shown to the user.
					daibiao = r.getValue(0, "1208");
					// 显示下发返回的数据 是否成功
					showMessage(daibiao);
				}
			}
		}
	}

	@Override
	public void onMenuItem(int step) {
	}
}
