/*
 * Runs the account side of the app: depending on the "screenId" extra it shows a login page, a
 * one-key phone registration page, an SMS code page, a rights list or a bound-phone page. It sends
 * numbered protocol packets built with PacketWriter: 2903 uploads the phone number, 2904 the SMS
 * code, 2910 asks for points and rights, and 2936 together with 2949 logs in and fetches stock
 * groups. handleResponse checks a Response for each of these packets in turn, updating AppState
 * globals, persisting values through RmsAdapter and opening WarnActivity. Views are looked up only
 * by the show methods, so a response that writes to a view needs the matching layout to be shown
 * first. pageType, flowMode and the typed credentials carry state between the requests and the
 * response handling.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.StockItem;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.Random;

/**
 * Members used here but not declared, such as screenId, sendRequest, startScreen and
 * previousScreen, are inherited.
 */
public class RegisterScreen extends WindowsManager {
	/**
	 * 短信发送button
	 */
	private Button btnSmsSend;
	/**
	 * 验证码提交button
	 */
	private Button btnSmsCancel;
	/**
	 * 短信输入框
	 */
	EditText etSmsCode;
	/**
	 * 标示用户所在具体页 2=短信 3=注册列表
	 */
	private int pageType;

	/**
	 * 短信验证码
	 */
	String verifyCode = "";

	/**
	 * 登录用的用户名
	 */
	EditText etAccountPrefill;
	/**
	 * 登录密码
	 */
	EditText etPasswordPrefill;
	/**
	 * 系统级别存储
	 */
	RmsAdapter rms;

	/**
	 * 登录页面帐号输入框
	 */
	EditText etAccount;
	/**
	 * 登录页面密码输入框
	 */
	EditText etPassword;
	/**
	 * Read by sendLoginRequest into the 2936 packet; after a successful login response they become
	 * AppState.hintText and footerText and are stored as USER_NAME and USER_PASSWORD.
	 */
	String userNameInput = "";
	String passwordInput = "";

	/**
	 * 0 means a login the user started: it is sent with the true flag and its response opens
	 * WarnActivity. sendVerifyCode sets 1 and screen 505 sets 2; with either, the login goes out
	 * with false and no warning page is shown.
	 */
	int flowMode = 0;

	/**
	 * 显示短信获取界面
	 */
	final void showSmsLayout() {
		// goBack reads pageType 2 to return to the one-key page instead of closing the screen.
		pageType = 2;
		setContentView(R.layout.sms_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.sms_upbar);
		this.btnSmsSend = (Button) findViewById(R.id.sms_btn1);
		this.btnSmsCancel = (Button) findViewById(R.id.sms_btn2);
		etSmsCode = (EditText) findViewById(R.id.sms_et1);

		ImageView returnView = (ImageView) findViewById(R.id.sms_btn3);
		returnView.setOnClickListener(new RetryClickListener(this));

		BottomButton bottomButton = (BottomButton) findViewById(R.id.sms_button);
		btnSmsSend.setOnClickListener(new SmsSendClickListener(this));
		btnSmsCancel.setOnClickListener(new VerifyCodeClickListener(this));

	}

	/**
	 * 注册类型选择列表页面
	 */
	private TextView tvZjjg;
	private TextView tvYj;
	private TextView tvJdtj;
	private TextView tvZb;
	private TextView tvGgsc;
	private TextView tvWhsc;
	private TextView tvWmzs;
	private TextView tvLv2;
	private TextView tvLv2Sh;
	private TextView tvHm;
	private TextView tvJf;
	private TextView tvLv;
	private TextView tvBs;
	private TextView tvHjnc;
	private TextView tvYhm;
	private TextView tvGpc;
	private TextView tvDde;
	private TextView tvFxj;

	/**
	 * Looks up the text views that the 2910 response fills in, so this must run before that
	 * response arrives, as initContent arranges for screen 504.
	 */
	private void showRegisterListLayout() {
		pageType = 3;
		setContentView(R.layout.registerlist_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.registerlist_upbar);

		tvZjjg = (TextView) findViewById(R.id.rl_tx_zjjg);
		tvYj = (TextView) findViewById(R.id.rl_tx_yj);
		tvJdtj = (TextView) findViewById(R.id.rl_tx_jdtj);
		tvZb = (TextView) findViewById(R.id.rl_tx_zb);
		tvGgsc = (TextView) findViewById(R.id.rl_tx_ggsc);
		tvWhsc = (TextView) findViewById(R.id.rl_tx_whsc);
		tvWmzs = (TextView) findViewById(R.id.rl_tx_wmzs);
		tvLv2 = (TextView) findViewById(R.id.rl_tx_lv2);
		tvLv2Sh = (TextView) findViewById(R.id.rl_tx_lv2_sh);
		tvHm = (TextView) findViewById(R.id.rl_tx_hm);
		tvJf = (TextView) findViewById(R.id.rl_tx_jf);
		tvLv = (TextView) findViewById(R.id.rl_tx_lv);
		tvBs = (TextView) findViewById(R.id.rl_tx_bs);
		tvHjnc = (TextView) findViewById(R.id.rl_tx_hjnc);
		tvYhm = (TextView) findViewById(R.id.rl_tx_yhm);
		tvGpc = (TextView) findViewById(R.id.rl_tx_gpc);
		tvDde = (TextView) findViewById(R.id.rl_tx_dde);
		tvFxj = (TextView) findViewById(R.id.rl_tx_fxj);

		TableRow gpcRow = (TableRow) findViewById(R.id.rl_row_gpc);
		// dataReady is set by the 2949 handler, true only when at least three stock groups
		// arrived.
		if (AppState.dataReady == true) {
			gpcRow.setVisibility(View.VISIBLE);
		} else {
			gpcRow.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 请求获取短信验证码的而上传手机号码
	 */
	final void sendSignRequest() {
		// The payload is only AppState.titleText, the number a successful 2904 reply later saves
		// as PHONE_NUMBER; the 2903 reply is only logged.
		PacketWriter writer = new PacketWriter(2903);
		writer.writeString(AppState.titleText);
		Request request = new Request(writer, screenId);
		sendRequest(request, true);
		// The writer is closed only after sendRequest has taken the request built from it.
		writer.close();
	}

	final void sendVerifyCode() {
		// Set before sending so that the login fired by a successful 2904 reply on screen 503 runs
		// silently and ends on the bound-phone page.
		flowMode = 1;
		PacketWriter writer = new PacketWriter(2904);
		// verifyCode must hold a decimal number that fits in an int, otherwise parseInt throws
		// NumberFormatException; leading zeros are lost, so "0123" is sent as 123.
		writer.writeInt(Integer.parseInt(verifyCode));
		writer.writeString(AppState.titleText);
		Request request = new Request(writer, screenId);
		sendRequest(request, true);
		writer.close();
	}

	/**
	 * 查询积分
	 */
	private void sendQueryRequest() {
		// Carries no payload; the reply supplies points, level and the rights display.
		PacketWriter writer = new PacketWriter(2910);
		Request request = new Request(writer, screenId);
		sendRequest(request, true);
		writer.close();
	}

	/**
	 * 发送登陆请求
	 */
	final void sendLoginRequest() {
		// One request carries two packets: 2936 with the login fields and an empty 2949 that asks
		// for stock groups; it is tagged with 500, not this screen's screenId.
		PacketWriter writer[] = new PacketWriter[2];
		writer[0] = new PacketWriter(2936);
		// subtitleText holds the user ID saved from the 2904 reply; under two characters the
		// default 100000 is sent, otherwise it must parse as an int or parseInt throws.
		if (AppState.subtitleText.length() < 2) {
			writer[0].writeInt(100000);
		} else {
			writer[0].writeInt(Integer.parseInt(AppState.subtitleText));
		} // 用户ID
		// A phone number shorter than 11 characters is sent as an empty string.
		if (AppState.titleText.length() < 11) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(AppState.titleText);
		} // 手机号
		if (userNameInput.length() == 0) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(userNameInput);
		} // 用户
		if (passwordInput.length() == 0) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(passwordInput);
		} // 密码
		writer[1] = new PacketWriter(2949);

		Request request = new Request(writer, 500);
		// Only a user-started login (flowMode 0) passes true as the second argument.
		if (flowMode == 0) {
			sendRequest(request, true);
		} else {
			sendRequest(request, false);
		}
		writer[0].close();
		writer[1].close();

	}

	@Override
	public void initContent() {

		// rms is the store used by handleResponse for every persisted value.
		rms = new RmsAdapter(this);

		// Without extras the inherited screenId is kept and chooses the page below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			screenId = bundle.getInt("screenId");
		}
		// 500 shows no layout; 502 login; 505 login plus an immediate silent login; 501 one-key
		// registration; 503 the bound page when both phone and user ID are known; 504 the rights
		// list when the user can be identified; anything else login.
		if (screenId == 500) {
			// 不切换页面
		} else if (screenId == 502) {// 登陆
			showAccountLoginLayout();

		} else if (screenId == 505) {
			showAccountLoginLayout();

			// flowMode 2 and a zeroed sendTime are set before sendLoginRequest, because that
			// method reads flowMode when choosing the send flag.
			flowMode = 2;
			AppState.sendTime = 0;
			sendLoginRequest();

		} else if (screenId == 501) {// 注册
			showOneKeyLayout();

		} else if (screenId == 503) {
			if (AppState.titleText.length() == 0 || AppState.subtitleText.length() == 0) {
				showOneKeyLayout();
			} else {

				showWord2Layout();
			}
		} else if (screenId == 504) {
			if (AppState.titleText.length() == 0 || AppState.subtitleText.length() == 0) {
				// Without a phone and ID, saved credentials are needed: itemWidth 1 (save account
				// unchecked) or an empty stored name or password falls back to the login page.
				if (AppState.itemWidth == 1 || AppState.hintText.length() == 0
						|| AppState.footerText.length() == 0) {
					showAccountLoginLayout();
				} else {
					showRegisterListLayout();
					sendQueryRequest();
				}
			} else {
				showRegisterListLayout();
				sendQueryRequest();
			}
		} else {
			showAccountLoginLayout();

		}

	}

	/**
	 * 一键注册页面
	 */
	public void showOneKeyLayout() {
		// pageType 6 is not 2, so goBack from here behaves like the back key.
		pageType = 6;
		setContentView(R.layout.registeronekey_layout);

		CustomTitle registeronekey_upbar = (CustomTitle) findViewById(R.id.regok_upbar);

		Button regok_btn1 = (Button) findViewById(R.id.regok_btn1);
		Button regok_btn2 = (Button) findViewById(R.id.regok_btn2);
		EditText mPhoneNumberEditText = (EditText) findViewById(R.id.regok_et1);

		// Both buttons get the same phone EditText.
		regok_btn2.setOnClickListener(new RegisterPhoneListener(this, mPhoneNumberEditText));
		regok_btn1.setOnClickListener(new RegisterSendCodeListener(this, mPhoneNumberEditText));

		ImageView returnView = (ImageView) findViewById(R.id.regok_btn8);
		returnView.setOnClickListener(new BackClickListener(this));		

		BottomButton regok_button = (BottomButton) findViewById(R.id.regok_button);
	}

	/**
	 * 显示二线权限用户页面
	 */
	public void showWord2Layout() {
		// Shares pageType 4 with showRegisterWordLayout; the page shows the bound phone number in
		// bold orange.
		pageType = 4;
		setContentView(R.layout.register_word2_layout);

		LinearLayout registeronekey_upbar = (LinearLayout) findViewById(R.id.rgww_upbar);
		Button regww_btn1 = (Button) findViewById(R.id.rgww_btn1);

		TextView tv = (TextView) findViewById(R.id.rgww_tv2);
		tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
		tv.setText(AppState.titleText);
		tv.setTextColor(0xffc4860f);

		regww_btn1.setOnClickListener(new RetryClickListener(this));
		ImageView returnView = (ImageView) findViewById(R.id.rgww_btn2);
		returnView.setOnClickListener(new BackClickListener(this));

		BottomButton regww_button = (BottomButton) findViewById(R.id.rgww_button);
	}

	/**
	 * Shows message 8 from Utils with a register button and a quit button.
	 */
	public void showRegisterWordLayout() {
		pageType = 4;
		setContentView(R.layout.registerword_layout);

		btnRegister = (Button) findViewById(R.id.registerword_btn1);
		btnQuit = (Button) findViewById(R.id.registerword_btn2);

		TextView tv1 = (TextView) findViewById(R.id.register_dialog1);
		tv1.setText(Utils.getMessage(8));

		btnRegister.setOnClickListener(new DialClickListener(this));
		btnRegister.setText(getString(R.string.register));
		btnQuit.setOnClickListener(new RetryClickListener(this));
		btnQuit.setText(getString(R.string.quit));

	}

	private Button btnAccountLogin;
	private Button btnAccountRegister;
	private Button btnRegister;
	private Button btnQuit;

	// 登陆页面
	public void showAccountLoginLayout() {
		// pageType 5 marks the login page.
		pageType = 5;
		setContentView(R.layout.register_accountlogin);
		etAccount = (EditText) findViewById(R.id.regaccunt_et1);
		etPassword = (EditText) findViewById(R.id.regaccunt_et2);
		btnAccountLogin = (Button) findViewById(R.id.regaccunt_btn1);
		btnAccountRegister = (Button) findViewById(R.id.regaccunt_btn2);

		TextView textView = (TextView) findViewById(R.id.regaccunt_txt5);
		textView.setText(Utils.getMessage(3));

		ImageView returnView = (ImageView) findViewById(R.id.regaccunt_btn8);
		returnView.setOnClickListener(new BackClickListener(this));

		CheckBox cbAutoLogin = (CheckBox) findViewById(R.id.regaccunt_cb2);
		// Example: marginX 1 and itemWidth 0 first uncheck auto login, then the save-account
		// branch checks both boxes and resets marginX to 0, which makes the fields below prefill.
		if (AppState.marginX == 1) {
			cbAutoLogin.setChecked(false);
		} else {
			cbAutoLogin.setChecked(true);
		}

		CheckBox cbSaveAccount = (CheckBox) findViewById(R.id.regaccunt_cb);
		if (AppState.itemWidth == 1) {
			cbSaveAccount.setChecked(false);
		} else {
			cbSaveAccount.setChecked(true);
			cbAutoLogin.setChecked(true);
			AppState.marginX = 0;
		}

		// Listeners are attached after the initial setChecked calls, so setting the starting state
		// does not fire them.
		cbAutoLogin
				.setOnCheckedChangeListener(new RegisterAgreeListener(this,
						cbSaveAccount, cbAutoLogin));

		cbSaveAccount
				.setOnCheckedChangeListener(new RegisterSaveListener(this,
						cbAutoLogin));

		// These look up the same two views as etAccount and etPassword.
		etAccountPrefill = (EditText) findViewById(R.id.regaccunt_et1);
		etPasswordPrefill = (EditText) findViewById(R.id.regaccunt_et2);
		// Prefills the stored user name and password only when marginX is 0.
		if (AppState.marginX == 0) {
			etAccountPrefill.setText(AppState.hintText);
			etPasswordPrefill.setText(AppState.footerText);
		}
		btnAccountLogin.setOnClickListener(new RegisterSubmitClickListener(this));
		btnAccountRegister.setOnClickListener(new ShareClickListener(this));

	}

	/**
	 * 返回：短信页回到一键注册页，其他页与返回键相同
	 */
	final void goBack() {
		// From the SMS page this goes back to the one-key page; from any other page it runs the
		// back-key path, which finishes this screen.
		if (pageType == 2) {
			showOneKeyLayout();
		} else {
			// The null event is fine here because this class's onKeyDown never reads it.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Builds "D", then AppState.loginState, then 16 random draws, then the current time in
	 * milliseconds cut or zero-padded on the left so the whole id is 33 characters.
	 */
	public String buildDeviceId() {
		StringBuffer deviceId = new StringBuffer();

		deviceId.append("D");
		deviceId.append(AppState.loginState);

		Random ran = new Random();
		for (int i = 0; i < 16; i++) {
			deviceId.append(Math.abs(ran.nextInt()) % 10);
		}

		String time = Long.toString(System.currentTimeMillis());
		// Example: a prefix of "D1" plus 16 digits is 18 characters, so l is 15 and a 13-digit
		// millisecond time gets two leading zeros. The prefix must stay at most 33 characters,
		// since a negative l makes substring throw.
		int l = 33 - deviceId.toString().length();
		if (time.length() >= l) {
			time = time.substring(0, l);
		} else {
			int len = l - time.length();
			for (int j = 0; j < len; j++) {
				time = "0" + time;
			}
		}
		deviceId.append(time);

		return deviceId.toString();
	}

	/**
	 * 数据处理
	 */
	@Override
	public void handleResponse(Response response) {
		/** 注册业务协议2903处理 */
		{

			// The 2903 reply is only read for its first byte, which is logged.
			byte[] data = response.getBytes(2903);
			if (data != null) {
				DataReader reader = new DataReader(data);
				int sign = reader.readByte();
				Utils.log("register sign = " + sign);
			}
		}

		/** 验证业务协议2904处理 */
		{

			byte[] data = response.getBytes(2904);
			if (data != null) {
				DataReader reader = new DataReader(data);
				int sign = reader.readByte();
				// Sign 0 means success; the remaining fields are read in fixed order: user ID int,
				// rights bitmask long, then the page id array.
				if (sign == 0) {

					rms.putString("PHONE_NUMBER", AppState.titleText);
					rms.close();

					/** 客户的ID号码 应该是保存在本地的 */
					AppState.subtitleText = "" + reader.readInt();
					rms.putString("USER_ID", AppState.subtitleText);
					rms.close();

					// 系统 ID 以 A 结尾
					if (!AppState.tabTitle.endsWith("A")) {
						AppState.tabTitle += "A";
					}
					rms.putString("SYSTEM_ID", AppState.tabTitle);
					rms.close();

					long limits = reader.readLong();

					int pageIds[] = reader.readIntArray();

					// Screen 503 ignores these rights and sends a login instead, whose 2936 reply
					// supplies recvTime and pageIds.
					if (screenId != 503) {
						AppState.recvTime = limits;
						AppState.pageIds = pageIds;
						rms.putLong("LIMITS", AppState.recvTime);
						rms.close();

					}

					if (screenId == 503) {
						sendLoginRequest();
					}
				} else {
					// Codes 2 and 4 open warning type 8, any other non-zero code type 9; both
					// clear the phone number, so later 503 and 504 checks treat the user as
					// unbound.
					switch (sign) {
					case 2:
					case 4:
						AppState.titleText = "";

						Bundle bundle2 = new Bundle();
						bundle2.putInt("type", 8);
						Intent intent2 = new Intent();
						intent2.putExtras(bundle2);
						intent2.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(intent2);

						break;

					default:
						AppState.titleText = "";

						Bundle bundle1 = new Bundle();
						bundle1.putInt("type", 9);
						Intent intent1 = new Intent();
						intent1.putExtras(bundle1);
						intent1.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(intent1);

						break;
					}

				}
				Utils.log("CHECK sign = " + sign);
			}
		}

		/** 请求用户积分 业务协议2910处理 */
		{
			byte[] data = response.getBytes(2910);
			if (data != null) {
				DataReader reader = new DataReader(data);
				/* 1 积分 */
				int granule = reader.readInt();
				/* 2 等级 */
				int level = reader.readInt();

				Utils.log("积分 = " + granule);
				Utils.log("等级 = " + level);
				// The tv fields are assigned only by showRegisterListLayout, so this reply must
				// come while that layout is shown.
				tvLv.setText(String.valueOf(level));
				tvJf.setText(String.valueOf(granule));
				if (AppState.titleText.length() > 0) {
					tvHm.setText(AppState.titleText);
				} else {
					tvHm.setText(getString(R.string.notbind));
				}
				// recvTime is a rights bitmask. Bits 0 to 6 show open or not open; bits 7 to 13
				// show an expiry date taken from pageIds. If pageIds is null or empty, the rights
				// views keep their layout text.
				if (AppState.pageIds != null && AppState.pageIds.length != 0) {
					if (((AppState.recvTime >>> 7) & 1) == 1) {
						int date = getPageIdForBit(7);
						// The packed date holds the year offset in bits 16 to 22, the month in
						// bits 23 to 26 and the day in bits 27 to 31. Example: fields 12, 5 and 20
						// give "2012/5/20", with no zero padding.
						tvLv2.setText((int) (2000 + ((date >>> 16) & 0x7f)) + "/"
								+ ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));
					} else {
						tvLv2.setText(getString(R.string.rightnotopen));
					}

					if (((AppState.recvTime >>> 8) & 1) == 1) {
						int date = getPageIdForBit(8);
						tvLv2Sh.setText((int) (2000 + ((date >>> 16) & 0x7f))
								+ "/" + ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvLv2Sh.setText(getString(R.string.rightnotopen));
					}

					// Bits map as 0 tvWmzs, 1 tvWhsc, 2 tvGgsc, 3 tvZb, 4 tvJdtj, 5 tvZjjg and 6
					// tvYj; bits 5 and 6 are checked below in reverse order.
					if (((AppState.recvTime >>> 0) & 1) == 1) {
						tvWmzs.setText(getString(R.string.rightopen));
					} else {
						tvWmzs.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 1) & 1) == 1) {
						tvWhsc.setText(getString(R.string.rightopen));
					} else {
						tvWhsc.setText(getString(R.string.rightnotopen));
					}

					if (((AppState.recvTime >>> 2) & 1) == 1) {
						tvGgsc.setText(getString(R.string.rightopen));
					} else {
						tvGgsc.setText(getString(R.string.rightnotopen));
					}

					if (((AppState.recvTime >>> 3) & 1) == 1) {
						tvZb.setText(getString(R.string.rightopen));
					} else {
						tvZb.setText(getString(R.string.rightnotopen));
					}

					if (((AppState.recvTime >>> 4) & 1) == 1) {
						tvJdtj.setText(getString(R.string.rightopen));
					} else {
						tvJdtj.setText(getString(R.string.rightnotopen));
					}

					if (((AppState.recvTime >>> 6) & 1) == 1) {
						tvYj.setText(getString(R.string.rightopen));
					} else {
						tvYj.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 5) & 1) == 1) {
						tvZjjg.setText(getString(R.string.rightopen));
					} else {
						tvZjjg.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 9) & 1) == 1) {
						int date = getPageIdForBit(9);
						tvBs.setText((int) (2000 + ((date >>> 16) & 0x7f)) + "/"
								+ ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvBs.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 10) & 1) == 1) {
						int date = getPageIdForBit(10);
						tvHjnc.setText((int) (2000 + ((date >>> 16) & 0x7f))
								+ "/" + ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvHjnc.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 11) & 1) == 1) {
						int date = getPageIdForBit(11);
						tvGpc.setText((int) (2000 + ((date >>> 16) & 0x7f))
								+ "/" + ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvGpc.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 12) & 1) == 1) {
						int date = getPageIdForBit(12);
						tvDde.setText((int) (2000 + ((date >>> 16) & 0x7f))
								+ "/" + ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvDde.setText(getString(R.string.rightnotopen));
					}
					if (((AppState.recvTime >>> 13) & 1) == 1) {
						int date = getPageIdForBit(13);

						tvFxj.setText((int) (2000 + ((date >>> 16) & 0x7f))
								+ "/" + ((date >>> 23) & 0xf) + "/"
								+ ((date >>> 27) & 0x1f));

					} else {
						tvFxj.setText(getString(R.string.rightnotopen));
					}

					if (AppState.hintText.length() > 0) {
						tvYhm.setText(AppState.hintText);
					} else {
						tvYhm.setText("");
					}

				}
			}

		}
		/* 登陆协议 */
		{
			byte[] data = response.getBytes(2936);
			if (data != null) {
				DataReader reader = new DataReader(data);

				// Codes 0, 7 and 10 succeed: they read a key, save the typed credentials, clear
				// itemWidth, run screen tasks and use warning 7. Code 6 reads a key and uses 15; 9
				// reads a key, clears itemWidth and uses 26; 8 uses 26 without a key; all others
				// use 13.
				int errorNo = reader.readByte();
				int warnType = 0;
				Utils.log("LOGIN sign = " + errorNo);
				if (errorNo == 0 || errorNo == 7 || errorNo == 10) {
					AppState.sendTime = reader.readLong();

					Utils.log("key received");
					/**
					 * 登录成功后，把用户密码记录下来
					 */
					AppState.hintText = userNameInput;
					AppState.footerText = passwordInput;
					rms.putString("USER_NAME", AppState.hintText);
					rms.close();
					rms.putString("USER_PASSWORD", AppState.footerText);
					rms.close();
					AppState.itemWidth = 0;
					ScreenTimer.getInstance().runScreenTasks();
					warnType = 7;

				} else if (errorNo == 6) {
					AppState.sendTime = reader.readLong();
					Utils.log("key received");
					warnType = 15;

				} else if (errorNo == 9) {
					AppState.sendTime = reader.readLong();
					AppState.itemWidth = 0;
					warnType = 26;

				} else if (errorNo == 8) {
					warnType = 26;
				} else {
					warnType = 13;
				}
				// VIP is stored as 1 only for codes 0 and 7; code 10 logs in but stores 0.
				if (errorNo == 0 || errorNo == 7) {
					AppState.itemHeight = 1;
					rms.putInt("IS_VIP", AppState.itemHeight);
					rms.close();

				} else {
					AppState.itemHeight = 0;
					rms.putInt("IS_VIP", AppState.itemHeight);
					rms.close();

				}
				/** 类型权限 */

				AppState.recvTime = reader.readLong();

				Utils.log("Globe.limits = " + AppState.recvTime);
				/** 类型权限对应当时的权限页面 */
				AppState.pageIds = reader.readIntArray();

				int pageCount = reader.readUShort();
				for (int i = 0; i < pageCount; i++) {
					int index = reader.readByte();
					String name = reader.readString();
					// Out-of-range indexes are still read, and their names dropped, so the reader
					// stays aligned with the following entries.
					if (index >= 0 && index < AppState.tabNames.length) {
						AppState.tabNames[index] = name;
					}
				}
				// Only a user-started login shows a warning page, with this screen set as its
				// owner; a silent login on screen 503 switches to the bound page, and on 505
				// nothing changes.
				if (flowMode == 0) {
					WarnActivity.setOwner(this);

					Bundle bundle = new Bundle();
					bundle.putInt("type", warnType);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(RegisterScreen.this, WarnActivity.class);
					startActivity(intent);
				} else if (screenId == 503) {
					showWord2Layout();
				}
			}

		}
		/** 业务协议2949处理 */
		{
			// This block is last, so returning early skips nothing.
			byte[] data = response.getBytes(2949);
			if (data == null) {
				return;
			} else if (data.length == 0) {
				AppState.dataReady = false;
			}

			DataReader reader = new DataReader(data);
			
			// The array is sized to the full count, but at most three groups are parsed. Example:
			// a count of 5 leaves entries 3 and 4 null, and their bytes are never read.
			int count = reader.readUShort();
			// The five slots hold a kind code for each parsed group: 1 to 4 become 2 to 5 and
			// other values stay 0. Slots 3 and 4 are then forced to 0 and 1.
			int[] iArr = new int[5];
			
			StockItem[] stockItems = new StockItem[count];
			AppState.stockInfoArray = stockItems;

			// flag is the callbackList index for the next group that has children; it starts at 5
			// and advances only for such groups. Example: child counts 2, 0 and 4 use indexes 5
			// and 6.
			int flag = 5;
			if (count >= 3) {
				AppState.dataReady = true;
				count = 3;
			} else {
				AppState.dataReady = false;
			}
			for (int i = 0; i < count; i++) {
				final String stockCode = reader.readString();
				final String stockName = reader.readString();
				final int flag2 = reader.readUShort();
				final StockItem stockItem = new StockItem(stockCode, stockName,
						flag2, -1);
				
				AppState.stockInfoArray[i] = stockItem;
				if (flag2 == 1) {
					iArr[i] = 2;
				} else if (flag2 == 2) {
					iArr[i] = 3;
				} else if (flag2 == 3) {
					iArr[i] = 4;
				} else if (flag2 == 4) {
					iArr[i] = 5;
				}

				int size = reader.readUShort();
				String[] strArr = null;
				if (size > 0) {
					AppState.stockInfoArray[i].initChildren(size, flag);
					strArr = new String[size];
				}
				for (int j = 0; j < size; j++) {

					final String stockCode2 = reader.readString();
					final String stockName2 = reader.readString();
					final int flag3 = reader.readUShort();
					final int flag4 = reader.readByte();
					// This int is read and discarded to stay aligned with the next child.
					reader.readInt();

					strArr[j] = stockName2;
					AppState.stockInfoArray[i].children[j] = new StockItem(stockCode2, stockName2,
							flag3, flag4);
				}
				if (size > 0) {
					// Once callbackList has an entry at flag it is replaced; otherwise the names
					// are appended.
					if (AppState.callbackList.size() <= flag) {
						AppState.callbackList.add(strArr);
					} else {
						AppState.callbackList.set(flag, strArr);
					}
					flag++;
				}
			}
			iArr[3] = 0;
			iArr[4] = 1;
			// Slot 10 of listenerList is replaced once it exists; otherwise the array is appended.
			if (AppState.listenerList.size() >= 11) {
				AppState.listenerList.set(10, iArr);
				return;
			}
			AppState.listenerList.add(iArr);

		}

	}

	/**
	 * 取得权限位 i 对应的值，位 i 之前已开通的权限数即其下标
	 */
	public int getPageIdForBit(int i) {
		// The index into pageIds is the number of rights bits set below bit i; it returns 0 when
		// pageIds has fewer entries. pageIds must be non-null. Example: with bits 0, 2 and 7 set,
		// bit 7 gives sum 2 and returns pageIds[2].
		int sum = 0;
		for (int k = 0; k < i; k++) {
			if (((AppState.recvTime >>> k) & 1) == 1) {
				sum++;
			}
		}
		return (sum >= AppState.pageIds.length ? 0 : AppState.pageIds[sum]);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onMenuItem(int code) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same quit confirmation, with exit and no-op listeners.
		return new AlertDialog.Builder(RegisterScreen.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantquit)
				.setPositiveButton(R.string.confirm,// 确定按钮
						new RegisterExitListener(this))
				.setNegativeButton(R.string.cancel,// 取消按钮
						new RegisterNoopListener(this)).create();// 创建对话框
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Search opens the stock search. Back refreshes the previous screen when it came from 503,
		// opens the main menu if tableRows holds at most this screen, then removes this screen
		// from tableRows and finishes.
		switch (keyCode) {

		case KeyEvent.KEYCODE_SEARCH: {

			startScreen(SearchStockScreen.class);
		}
			break;
		case KeyEvent.KEYCODE_BACK: {

			if (screenId == 503) {
				WindowsManager prev = previousScreen;
				if (prev != null) {
					if (prev instanceof BrowserScreen) {
						((BrowserScreen) prev).reloadPage();
					} else if (prev instanceof MainMenuScreen) {
						((MainMenuScreen) prev).refreshMenu();
					}
				}
			}
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.remove(this);
			finish();

		}

		}

		// Returns false for every key, so no event is reported as consumed.
		return false;

	}
}
