/*
 * Drives a stock search screen whose results are filtered for warnings and held in three parallel
 * lists of code, name and formatted code. On start it requests quotes for the codes in
 * AppState.pendingList. refreshScreen waits until input has been idle for 500 ms, then sends one
 * request that looks up the keyword both as a code and as a name. handleResponse parses whichever
 * of the three reply packets is present, keeps only the entries that Utils.isSpecialStock accepts,
 * and posts message 1 to resultHandler on success or message 2 on failure.
 */
package com.android.dazhihui.view;

import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.SoftInput;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SearchStockWarnScreen extends WindowsManager{
	
	private ImageView cancelIcon;
	ListView listView;
	SearchWarnAdapter adapter;
	Button optionalButton;
	Button newReadButton;
	SoftInput softInput;
	/**
	 * stockInfos, stockNames and stockCodes stay index-aligned, because each accepted entry is
	 * added to all three in the same order.
	 */
	List stockInfos;
	List stockNames;
	List stockCodes;
	boolean ready;
	/**
	 * searching and lastInputTime are read only by refreshScreen, and together they gate the
	 * delayed search.
	 */
	boolean searching = false;
	long lastInputTime;
	CharSequence inputText;
	//当前界面的交易市场
	private int marketType = 0; 
	private static String shIndexCode = "SH000001"; //上证指数
	private static String szIndexCode = "SZ399001"; //深证成份指数
	private WarnTabClickListener clickListener;
	@Override
	public void initContent() {
		setContentView(R.layout.searchstockwarn_layout);
		softInput = (SoftInput)findViewById(R.id.softInput);
		softInput.attachActivity(this);
		listView = (ListView) findViewById(R.id.searchstock_warn_listview);
		stockInfos = new ArrayList();
		stockNames = new ArrayList();
		stockCodes = new ArrayList();
		
		itemClickListener = new SearchResultItemClickListener2(this);
		optionalButton = (Button) findViewById(R.id.searchstock_warn_optionalbtn);
		newReadButton = (Button) findViewById(R.id.searchstock_warn_newreadbtn);
		clickListener = new WarnTabClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		optionalButton.setOnClickListener(clickListener);
		newReadButton.setOnClickListener(clickListener);
		cancelIcon = (ImageView) findViewById(R.id.searchstock_cancel);
		cancelIcon.setVisibility(View.GONE);
		cancelIcon.setOnClickListener(new ClearSearchClickListener2(this));
		softInput.addTextChangedListener(new SearchTextWatcher2(this));
		
		// ready ends up true even though requestWarnList clears it, because it is set after that
		// call.
		requestWarnList(AppState.pendingList);
		ready = true;
		// The handler is bound to the looper of the thread running initContent, so result messages
		// are handled there and not on the thread that calls handleResponse.
		looper = Looper.myLooper();
		resultHandler = new SearchResultHandler2(this,looper);
	}
	
	@Override
	public void refreshScreen () {
		// 输入停止 500 毫秒后才发起搜索
		if (!searching
				|| System.currentTimeMillis() < lastInputTime + 500L) return;
		// The flag is cleared before the blank check, so whitespace-only input is dropped once and
		// does not retry on every refresh. For example, with input at t=1000 a refresh at 1400
		// returns early, and one at 1500 proceeds.
		searching = false;
		if (!"".equals(inputText.toString().trim())) {
			requestSearch(inputText.toString());
			optionalButton.setEnabled(true);
			newReadButton.setEnabled(true);
		}
			
	}
	
	@Override
	public void releaseResources() {
		if (softInput != null) {
			softInput.hideSystemKeyboard();
		}
	}
	private SearchResultItemClickListener2 itemClickListener;
	private SearchResultHandler2 resultHandler;
	private Looper looper;
	
	@Override
	public void buildMenu (Menu menu) {}
	/**
	 * 请求股票列表数据
	 * 
	 * @param stockCodes
	 */
	public void requestWarnList(Vector stockCodes) {
		ready = false;
		// The request body is the short 106, the market type and then the code list, all under
		// packet id 0x0B8B.
		PacketWriter pw = new PacketWriter(0x0B8B);
		pw.writeShort(106);
		pw.writeShort(marketType);
		Vector v = null;
		v = stockCodes;
		pw.writeStringList(v);
		Request req = new Request(pw, screenId);
		req.setType(1);
		sendRequest(req, true);
		pw.close();
	}
	

	@Override
	public  void onError (Exception e) {
		if (resultHandler != null) {
			// Code 2 is the message posted on every failure path in this class, and code 1 marks a
			// filled result list.
			Message msg = Message.obtain(resultHandler, 2);
			resultHandler.sendMessage(msg);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public  void handleResponse (Response message) {
		try {
			// Replies are checked in a fixed order: list reply, then name search, then code
			// search. Only the first one present is parsed, because each branch returns.
			byte[] data = message.getBytes(0x0B8B);
			if (data != null) {
				DataReader br = new DataReader(data);
				// The first three unsigned shorts are skipped, and the fourth gives the record
				// count.
				br.readUShort();
				br.readUShort();
				br.readUShort();
				int cnt = br.readUShort();
				// The lists are cleared so that a new reply replaces earlier results rather than
				// adding to them.
				stockCodes.clear();
				stockInfos.clear();
				stockNames.clear();
				if(screenId==1110){
					int lastIndex = cnt - 1;
				}
				for (int i = 0; i < cnt; i++) {
					String code = br.readString();
					String name = br.readString();
					// Each record is code, name, a skipped byte, a type byte and six ints, and all
					// of them must be read to keep the reader aligned for the next record.
					br.readByte();
					int color = br.readByte();
					// 跳过六个整型字段
					br.readInt();
					br.readInt();
					br.readInt();
					br.readInt();
					br.readInt();
					br.readInt();
					// Rejected entries are read and then dropped, so the lists can hold fewer than
					// cnt items.
					if (Utils.isSpecialStock(color, code)) {
						stockCodes.add(code);
						stockNames.add(name);
						stockInfos.add(Utils.formatCode(code));
					}
				}
				Message msg = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msg);
				listView.setOnItemClickListener(itemClickListener);
				return;
			}
			
			//根据关键字请求股票信息
			byte[] data1 = message.getBytes(0x0B7F);
			if(data1!=null){
				DataReader br1 = new DataReader(data1);
				// The name-search reply is a count followed by records of code, name and a type
				// byte.
				int cnt = br1.readUShort();
				stockCodes.clear();
				stockInfos.clear();
				stockNames.clear();
				
				for(int i=0;i<cnt;i++){
					String code = br1.readString();
					String name = br1.readString();
					int stockType = br1.readByte();
					if (Utils.isSpecialStock(stockType,code)) {
						stockCodes.add(code);
						stockNames.add(name);
						stockInfos.add(Utils.formatCode(code));
					}
				}
				Message msg = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msg);
				listView.setOnItemClickListener(itemClickListener);
				return;
			}
			
			//根据编号请求股票信息
			byte[] data2 = message.getBytes(0x0B7B);
			if(data2!=null){
				// An empty code-search reply means no match, and it is reported as a failure.
				if(data2.length==0){
					Message msg = Message.obtain(resultHandler, 2);
					resultHandler.sendMessage(msg);
					return;
				}
				// The code search returns at most one record.
				DataReader br2 = new DataReader(data2);
				String code = br2.readString();
				String name = br2.readString();
				int stockType = br2.readByte();
				stockCodes.clear();
				stockInfos.clear();
				stockNames.clear();
				if (Utils.isSpecialStock(stockType,code)) {
					stockCodes.add(code);
					stockNames.add(name);
					stockInfos.add(Utils.formatCode(code));
				}
				Message msg = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msg);
				listView.setOnItemClickListener(itemClickListener);
				return;
			}
		} catch (Exception e) {
			Message msg = Message.obtain(resultHandler, 2);
			resultHandler.sendMessage(msg);
		}
		// This line is reached when none of the three packets was present, or after a parsing
		// exception.
		Message msg2 = Message.obtain(resultHandler, 2);
		resultHandler.sendMessage(msg2);
		
	}
	
	
	private String upperKeyword = "";
	/**
	 * Both lookups travel in one Request. If a reply carries both packets, handleResponse uses the
	 * name-search result because it checks 0x0B7F first.
	 */
	public void requestSearch(String keyword) {
		ready = false;
		PacketWriter[] writers = new PacketWriter[2];
		//根据编号查找股票信息所用
		writers[0] = new PacketWriter(0x0B7B);
		upperKeyword = keyword.toUpperCase();
		writers[0].writeString(upperKeyword);
		//根据股票名称查找代码
		writers[1] = new PacketWriter(0x0B7F);
		writers[1].writeString(upperKeyword);
		sendRequest(new Request(writers, screenId), false);
	}
	@Override
	public void onMenuItem (int state) {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When this screen is the last entry in AppState.tableRows, the main menu is started
			// before this screen removes itself and finishes. super.onKeyDown still runs for every
			// key.
			if(AppState.tableRows.size()<=1){
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
