/*
 * Builds a six-row alert form, fills it from an existing alert when editing, asks for the stock's
 * type and decimals with 2939, and on save packs the selected conditions into a nested 3001
 * request. The rows share state through parallel arrays: row i's toggle, input and label are
 * toggles[i], priceInputs[i] and labels[i], and row 5 has a toggle only. A condition that is not
 * selected travels as -1, which is also how a stored alert marks an unset value. The decimals from
 * the 2939 reply go into the save packet, so a save sent before that reply carries the default 2.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.screen.PriceValidator;
import com.android.dazhihui.util.Packet;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * Sets (screen 8001) or edits (8002, the alert in AppState.dataHandler) a stock's alert: price up
 * to, price down to, rise, fall and turnover above, and the announcement notice. Saved with 3001
 * sub 300 / 308 on the warning channel; the reply closes the screen (handleWarnResponse).
 */
public class AddWarningScreen extends WindowsManager {
	int stockType;
	/**
	 * Sent as the last byte of the save packet; stays 2 until the 2939 reply sets it.
	 */
	private int decimals = 2;
	EditText[] priceInputs = new EditText[5];
	private View[] toggles = new View[6];
	private String[] labels;

	@Override
	public void initContent() {
		Bundle extras = getIntent().getExtras();
		screenId = extras.getInt("screenId");
		stockCode = extras.getString("code");
		stockName = extras.getString("name");
		setContentView(R.layout.addwarning_layout);
		setRootLayout(findViewById(R.id.addwarning_layout));
		((TextView) findViewById(R.id.addwarning_stock)).setText(stockName + "(" + Utils.formatCode(stockCode) + ")");
		// Needs at least six entries, one per row; the label also names the field in the
		// invalid-input message.
		labels = getResources().getStringArray(R.array.message_warning_set);
		ViewGroup rows = (ViewGroup) findViewById(R.id.addwarning_rows);
		for (int i = 0; i < toggles.length; i++) {
			View row = inflateLayout(R.layout.addwarning_row);
			((TextView) row.findViewById(R.id.addwarning_label)).setText(labels[i]);
			toggles[i] = row.findViewById(R.id.addwarning_toggle);
			EditText input = (EditText) row.findViewById(R.id.addwarning_input);
			if (i < priceInputs.length) {
				// the two prices follow the stock's decimals, the three percentages keep 2
				input.addTextChangedListener(new PriceInputWatcher(this, i < 2 ? 1 : 0, i));
				priceInputs[i] = input;
				toggles[i].setOnClickListener(new SelectToggleListener(this));
			} else {
				input.setVisibility(View.GONE);
				toggles[i].setOnClickListener(new AddWarningToggleListener(this));
			}
			rows.addView(row);
		}
		if (screenId == 8002) {
			QuoteData warn = AppState.dataHandler;
			float[] values = { warn.getPrice(), warn.getHigh(), warn.getLow(), warn.getAmount(), warn.getAvgPrice() };
			for (int i = 0; i < values.length; i++) {
				// A negative value means the condition is not set, the same -1 that
				// onSearchButtonClick writes; for example, -1 at index 2 leaves row 2 unticked and
				// empty.
				if (values[i] >= 0) {
					toggles[i].setSelected(true);
					// Price rows use the decimals stored with the alert (getTag), because the 2939
					// request that sets decimals is only sent below.
					priceInputs[i].setText(Utils.formatValue(values[i], i < 2 ? warn.getTag() : 2));
				}
			}
			toggles[5].setSelected(warn.getFlag() == 1);
		}
		PacketWriter pw = new PacketWriter(2939);
		pw.writeString(stockCode);
		sendRequest(new Request(pw, screenId), false);
	}

	@Override
	public void handleResponse(Response response) {
		byte[] data = response.getBytes(2939);
		if (data != null && data.length > 0) {
			DataReader reader = new DataReader(data);
			// The reply begins with two strings that are skipped, then the type and decimals
			// bytes; an empty or missing reply keeps the defaults.
			reader.readString();
			reader.readString();
			stockType = reader.readByte();
			decimals = reader.readByte();
		}
	}

	// 标题栏“保存”：检查选中的条件后发送 300（新增）或 308（修改）
	public void onSearchButtonClick() {
		float[] values = new float[priceInputs.length];
		// The notice alone counts as a condition, so an alert with no price row ticked can still
		// be saved.
		boolean any = toggles[5].isSelected();
		for (int i = 0; i < values.length; i++) {
			values[i] = -1;
			if (toggles[i].isSelected()) {
				String text = priceInputs[i].getText().toString().trim();
				// Any invalid selected row stops the save before anything is sent, and the message
				// names that row's label.
				if (!PriceValidator.isValid(text)) {
					showMessage(getString(R.string.addwarning_invalid) + labels[i]);
					return;
				}
				values[i] = Float.parseFloat(text);
				any = true;
			}
		}
		if (!any) {
			showMessage(getString(R.string.addwarning_empty));
			return;
		}
		PacketWriter body = new PacketWriter(screenId == 8002 ? 308 : 300);
		// The two account fields are sent only when both are non-empty; otherwise both go as empty
		// strings.
		boolean account = AppState.hintText.length() != 0 && AppState.footerText.length() != 0;
		body.writeString(account ? AppState.hintText : "");
		body.writeString(account ? AppState.footerText : "");
		// A titleText shorter than 11 characters is sent as an empty string.
		body.writeString(AppState.titleText.length() < 11 ? "" : AppState.titleText);
		body.writeString(AppState.subtitleText);
		// Drops the last character of tabTitle; Math.max turns an empty title into substring(0, 0)
		// rather than substring(0, -1).
		body.writeString(AppState.tabTitle.substring(0, Math.max(0, AppState.tabTitle.length() - 1)));
		body.writeByte(3);
		body.writeString(AppState.channelName);
		// Only an edit names the existing alert, by its kind, and this sits before the stock code.
		if (screenId == 8002) {
			body.writeInt(AppState.dataHandler.getKind());
		}
		body.writeString(stockCode);
		body.writeString(stockName);
		for (int i = 0; i < values.length; i++) {
			body.writeFloat(values[i]);
		}
		body.writeByte(toggles[5].isSelected() ? 1 : 0);
		body.writeByte(decimals);
		// The body travels wrapped: 3001, then byte 2, then the body as a Packet built with
		// AppState.errorCode.
		PacketWriter pw = new PacketWriter(3001);
		pw.writeByte(2);
		pw.writeBytes(new Packet(body, AppState.errorCode).getData());
		sendRequestDelayed(new Request(pw), false);
	}

	/**
	 * This and the callbacks below have empty bodies on this screen.
	 */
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
	public void onMenuItem(int id) {
	}

	@Override
	public void onError(Exception e) {
	}
}
