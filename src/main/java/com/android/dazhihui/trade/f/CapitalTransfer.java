/*
 * Moves money between two of the user's fund accounts in one currency. initContent connects the
 * spinners to shared lists through initAdapters and sends query 12092 with tag 9. handleResponse
 * sorts the returned accounts into lists per currency code, builds the currency list with the
 * preferred currency first, and fills accountInfos and accountNames, which both account spinners
 * read. showTransferConfirm checks the inputs and shows a summary dialog. submitTransfer sends
 * 12094 with tag 1, carrying the two account ids, the currency, the amount and the password.
 * pendingFunction records which request is outstanding, so onError and the back key can choose
 * their messages.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.TradeAccount;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;

public class CapitalTransfer extends WindowsManager {
	private CustomTitle titleBar;
	private EditText etValidAmount;
	private EditText etOutAmount;
	private TextView passLabel;
	private EditText passEdit;
	private Spinner sMoneyType;
	private Spinner sAccountOut;
	private Spinner sAccountIn;
	Button confirmButton;
	Button backButton;
	/**
	 * Both account adapters wrap the same accountNames list, so the out and in spinners always
	 * list the same entries.
	 */
	private ArrayAdapter accountOutAdapter;
	private ArrayAdapter accountInAdapter;
	private ArrayAdapter moneyTypeAdapter;
	/**
	 * Parallel to accountNames: entry i of each describes the same account, and outIndex and
	 * inIndex index into both.
	 */
	private ArrayList accountInfos;
	private ArrayList accountNames;
	/**
	 * Holds every parsed account. The typeN lists hold only accounts whose currency code is "0",
	 * "1" or "2", so an account with any other code appears only here.
	 */
	private ArrayList allAccounts;
	private ArrayList type0Accounts;
	private ArrayList type0Names;
	private ArrayList type1Accounts;
	private ArrayList type1Names;
	private ArrayList type2Accounts;
	private ArrayList type2Names;
	/**
	 * Removes duplicate currency codes. A HashSet has no defined order, so handleResponse reorders
	 * the list built from it afterwards.
	 */
	private HashSet moneyTypeSet;
	/**
	 * moneyTypeCodes and moneyTypeNames are parallel and are indexed by the currency spinner's
	 * selected position.
	 */
	ArrayList moneyTypeCodes;
	ArrayList moneyTypeNames;
	String selectedMoneyCode;
	private String selectedMoneyName;
	/**
	 * outIndex and inIndex are checked against the list sizes before use, because the lists can
	 * shrink when the currency changes.
	 */
	int outIndex;
	int inIndex;
	String[] columnNames = TradeLogin.labels12093;
	String[] columnKeys = TradeLogin.keys12093;
	/**
	 * Holds -1 when nothing is outstanding, otherwise 12092 or 12094. Any response or error resets
	 * it to -1.
	 */
	private int pendingFunction = -1;

	private void queryAccounts() {
		// pendingFunction is set before sending, so an error raised during the send already gets
		// the account-query message.
		this.pendingFunction = 12092;
		TradeResponse tradeResponse = TradeHelper.buildQueryPacket("12092");
		TradeBlock[] tbs = new TradeBlock[1];
		tbs[0] = new TradeBlock(tradeResponse.toBytes());
		Request request = new Request(tbs, 21000, screenId);
		sendRequest(request, 9);
	}

	final void onConfirmClick() {
		showTransferConfirm();
	}

	/**
	 * Checks run in this order: an out-of-range index returns silently; a password is required
	 * only when TransferMenu.needPassword is set; the amount must be non-empty but is not checked
	 * as a number. The dialog has only a positive button.
	 */
	private void showTransferConfirm() {
		if (outIndex >= this.accountNames.size()
				|| inIndex >= this.accountNames.size()) {
			return;
		} else {
			String str1 = this.passEdit.getText().toString();
			if ((TransferMenu.needPassword) && (str1.length() == 0)) {
				String str = "　　请输入资金密码。";
				showMessage(str);
				return;
			}
			if (this.etOutAmount.getText().toString().length() == 0) {
				String str = "　　请输入转出金额。";
				showMessage(str);
				return;
			} else {
				// The currency name is taken by spinner position, which relies on moneyTypeNames
				// being in the same order as the spinner's adapter.
				this.selectedMoneyName = ((String) this.moneyTypeNames
						.get(this.sMoneyType.getSelectedItemPosition()));
				String str2 = "币种:\t"
						+ this.selectedMoneyName
						+ "\n转出账号:\t"
						+ ((String) this.accountNames.get(this.outIndex))
						+ "\n转入账号:\t"
						+ ((String) this.accountNames.get(this.inIndex))
						+ "\n转出金额:\t" + this.etOutAmount.getText().toString();

				new AlertDialog.Builder(this).setTitle("资金内转").setMessage(str2)
						.setPositiveButton("确定", new TransferConfirmListener(this))
						.show();
				return;
			}
		}
	}

	@Override
	public void initContent() {
		screenId = 3125;
		setContentView(R.layout.trade_capital_transfer);
		this.titleBar = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
		this.titleBar.setTitleText("资金内转");
		this.sAccountIn = ((Spinner) findViewById(R.id.spinner_account_in));
		this.sAccountOut = ((Spinner) findViewById(R.id.spinner_account_out));
		this.sMoneyType = ((Spinner) findViewById(R.id.spinner_money_type));
		this.etValidAmount = ((EditText) findViewById(R.id.et_valid_amount));
		this.etOutAmount = ((EditText) findViewById(R.id.et_out_amount));
		this.confirmButton = ((Button) findViewById(R.id.btn_confirm));
		this.backButton = ((Button) findViewById(R.id.btn_back));
		ButtonClickListener buttonClickListener = new ButtonClickListener(
				this);
		this.confirmButton.setOnClickListener(buttonClickListener);
		this.backButton.setOnClickListener(buttonClickListener);
		this.passLabel = ((TextView) findViewById(R.id.tv_pass));
		this.passEdit = ((EditText) findViewById(R.id.et_pass));
		// 0 is View.VISIBLE. The password field is always shown; when no password is needed it is
		// made unfocusable and given a hint instead of being hidden.
		this.passLabel.setVisibility(0);
		this.passEdit.setVisibility(0);
		if (!TransferMenu.needPassword) {
			this.passEdit.setFocusable(false);
			this.passEdit.setHint("无需填写");
		}
		// The adapters and their lists must exist before the query is sent, because handleResponse
		// fills those lists and notifies the adapters.
		initAdapters();
		queryAccounts();
	}

	final void submitTransfer() {

		// This checks against accountInfos, while showTransferConfirm checks against accountNames;
		// the two lists are filled together, so they agree.
		if ((outIndex >= this.accountInfos.size())
				|| (inIndex >= this.accountInfos.size())) {
			return;
		} else {
			this.selectedMoneyCode = ((String) this.moneyTypeCodes
					.get(this.sMoneyType.getSelectedItemPosition()));
			String out = ((TradeAccount) this.accountInfos.get(this.outIndex)).accountId;
			String in = ((TradeAccount) this.accountInfos.get(this.inIndex)).accountId;
			this.pendingFunction = 12094;
			// The password field is sent even when it is empty.
			TradeResponse tradeResponse = TradeHelper.buildQueryPacket("12094")
					.put("1405", out).put("1406", in)
					.put("1028", this.selectedMoneyCode)
					.put("1192", this.etOutAmount.getText().toString())
					.put("1031", this.passEdit.getText().toString());

			TradeBlock[] tbs = new TradeBlock[1];
			tbs[0] = new TradeBlock(tradeResponse.toBytes());
			Request request = new Request(tbs, 21000, screenId);
			sendRequest(request, 1);
			// The inputs are cleared as soon as the request is sent, not when the reply arrives.
			clearInputs();
			return;
		}
	}

	/**
	 * The adapters display the list objects directly, so after any list change they must be
	 * notified before the spinners show the new content.
	 */
	final void refreshAdapters() {

		this.accountInAdapter.notifyDataSetChanged();
		this.accountOutAdapter.notifyDataSetChanged();
		this.moneyTypeAdapter.notifyDataSetChanged();
	}

	private void clearAccountLists() {
		// removeAll on the list itself empties it in place, so the adapters keep pointing at the
		// same list objects.
		this.accountInfos.removeAll(this.accountInfos);
		this.accountNames.removeAll(this.accountNames);
	}

	private void clearAllLists() {
		this.allAccounts.removeAll(this.allAccounts);
		this.type0Accounts.removeAll(this.type0Accounts);
		this.type0Names.removeAll(this.type0Names);
		this.type1Accounts.removeAll(this.type1Accounts);
		this.type1Names.removeAll(this.type1Names);
		this.type2Accounts.removeAll(this.type2Accounts);
		this.type2Names.removeAll(this.type2Names);
		this.moneyTypeSet.removeAll(this.moneyTypeSet);
		this.moneyTypeCodes.removeAll(this.moneyTypeCodes);
		this.moneyTypeNames.removeAll(this.moneyTypeNames);
		this.accountInfos.removeAll(this.accountInfos);
		this.accountNames.removeAll(this.accountNames);
	}

	/**
	 * These three methods replace the account lists with one currency's accounts but do not notify
	 * the adapters; refreshAdapters does that.
	 */
	final void showType0Accounts() {
		clearAccountLists();
		this.accountInfos.addAll(this.type0Accounts);
		this.accountNames.addAll(this.type0Names);
	}

	final void showType1Accounts() {
		clearAccountLists();
		this.accountInfos.addAll(this.type1Accounts);
		this.accountNames.addAll(this.type1Names);
	}

	final void showType2Accounts() {
		clearAccountLists();
		this.accountInfos.addAll(this.type2Accounts);
		this.accountNames.addAll(this.type2Names);
	}

	final void clearInputs() {
		this.etOutAmount.setText("");
		this.passEdit.setText("");
	}

	/**
	 * Shows the out account's value1079 when TransferMenu.amountType is 0 and value1078 when it is
	 * 1; for any other type the field is left unchanged.
	 */
	final void showSelectedBalance() {
		if (this.outIndex >= this.accountInfos.size()) {
			return;
		} else {
			TradeAccount tradeAccount = (TradeAccount) this.accountInfos
					.get(this.outIndex);
			if (TransferMenu.amountType.intValue() == 0) {
				this.etValidAmount.setText(tradeAccount.value1079);
			} else if (TransferMenu.amountType.intValue() == 1) {
				this.etValidAmount.setText(tradeAccount.value1078);
			}
		}
	}

	private void initAdapters() {

		this.accountInfos = new ArrayList();
		this.accountNames = new ArrayList();
		this.allAccounts = new ArrayList();
		this.moneyTypeSet = new HashSet();
		this.moneyTypeCodes = new ArrayList();
		this.moneyTypeNames = new ArrayList();
		this.type0Accounts = new ArrayList();
		this.type0Names = new ArrayList();
		this.type1Accounts = new ArrayList();
		this.type1Names = new ArrayList();
		this.type2Accounts = new ArrayList();
		this.type2Names = new ArrayList();

		this.moneyTypeAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.moneyTypeNames);
		this.moneyTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sMoneyType.setPrompt("币种类别");
		this.sMoneyType.setAdapter(this.moneyTypeAdapter);
		this.sMoneyType
				.setOnItemSelectedListener(new MoneyTypeSelectListener(this));
		this.accountOutAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.accountNames);
		this.accountOutAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sAccountOut.setPrompt("转出账户");
		this.sAccountOut.setAdapter(this.accountOutAdapter);
		this.sAccountOut
				.setOnItemSelectedListener(new AccountOutSelectListener(this));
		this.accountInAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.accountNames);
		this.accountInAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sAccountIn.setAdapter(this.accountInAdapter);
		this.sAccountIn.setPrompt("转入账户");
		this.sAccountIn
				.setOnItemSelectedListener(new AccountInSelectListener(this));
	}

	private void showErrorOnUi(String paramString) {
		// ShowErrorTask is posted with runOnUiThread, so the message is shown on the UI thread
		// whichever thread reports the error.
		runOnUiThread(new ShowErrorTask(this, paramString));
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void onError(Exception paramException) {
		// The wording depends on the outstanding request. After a transfer error the user is told
		// to check the transfer query, because whether the transfer went through is unknown.
		switch (this.pendingFunction) {
		case 12092:
			showErrorOnUi("网络中断，请设置网络连接");
			break;
		case 12094:
			showErrorOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
		default:
			break;
		}

		this.pendingFunction = -1;
	}

	@Override
	public void handleResponse(Response paramResponse) {

		// Cleared first, so once any reply arrives the back key no longer gives the
		// pending-transfer warning.
		this.pendingFunction = -1;
		TradeBlock[] tbs = paramResponse.getFundRecords();
		// Tag 9 is the account list from queryAccounts. The first block is parsed without a check
		// that it exists.
		if (paramResponse.getHeaderValue() == 9) {

			TradeResponse tradeResponse = TradeResponse
					.parse(tbs[0].getData());
			if (tradeResponse.isSuccess()) {
				// Everything is cleared before refilling, so a repeated query does not duplicate
				// entries.
				clearAllLists();
				int i = tradeResponse.getRowCount();
				for (int j = 0; j < i; j++) {
					TradeAccount localTradeAccount = new TradeAccount();
					localTradeAccount.accountId = tradeResponse.getValue(
							j, "1017");
					localTradeAccount.value1077 = tradeResponse.getValue(
							j, "1077");
					localTradeAccount.value1186 = tradeResponse.getValue(
							j, "1186");
					localTradeAccount.accountName = tradeResponse.getValue(
							j, "1187");
					localTradeAccount.value1303 = tradeResponse.getValue(
							j, "1303");
					localTradeAccount.value1079 = tradeResponse.getValue(
							j, "1079");
					localTradeAccount.value1078 = tradeResponse.getValue(
							j, "1078");
					localTradeAccount.currencyType = tradeResponse.getValue(
							j, "1028");
					localTradeAccount.value1413 = tradeResponse.getValue(
							j, "1413");
					localTradeAccount.value1415 = tradeResponse.getValue(
							j, "1415");
					localTradeAccount.value1340 = tradeResponse.getValue(
							j, "1340");
					localTradeAccount.value1339 = tradeResponse.getValue(
							j, "1339");
					this.allAccounts.add(localTradeAccount);
					if (localTradeAccount.currencyType.equals("0")) {
						this.type0Accounts.add(localTradeAccount);
						this.type0Names.add(localTradeAccount.accountName + "("
								+ localTradeAccount.accountId + ")");
						this.moneyTypeSet.add(localTradeAccount.currencyType);
					} else if (localTradeAccount.currencyType.equals("1")) {
						this.type1Accounts.add(localTradeAccount);
						this.type1Names.add(localTradeAccount.accountName + "("
								+ localTradeAccount.accountId + ")");
						this.moneyTypeSet.add(localTradeAccount.currencyType);
					} else if (localTradeAccount.currencyType.equals("2")) {
						this.type2Accounts.add(localTradeAccount);
						this.type2Names.add(localTradeAccount.accountName + "("
								+ localTradeAccount.accountId + ")");
						this.moneyTypeSet.add(localTradeAccount.currencyType);
					}
				}

				// the currency of the selected account is shown first
				String str2 = "0";
				int m = this.allAccounts.size();
				boolean currencyFlag = false;
				int n = 0;
				// If several accounts report isSelected, the last one found decides the currency;
				// with none selected, str2 stays "0".
				while (n < m) {
					TradeAccount tradeAccount = (TradeAccount) this.allAccounts
							.get(n);
					if (tradeAccount.isSelected()) {
						str2 = tradeAccount.currencyType;
						currencyFlag = true;
					}
					n++;
				}
				// Names are built in the same order as the codes through TradeHelper.currencyName,
				// so index i of each list matches.
				this.moneyTypeCodes.addAll(this.moneyTypeSet);
				int i1 = this.moneyTypeCodes.size();
				int i2 = 0;

				while (i2 < i1) {
					String str3 = TradeHelper
							.currencyName((String) this.moneyTypeCodes.get(i2));
					this.moneyTypeNames.add(str3);
					i2++;
				}
				if (currencyFlag) {

					int j1 = 0;

					// Swaps the matching code, and its name, into position 0. For example, codes
					// ["1","0","2"] with "0" selected match at j1=1 and become ["0","1","2"]. A
					// match already at 0 swaps with itself.
					while (j1 < this.moneyTypeCodes.size()) {
						String str4 = (String) this.moneyTypeCodes
								.get(j1);
						if (str4.equals(str2)) {
							String str5 = (String) this.moneyTypeCodes
									.get(0);
							this.moneyTypeCodes.set(0, str4);
							this.moneyTypeCodes.set(j1, str5);
							String str6 = TradeHelper.currencyName(str4);
							String str7 = (String) this.moneyTypeNames
									.get(0);
							this.moneyTypeNames.set(0, str6);
							this.moneyTypeNames.set(j1, str7);
						}
						j1++;
					}

					// Only the accounts in the preferred currency are offered in the account
					// spinners.
					if (str2.equals("0")) {
						this.accountInfos.addAll(this.type0Accounts);
						this.accountNames.addAll(this.type0Names);
					} else if (str2.equals("1")) {
						this.accountInfos.addAll(this.type1Accounts);
						this.accountNames.addAll(this.type1Names);
					} else if (str2.equals("2")) {
						this.accountInfos.addAll(this.type2Accounts);
						this.accountNames.addAll(this.type2Names);
					}
				} else {

					// without a selected account, currency "0" goes first
					int i3 = this.moneyTypeCodes.size();
					int i4 = 0;
					// i4 ends at the last index holding "0". For codes ["2","0"] it is 1, and the
					// swap gives ["0","2"]. If "0" is absent, i4 stays 0 and the swap changes
					// nothing.
					for (int i5 = 0; i5 < i3; i5++)
						i4 = ((String) this.moneyTypeCodes.get(i5))
								.equals("0") ? i5 : i4;
					if (i3 > 0) {
					String localObject2 = (String) this.moneyTypeCodes
							.get(i4);
					String localObject3 = (String) this.moneyTypeCodes
							.get(0);
					this.moneyTypeCodes.set(0, localObject2);
					this.moneyTypeCodes.set(i4, localObject3);
					String localObject4 = (String) this.moneyTypeNames
							.get(i4);
					String localObject5 = (String) this.moneyTypeNames
							.get(0);
					this.moneyTypeNames.set(0, localObject4);
					this.moneyTypeNames.set(i4, localObject5);
					}
					// The type-0 accounts are loaded even when no account has currency "0", which
					// leaves the account spinners empty.
					this.accountInfos.addAll(this.type0Accounts);
					this.accountNames.addAll(this.type0Names);
				}
				// The adapters are notified first, then the balance of the account at outIndex is
				// filled in from the new lists.
				refreshAdapters();
				showSelectedBalance();
				return;
			}
			showMessage(tradeResponse.getMessage());
		} else if (paramResponse.getHeaderValue() == 1) {
			TradeResponse tradeResponse = TradeResponse
					.parse(tbs[0].getData());
			if (tradeResponse.isSuccess()) {
				String refNo = tradeResponse.getValue(0, "1208");
				showMessage(refNo, true);
			} else {
				showMessage(tradeResponse.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// 4 is KeyEvent.KEYCODE_BACK. While a transfer is outstanding the key is consumed and a
		// message says the order was sent, so the screen stays open.
		if ((paramInt == 4) && (this.pendingFunction == 12094)) {
			String str = "委托请求已发送，请查看转账查询，确认是否成功提交";
			showMessage(str, true);
			return false;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public void onMenuItem(int paramInt) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void refreshScreen() {
	}
}
