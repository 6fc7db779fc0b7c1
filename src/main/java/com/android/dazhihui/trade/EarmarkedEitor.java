/*
 * Lets the user edit reserved text and sends it as trade function 13036, with the text in field
 * 9007. On a successful reply the sent text is stored in Security.earmarkedContent and field 1208
 * of the reply is shown; on failure the reply's message is shown in an error dialog. Each button
 * and dialog listener is constructed with this screen. The shared Security.pendingCode decides how
 * the screen is left: a value of 1 leads to the trade menu or to session teardown, while 0 sets
 * result 256 or 257 for the caller.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 预留编辑-编辑预留信息页面<br>
 * 
 */
public class EarmarkedEitor extends WindowsManager {
	/**
	 * 标题栏
	 * */
	private CustomTitle titleBar;
	/**
	 * 确定按钮
	 */
	private Button confirmButton;
	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 输入的文本框
	 * */
	private EditText inputEdit;
	/**
	 * 预留内容
	 * */
	private String earmarkedText;

	/**
	 * 屏幕退出的操作
	 */
	final void exitPage() {
		// When pendingCode is 1 the trade session is cleared before closing. Any other value,
		// including unexpected ones, returns result 257 to the caller instead.
		if (Security.pendingCode == 1) {
			clearSession();
			finish();
		} else {
			setResult(257);
			finish();
		}
	}

	/**
	 * Resets the loaded flag, stops the idle-logout timer and clears the trade session, the same
	 * three steps quitEditor runs inline.
	 */
	private void clearSession() {
		TradeHelper.loaded = false;
		IdleLogoutTimer.getInstance().stop();
		TradeHelper.clearSession();
	}

	/**
	 * 请求数据
	 */
	final void requestChange() {
		// The text is kept so handleResponse can store exactly what was sent, even if the field is
		// edited while waiting.
		earmarkedText = inputEdit.getText().toString();
		String functioNo = "13036";
		// The query packet gets the function number from the helper, and only field 9007 is added,
		// holding the captured text.
		TradeResponse query = TradeHelper.buildQueryPacket(functioNo)
				.put("9007", earmarkedText);
		TradeBlock[] reqBlock = { new TradeBlock(query.toBytes()) };
		// The single encoded packet is wrapped as the only block of the request, which is then
		// sent under this screen's screenId.
		Request mRequest = new Request(reqBlock, 21000, screenId);
		sendRequest(mRequest, 0);
	}

	/**
	 * pendingCode 1 opens TradeMenu, and 0 sets result 256; any other value closes nothing. In
	 * every case verified becomes true and pendingCode becomes 0 afterwards, so later reads see
	 * those values.
	 */
	final void returnToMenu() {
		if (Security.pendingCode == 1) {
			startScreen(TradeMenu.class);
			finish();
		} else if (Security.pendingCode == 0) {
			setResult(256);
			finish();
		}
		Security.verified = true;
		Security.pendingCode = 0;
	}

	/**
	 * Unlike exitPage, a pendingCode that is neither 0 nor 1 leaves the screen open and sets no
	 * result.
	 */
	final void quitEditor() {
		if (Security.pendingCode == 1) {
			TradeHelper.loaded = false;
			IdleLogoutTimer.getInstance().stop();
			TradeHelper.clearSession();
			finish();
		} else if (Security.pendingCode == 0) {
			setResult(257);
			finish();
		}
	}

	/**
	 * Success listeners are attached to both the confirm button and the cancel event, so either
	 * way of closing the dialog reaches one of them.
	 */
	public void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new EarmarkedSuccessClickListener(this))
				.setOnCancelListener(new EarmarkedSuccessCancelListener(this))
				.show();
	}
	
	/**
	 * Mirrors showMessage but attaches the error listeners to both the button and the cancel
	 * event.
	 */
	private void showErrorDialog(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new EarmarkedErrorClickListener(this))
				.setOnCancelListener(new EarmarkedErrorCancelListener(this))
				.show();
	}

	@Override
	public void initContent() {
		setContentView(R.layout.trade_earmarked_eitor);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("预留信息编辑");
		backButton = (Button) findViewById(R.id.back);
		confirmButton = (Button) findViewById(R.id.certian);
		inputEdit = (EditText) findViewById(R.id.earma_et);
		backButton.setOnClickListener(new EarmarkedBackClickListener(this));
		confirmButton.setOnClickListener(new EarmarkedConfirmClickListener(this));
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu arg0) {
	}

	@Override
	public void onMenuItem(int arg0) {
	}

	@Override
	public void handleResponse(Response response) {
		TradeBlock[] header = response.getFundRecords();

		final int id = response.getHeaderValue();
		// A header value of -1369 skips the reply entirely. Any other value parses the first
		// block, but only a value of 0 goes on to check success.
		if (id != -1369) {
			// Only the first fund record is read; the request sent exactly one block.
			TradeResponse content = TradeResponse.parse(header[0].getData());
			if (response.getHeaderValue() == 0) {

				if (!content.isSuccess()) {
					showErrorDialog(content.getMessage());
				} else {
					// Stores the text captured in requestChange, not the field's current content,
					// so edits made while waiting are not saved.
					Security.earmarkedContent = earmarkedText;
					showMessage(content.getValue("1208"));
				}
			}
		}
	}

	@Override
	public void onError(Exception arg0) {
	}
}
