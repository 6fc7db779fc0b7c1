/*
 * Loads the customer's profile from the trade server and lets the user edit and resubmit the
 * contact fields. initContent binds the fields, greys the name, account and ID number, shows a
 * reading notice and calls requestCustomerInfo, which sends function 12364 tagged 2.
 * handleResponse fills every field from the first row of that reply. The modify button's listener
 * can then call submitCustomerInfo, which sends function 12366 tagged 3 with the seven editable
 * values, and the tag-3 reply is shown as a message. showInputHint supplies the toasts for missing
 * or malformed input and for progress.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 客户信息查询修改
 */
public class CustomerInformation extends WindowsManager {
	/**
	 * The package-private EditTexts are exactly the seven values submitCustomerInfo sends. The
	 * private name, account and ID number fields are only filled from the reply.
	 */
	EditText faxField;
	private Button cancelButton;
	EditText phoneField;
	EditText postcodeField;
	EditText addressField;
	private CustomTitle titleBar;
	private EditText nameField;
	EditText idAddressField;
	private Button modifyButton;
	private EditText accountField;
	private EditText idNumberField;
	EditText mobileField;
	EditText emailField;
	
	final void submitCustomerInfo() {
		// Each key matches the one handleResponse reads into the same field; for example, 1185 is
		// read into and sent from the postcode field. A load followed by an untouched submit
		// therefore sends back what was shown. Values go out as typed, empty text included.
		TradeResponse response = TradeHelper.buildQueryPacket("12366")
				.put("1185", postcodeField.getText().toString())
				.put("1182", addressField.getText().toString())
				.put("1853", idAddressField.getText().toString())
				.put("1024", phoneField.getText().toString())
				.put("3147", faxField.getText().toString())
				.put("2002", mobileField.getText().toString())
				.put("1025", emailField.getText().toString());
		TradeBlock[] blocks = { new TradeBlock(response.toBytes()) };
		// Tag 3 sends the reply to the update branch of handleResponse.
		sendRequest(new Request(blocks, 21000, screenId), 3);
	}

	@Override
	public void initContent() {
		screenId = 7001;
		setContentView(R.layout.trade_customer_information);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("客户信息查询修改");
	
		nameField = (EditText) findViewById(R.id.khxm_et);
		// Grey marks the three fields that submitCustomerInfo never sends.
		nameField.setBackgroundColor(Color.GRAY);
	
		accountField = (EditText) findViewById(R.id.khh_et);
		accountField.setBackgroundColor(Color.GRAY);
		
		idNumberField = (EditText) findViewById(R.id.zjhm_et);
		idNumberField.setBackgroundColor(Color.GRAY);
		
		phoneField = (EditText) findViewById(R.id.lxdh_et);	
		faxField = (EditText) findViewById(R.id.czhm_et);
		mobileField = (EditText) findViewById(R.id.sjhm_et);
		emailField = (EditText) findViewById(R.id.dzxx_et);
		postcodeField = (EditText) findViewById(R.id.yzbm_et);	
		addressField = (EditText) findViewById(R.id.lxdz_et);
		idAddressField = (EditText) findViewById(R.id.sfdz_et);

		modifyButton = (Button) findViewById(R.id.xg_bt);
		modifyButton.setOnClickListener(new CustomerInfoModifyListener(this));
		cancelButton = (Button) findViewById(R.id.qx_bt);
		cancelButton.setOnClickListener(new CustomerInfoCancelListener(this));
		// Code 7 is the "reading, please wait" toast, shown while the request below is
		// outstanding.
		showInputHint(7);
		requestCustomerInfo();
	}

	@Override
	public void refreshScreen(){
		
	}
	
	@Override
	public void releaseResources(){
		
	}

	public void requestCustomerInfo() {
		TradeResponse response = TradeHelper.buildQueryPacket("12364");
		TradeBlock[] blocks = { new TradeBlock(response.toBytes()) };
		// Tag 2 sends the reply to the fill-in branch of handleResponse.
		sendRequest(new Request(blocks, 21000, screenId), 2);

	}

	@Override
	public void buildMenu(Menu request) {
		
	}

	@Override
	public void onError(Exception exception) {
		
	}

	/**
	 * 报文发送的返回
	 * 
	 * @param response
	 *            返回包
	 */
	@Override
	public void handleResponse(Response response) {
		TradeBlock blocks[] = response.getFundRecords();
		
		// Replies with header -1369 are dropped silently.
		if (response.getHeaderValue() == -1369)
			return;
		// With no records, only an update reply (tag 3) gets the network-error toast. A load reply
		// with no records leaves the fields as they are.
		if (blocks == null) {
			if (response.getHeaderValue() == 3) {
				Toast toast = Toast.makeText(this, "　　网络连接异常。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {//有返回数据
			TradeResponse tResponse = TradeResponse.parse(blocks[0].getData());

			if (response.getHeaderValue() == 2) {
				// Fields are filled only when the server reports success and returns at least one
				// row. Only row 0 is read.
				if (tResponse.isSuccess()&&tResponse.getRowCount()>0) {
					String name = tResponse.getValue(0, "1018");
					// Any missing value is shown as empty text.
					if (name == null) {
						name = "";
					}
					nameField.setText(name);
					String account = tResponse.getValue(0, "1016");
					// Only the account falls back, to TradeLogin.savedAccount, when the reply
					// lacks it or has it empty.
					if (account == null || account.length() == 0) {
						account = TradeLogin.savedAccount;
					}
					accountField.setText(account);
					String idNumber = tResponse.getValue(0, "1183");
					if (idNumber == null) {
						idNumber = "";
					}
					idNumberField.setText(idNumber);
					String phone = tResponse.getValue(0, "1024");
					if (phone == null) {
						phone = "";
					}
					phoneField.setText(phone);
					String fax = tResponse.getValue(0, "3147");
					if (fax==null) {
						fax = "";
					}
					faxField.setText(fax);
					String mobile = tResponse.getValue(0, "2002");
					if (mobile == null) {
						mobile = "";
					}
					mobileField.setText(mobile);
					String email = tResponse.getValue(0, "1025");
					if (email == null) {
						email = "";
					}
					emailField.setText(email);
					String zipCode = tResponse.getValue(0, "1185");
					if (zipCode == null) {
						zipCode = "";
					}
					postcodeField.setText(zipCode);
					String contactAddress = tResponse.getValue(0, "1182");
					if (contactAddress == null) {
						contactAddress = "";
					}
					addressField.setText(contactAddress);
					String idAddress = tResponse.getValue(0, "1853");
					if (idAddress == null) {
						idAddress = "";
					}
					idAddressField.setText(idAddress);
				}			
			} else if (response.getHeaderValue() == 3) {	
				if (tResponse.isSuccess()) {			
					// On success, the text under key 1208 in row 0 is shown through the
					// two-argument showMessage. On failure, the server's message is shown instead.
					String error = tResponse.getValue(0, "1208");
					if (error == null) {
						error = "";
					}
					showMessage(error, true);
				} else {
					showMessage(tResponse.getMessage());
				}
			}
		}
	}

	@Override
	public void onMenuItem(int errorNummber) {
		
	}

	/**
	 * Codes 0 to 6 each name an empty field, and 8 flags an invalid mobile number. Codes 7 and 9
	 * are the loading and submitting notices. Any other code shows nothing. Each toast is short
	 * and centred on screen.
	 */
	public void showInputHint(int errorCode) {
		if (errorCode == 0) {
			Toast toast = Toast.makeText(this, "　　请输入联系电话！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 1) {
			Toast toast = Toast.makeText(this, "　　请输入传真号码！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 2) {
			Toast toast = Toast.makeText(this, "　　请输入手机号码！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 8) {
			Toast toast = Toast.makeText(this, "　　请输入正确的手机号码！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 3) {
			Toast toast = Toast.makeText(this, "　　请输入电子信箱！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 4) {
			Toast toast = Toast.makeText(this, "　　请输入邮政编码！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 5) {
			Toast toast = Toast.makeText(this, "　　请输入联系地址！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 6) {
			Toast toast = Toast.makeText(this, "　　请输入身份证地址！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 7) {
			Toast toast = Toast.makeText(this, "　　正在读取中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 9) {
			Toast toast = Toast.makeText(this, "　　数据提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
}
