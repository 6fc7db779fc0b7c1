/*
 * Shows a paged, sortable quote table for one entry of a configured screen list. It asks the
 * server for rows with packet 2955 and renders each reply into the TableLayout. initContent picks
 * the entry from the incoming screenId or the configured default, builds the views and sends the
 * first request. Paging state is kept in startRow and lastStartRow: requestMoreRows moves
 * startRow, and handleResponse compares it with lastStartRow to choose full replacement or
 * in-place update and a scroll direction, then copies it across. initViews and
 * onConfigurationChanged size the table and gallery from rectangles that onLayoutReady stores in
 * AppState.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.json.JsonResult;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.ScreenConfigLoader;
import com.android.dazhihui.util.ScreenList;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class HKMarketScreen extends WindowsManager {

	private TableLayout tableLayout;// 表格
	private GalleryPanel tableAdapter;// 切换屏幕
	private MenuGridAdapter refreshTimer = null;// 菜单
	private String[] headers = null;// 表头字段
	private BottomButton bottomButton;// 底部
	private TaskBar taskBar;
	/**
	 * Last key code seen by onKeyDown; onKeyUp resets it to 0.
	 */
	int keyCode;
	private int selectedIndex;
	/**** Property ****/
	boolean[] checkedFlags = new boolean[9];
	/**
	 * Total row count echoed by the last table reply; it decides whether the table stays locked as
	 * loading and whether the reply is copied before display.
	 */
	private int totalCount;// 总条数

	/*
	 * 排序方式
	 */
	private byte sortDirection = 0;
	/**
	 * Rows per request: AppState.tableHeight for a fresh load, 10 when paging up or down.
	 */
	private int rowCount = 0;// 每页显示条数
	private int sortColumn = 0;// 排序列
	private int subType = 1;// 子类型
	private int sortType = 1;// 排序类型
	private ScreenList screenConfig;
	/**
	 * First row index of the window requested last; the reply is placed at this offset.
	 */
	private int startRow = 0;// 开始生成行
	/**
	 * startRow of the last reply that was applied; a difference from startRow means the window
	 * moved.
	 */
	private int lastStartRow = 0;// 上一次生成开始行（初始为0）

	/**
	 * 发送数据请求
	 *
	 * @param clearData
	 *            是否清空数据
	 */
	private void sendRequest(boolean clearData) {
		// The arrow is updated before sending, so it shows the new sort state even while the reply
		// is pending.
		this.tableLayout.setArrowStyle(this.sortDirection);// 设置表格排序状态（箭头）
		// Drops the request held in pendingRequest before a new window is asked for.
		this.cancelRequest(this.pendingRequest);// 停止上一次请求
		// Body layout is sortColumn short, subType short, sortType byte, sortDirection byte,
		// startRow short, rowCount short; sendRefreshRequest uses the same layout, and
		// handleResponse reads the first two fields back from the reply.
		PacketWriter writer = new PacketWriter(2955);// 打包请求数据
		writer.writeShort(this.sortColumn);
		writer.writeShort(this.subType);
		writer.writeByte(this.sortType);
		writer.writeByte(this.sortDirection);
		writer.writeShort(this.startRow);
		writer.writeShort(this.rowCount);
		// clearData is passed through to the base-class send.
		sendRequest(new Request(writer, this.screenId), clearData, true);// 发送请求数据
		writer.close();
	}

	/**
	 * 设置排序列，重新初始化，发送请求
	 * 
	 * @param sortColumn
	 *            排序列
	 */
	private void setColumnAndReload(int sortColumn) {
		// With both at 0 the reply sees no window move, so it replaces all rows only when the
		// table is still empty.
		this.startRow = 0;// 清空
		this.lastStartRow = 0;
		this.sortColumn = sortColumn;
		this.sendRequest(true);
	}

	/**
	 * 初始化方法
	 */
	@Override
	public void initContent() {
		// 菜单
		this.refreshTimer = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		// 表头字段
		this.headers = this.getResources().getStringArray(R.array.hk_table_header);
		// 读取配制
		RmsAdapter settingsStore = new RmsAdapter(this);// 读取配置
		try {
			// The loaded list holds parallel arrays (getScreenIds, getNames, getTypes) that are
			// all indexed by selectedIndex.
			screenConfig = ScreenConfigLoader.load(settingsStore, this);// 加载配置
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		settingsStore.close();
		// 读取传值参数
		Bundle param = this.getIntent().getExtras();
		// Without extras, screenId keeps its current value and the default branch below is taken
		// if that value is not positive.
		if (param != null) {
			this.screenId = param.getInt("screenId");// 获得屏幕ID值
		}
		// A positive id is looked up in the list; e.g. ids {1101, 1102} with screenId 1102 give
		// selectedIndex 1. If there is no match, selectedIndex stays 0.
		if (this.screenId > 0) {
			for (int i = 0; i < screenConfig.getScreenIds().length; i++) {
				if (screenConfig.getScreenIds()[i] == this.screenId) {// 匹配屏幕ID值
					this.selectedIndex = i;// 设置选项角标
					break;
				}
			}
		} else {
			this.selectedIndex = screenConfig.getDefaultIndex();// 获得默认角标
			this.screenId = screenConfig.getScreenIds()[this.selectedIndex];// 获得默认屏幕值
		}
		this.initViews();// 初始化页面布局
		// The list type from getTypes() at the selected index is what becomes sortColumn.
		this.setColumnAndReload(this.screenConfig.getTypes()[this.selectedIndex]);// 设置排序列，重新初始化，发送请求
		// 尚未提示过时请求提示信息
		if (!AppState.brokerEnabled) {
			// The notice request (command 906) is sent only while AppState.brokerEnabled is false;
			// handleResponse sets it once a notice succeeds, so later openings skip it.
			this.sendRequest(new Request("http://mobile.example/wap/news/intro/qsxx/fxts/8615.json", 906, this.screenId), true,
					false);
		}
		Utils.openPage("", 1048);

	}

	/**
	 * 启动方法
	 */
	@Override
	public void refreshScreen() {

	}

	/**
	 * 停止方法
	 */
	@Override
	public void releaseResources() {

	}

	/**
	 * 刷新请求
	 */
	public void sendRefreshRequest() {
		// Repeats the current sort with the window the table now shows (first row and row count),
		// so it refetches exactly the visible rows.
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(this.sortColumn);// 排序列
		writer.writeShort(this.subType);// 子类型
		writer.writeByte(this.sortType);// 排序类型
		writer.writeByte(this.sortDirection);// 排序方式
		writer.writeShort(this.tableLayout.getFirstRow());// 开始行
		writer.writeShort(this.tableLayout.getRowCount());// 总条数
		Request request = new com.android.dazhihui.protocol.Request(writer, this.screenId);// 打包请求数据
		request.setType(1);// 设置数据请求类型
		this.sendRequest(request);
		// Kept as pendingRequest so that the next sendRequest or paging step cancels it.
		this.pendingRequest = request;
	}

	/**
	 * 初始化界面布局
	 */
	public void initViews() {
		this.setContentView(R.layout.table_layout);
		this.setRootLayout(this.findViewById(R.id.table_layout));
		View title = findViewById(R.id.table_upbar);
		CustomTitle titlePartial = (CustomTitle) title;
		titlePartial.setTitleText(getString(R.string.gghq));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setHeaders(headers);
		// The table keeps this nine-entry array as its row-selectable flags.
		tableLayout.setRowSelectable(checkedFlags);
		// Placed at the rectangle that onLayoutReady stores in AppState.buttonPrev.
		RelativeLayout.LayoutParams paramtableLayout = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		paramtableLayout.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(paramtableLayout);
		tableLayout.setSelectedCol(2);
		// The first page size is the table height held in AppState.
		this.rowCount = AppState.tableHeight;
		this.bottomButton = (BottomButton) findViewById(R.id.table_button);
		View tabbar = findViewById(R.id.table_btnbar);
		taskBar = (TaskBar) tabbar;
		taskBar.setRightButton(14);
		taskBar.setLeftButton(5);
		LinearLayout layout = (LinearLayout) findViewById(R.id.table_row_2);
		// The gallery lists the configured screen names, is placed in the buttonOk rectangle and
		// highlights the current entry.
		tableAdapter = new com.android.dazhihui.chart.GalleryPanel(this, this.screenConfig.getNames());
		tableAdapter.attachTo(layout);
		tableAdapter.setRect(AppState.buttonOk);
		tableAdapter.build();
		tableAdapter.select(this.selectedIndex);
		String text = this.screenConfig.getNames()[this.selectedIndex];
		tableLayout.setTitleText(text);
		// orientation is 0 in portrait (see onConfigurationChanged), so the bottom bars are hidden
		// in landscape.
		if (this.orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void showPopup() {
		// The second argument is 2 × netTimeoutSec × fontScale truncated, plus 1; e.g. 3 and 1.5
		// give 9 + 1 = 10.
		setPopupConfig(AppState.menuPadding,
				((int) (2 * AppState.netTimeoutSec * AppState.fontScale)) + 1, refreshTimer);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onError(Exception e) {

	}

	/**
	 * 切换屏跳转方法
	 */
	@Override
	public void onMenuItem(int paramInt) {
		// 根据参数跳转
		switch (paramInt) {
		// Each case closes other screens, then opens its target with a screenId extra; index 6 and
		// unknown indexes do nothing.
		case 0: {
			this.closeOtherScreens(1000);// 显示等待
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);// 屏幕ID
			startScreen(StockListScreen.class, bundle);
			break;
		}
		case 1: {
			com.android.dazhihui.AppState.dataLoaded = false;
			// Bit 13 of AppState.recvTime sets dataLoaded; e.g. recvTime 0x2000 gives 1, so
			// dataLoaded becomes true.
			int regionStatus = (int) (com.android.dazhihui.AppState.recvTime >>> 13 & 0x1);
			if (regionStatus == 1) {
				com.android.dazhihui.AppState.dataLoaded = true;
			}
			Bundle bundle = new Bundle();
			// The two flags choose the submenu id: both true gives 1001, only dataLoaded 1004,
			// only dataReady 1005, neither 1003.
			if (com.android.dazhihui.AppState.dataReady && com.android.dazhihui.AppState.dataLoaded) {
				bundle.putInt("screenId", 1001);
			} else {
				if (!com.android.dazhihui.AppState.dataReady && com.android.dazhihui.AppState.dataLoaded) {
					bundle.putInt("screenId", 1004);
				} else {
					if (com.android.dazhihui.AppState.dataReady && !com.android.dazhihui.AppState.dataLoaded) {
						bundle.putInt("screenId", 1005);
					} else
						bundle.putInt("screenId", 1003);
				}
			}
			this.closeOtherScreens(1000);// 显示等待
			startScreen(SubMenuScreen.class, bundle);
			break;
		}
		case 2: {
			// 五分换手
			this.closeOtherScreens(1000);// 显示等待
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);// 屏幕ID
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		}
		case 3: {
			// 期指
			this.closeOtherScreens(1000);// 显示等待
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);// 屏幕ID
			startScreen(FutruesScreen.class, bundle);
			break;
		}
		case 4: {
			// 基金列表
			this.closeOtherScreens(1000);// 显示等待
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);// 屏幕ID
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		}

		case 5: {
			// The world market screen opens only when Utils.checkAccess(1, this) passes.
			if (Utils.checkAccess(1, this)) {
				// 世界市场
				this.closeOtherScreens(1000);// 显示等待
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);// 屏幕ID
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		}
		case 7: {
			// 债券
			this.closeOtherScreens(1000);// 显示等待
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);// 屏幕ID
			startScreen(BondScreen.class, bundle);
			break;
		}
		}

	}

	@Override
	public void handleResponse(Response response) {
		// One response is checked for both the 906 notice and the 2955 table payload. Any
		// exception in the table part rolls startRow back.
		try {

			// 提示信息返回
			if (response.getCommandId() == 906) {
				JsonResult jsonResult = new JsonResult();
				byte[] jsonByte = response.getRawBytes();
				if (jsonByte != null) {
					try {
						String jsonString = new String(jsonByte, "UTF-8");
						jsonResult.parse(jsonString);
						// Code 0 marks the notice as shown, both in AppState and under
						// HK_NOTIFY_OR_NOT in the store, then shows the server message in a
						// dialog.
						if (jsonResult.getCode() == 0) {
							com.android.dazhihui.AppState.brokerEnabled = true;
							com.android.dazhihui.rms.RmsAdapter adapter = new com.android.dazhihui.rms.RmsAdapter(
									this);
							adapter.putInt("HK_NOTIFY_OR_NOT", 1);// 记录已提示
							adapter.close();
							// 建立弹窗
							AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
									.setMessage(jsonResult.getMessage())
									.setPositiveButton("确定", new HKMarketDialogListener(this)).create();
							alertDialog.show();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// 报价表数据返回
			byte[] data = response.getBytes(2955);
			if (data != null) {
				DataReader dataReader = new DataReader(data);// 接收数据
				// The reply echoes sortColumn and subType first; rows are used only when the
				// echoed column still equals sortColumn, so a reply for an older sort is ignored.
				int sortRow = dataReader.readUShort();// 排序列
				dataReader.readUShort();// 子类型
				if (sortRow == this.sortColumn) {
					this.totalCount = dataReader.readUShort();// 表格总数
					// The row count read here sizes both arrays. The loop fills columns 0 to 9, so
					// the header array must have at least 10 entries.
					String names[][] = new String[dataReader.readUShort()][this.headers.length];
					int colorFlags[][] = new int[names.length][this.headers.length];
					int rowNum = names.length - 1;
					// The table stays locked while more rows remain; e.g. startRow 20 with 10 rows
					// of 50 total gives 30 < 50, so it is true.
					boolean notLast = this.startRow + names.length < this.totalCount;// 是不是最后一个
					// 设置表格是否为载入中状态
					this.tableLayout.setLocked(notLast);
					// 设置总条数
					this.tableLayout.setTotalRows(this.totalCount);

					// i counts down, but Math.abs(i - rowNum) counts up from 0, so rows are stored
					// in arrival order: i = rowNum fills row 0.
					for (int i = rowNum; i >= 0; i--) {
						// Each record reads, in order: code, name, decimals, type, previous close,
						// open, current, high, low, an int column-6 value, an unused ushort and
						// the total.
						String code = dataReader.readString();// 代码
						names[Math.abs(i - rowNum) + 0][0] = dataReader.readString();// 名称
						colorFlags[Math.abs(i - rowNum) + 0][0] = 0xffff9c00;// 名称颜色
						int digit = dataReader.readByte();// 小数位
						dataReader.readByte();// 类型
						int preVol = dataReader.readInt();// 昨收
						dataReader.readInt();// 开盘
						int vol = dataReader.readInt();// 当前
						int maxVol = dataReader.readInt();// 最高
						int minVol = dataReader.readInt();// 最低
						int vol2 = dataReader.readInt();
						dataReader.readUShort();
						int total = dataReader.readInt();// 总手
						names[Math.abs(i - rowNum) + 0][1] = PriceFormat.formatPrice(vol, digit);
						// Columns 1 to 3 share one color, taken from current against previous
						// close; high and low are colored the same way on their own values.
						colorFlags[Math.abs(i - rowNum) + 0][1] = PriceFormat.getColor(vol, preVol);
						names[Math.abs(i - rowNum) + 0][2] = PriceFormat.formatChange(vol, preVol);
						colorFlags[Math.abs(i - rowNum) + 0][2] = colorFlags[Math.abs(i - rowNum) + 0][1];
						names[Math.abs(i - rowNum) + 0][3] = PriceFormat.formatChange(vol, preVol, digit);
						colorFlags[Math.abs(i - rowNum) + 0][3] = colorFlags[Math.abs(i - rowNum) + 0][1];
						names[Math.abs(i - rowNum) + 0][4] = PriceFormat.formatPrice(preVol, digit);
						colorFlags[Math.abs(i - rowNum) + 0][4] = -1;
						names[Math.abs(i - rowNum) + 0][5] = Utils
								.formatVolume(PriceFormat.expandInt(total));
						colorFlags[Math.abs(i - rowNum) + 0][5] = 0xffffff00;
						names[Math.abs(i - rowNum) + 0][6] = Utils
								.formatVolume(PriceFormat.expandInt(vol2) * 10000L);
						colorFlags[Math.abs(i - rowNum) + 0][6] = 0xff00ffff;
						names[Math.abs(i - rowNum) + 0][7] = PriceFormat.formatPrice(maxVol, digit);
						colorFlags[Math.abs(i - rowNum) + 0][7] = PriceFormat.getColor(maxVol, preVol);
						names[Math.abs(i - rowNum) + 0][8] = PriceFormat.formatPrice(minVol, digit);
						colorFlags[Math.abs(i - rowNum) + 0][8] = PriceFormat.getColor(minVol, preVol);
						names[Math.abs(i - rowNum) + 0][9] = code;
						colorFlags[Math.abs(i - rowNum) + 0][9] = 0xffffff00;
					}
					// 总数不超过本次返回条数时复制一份数据
					if (this.totalCount <= names.length) {
						String copyNames[][] = new String[names.length][this.headers.length];
						int copyColorFlags[][] = new int[names.length][this.headers.length];
						for (int i = 0; i < names.length; i++) {
							for (int j = 0; j < this.headers.length; j++) {
								copyNames[i][j] = names[i][j];
								copyColorFlags[i][j] = colorFlags[i][j];
							}
						}
						this.tableLayout.setRowOffset(this.startRow);// 设置开始行
						int type = 1;
						// Type 1 (full set) is used when the window moved or the table is empty,
						// type 0 otherwise; e.g. startRow 10 and lastStartRow 0 give 1.
						if ((this.startRow != this.lastStartRow) || (this.tableLayout.getRowCount() <= 0)) {
							type = 1;
						} else {
							type = 0;
						}
						// 设置表格行
						this.tableLayout.setRows(type, copyNames, copyColorFlags);
						this.tableLayout.setLoadingMore(false);
						// 向上\向下滚动一页
						if (this.startRow != this.lastStartRow) {
							// Paging down scrolls only when the table holds at least 50 rows;
							// paging up always scrolls.
							if (this.startRow > this.lastStartRow) {
								if (this.tableLayout.getRowCount() >= 50)
									this.tableLayout.scrollDownMore();
							} else {
								this.tableLayout.scrollUpMore();
							}
						}
						this.lastStartRow = this.startRow;// 记录上一次的开始生成行
						// 刷新数据请求
						if (type == 1) {
							this.sendRefreshRequest();
						}
					} else {
						this.tableLayout.setRowOffset(this.startRow);// 设置开始行
						int type = 1;
						if ((this.startRow != this.lastStartRow) || (this.tableLayout.getRowCount() <= 0)) {
							type = 1;
						} else {
							type = 0;
						}
						// 设置表格行
						this.tableLayout.setRows(type, names, colorFlags);
						this.tableLayout.setLoadingMore(false);
						// 向上\向下滚动一页
						if (this.startRow != this.lastStartRow) {
							if (this.startRow > this.lastStartRow) {
								if (this.tableLayout.getRowCount() >= 50)
									this.tableLayout.scrollDownMore();
							} else {
								this.tableLayout.scrollUpMore();
							}
						}
						this.lastStartRow = this.startRow;// 记录上一次的开始生成行
						// 刷新数据请求
						if (type == 1) {
							this.sendRefreshRequest();
						}
					}
				}
			}
		} catch (Exception localException2) {
			// Rolling back to the last applied window makes the next paging step start from rows
			// that are really shown.
			this.startRow = this.lastStartRow;// 出错跳过加载
			this.tableLayout.setLoadingMore(false);
			localException2.printStackTrace();
		}
	}

	/**
	 * 计算布局
	 */
	@Override
	public void onLayoutReady() {
		/**** 报价表 ****/
		if (com.android.dazhihui.AppState.buttonStateE == 0) {
			// This height is computed only while it is still 0; later calls keep the stored value.
			com.android.dazhihui.AppState.buttonStateE = ((int) (com.android.dazhihui.AppState.defaultButtonRect.getHeight()
					* com.android.dazhihui.AppState.touchScaleY / com.android.dazhihui.AppState.fontScale))
					+ 4;
		}
		// Both cases reserve densityDpi*30/100 for the gallery strip (e.g. 240 dpi gives 72).
		// Portrait also subtracts buttonStateB twice and buttonStateE.
		if (this.orientation == 0) {
			com.android.dazhihui.AppState.buttonPrev = new com.android.dazhihui.ScreenRect(0,
					com.android.dazhihui.AppState.buttonStateB, com.android.dazhihui.AppState.menuPadding,
					com.android.dazhihui.AppState.menuGap
							- com.android.dazhihui.AppState.densityDpi * 30 / 100
							- com.android.dazhihui.AppState.buttonStateB - com.android.dazhihui.AppState.buttonStateE
							- com.android.dazhihui.AppState.buttonStateB);
		} else {
			com.android.dazhihui.AppState.buttonPrev = new com.android.dazhihui.ScreenRect(0,
					com.android.dazhihui.AppState.buttonStateB, com.android.dazhihui.AppState.menuPadding,
					com.android.dazhihui.AppState.menuGap - com.android.dazhihui.AppState.buttonStateB
							- com.android.dazhihui.AppState.densityDpi * 30 / 100);
		}
		// The gallery rectangle sits right below the table rectangle, with the same width and the
		// reserved strip height.
		com.android.dazhihui.AppState.buttonOk = new com.android.dazhihui.ScreenRect(0,
				com.android.dazhihui.AppState.buttonStateB + com.android.dazhihui.AppState.buttonPrev.getHeight(),
				com.android.dazhihui.AppState.menuPadding, com.android.dazhihui.AppState.densityDpi * 30 / 100);
	}

	/**
	 * 设置布局监听
	 */
	@Override
	public void onPreInit() {

	}

	/**
	 * 排序选择
	 */
	@Override
	public void onSortColumnClick(int position) {
		Utils.log("seqtable id = " + position);
		int selected = 0;
		// 由所点表头得到排序类型
		switch (position) {
		case 1:
			selected = 4;
			break;
		case 2:
			selected = 1;
			break;
		case 3:
			selected = 0;
			break;
		case 4:
			selected = 0;
			break;
		case 5:
			selected = 0;
			break;
		case 6:
			selected = 0;
			break;
		case 7:
			selected = 0;
			break;

		}
		// Clicking the same type again flips the direction; a new type starts at 0. E.g. at start
		// sortType is 1, so clicking position 2 sets sortDirection to 1.
		if (selected != this.sortType) {// 添加升降序逻辑
			this.sortDirection = 0;
		} else {
			this.sortDirection = (byte) ((this.sortDirection == 0) ? 1 : 0);
		}
		this.sortType = selected;
		// A new sort starts from row 0 with a full page and a cleared table.
		this.startRow = 0;// 清空
		this.lastStartRow = 0;
		this.rowCount = AppState.tableHeight;
		this.tableLayout.resetY();
		this.tableLayout.clearData();
		this.sendRequest(true);
	}

	/**
	 * 切换屏操作逻辑
	 */
	@Override
	public void selectGalleryItem(int index) {
		// A different entry restarts this screen with the new screenId and finishes the current
		// one; selecting the current entry does nothing.
		if (this.screenId != this.screenConfig.getScreenIds()[index]) {
			Bundle param = new Bundle();
			param.putInt("screenId", this.screenConfig.getScreenIds()[index]);
			// AppState.maxItems follows the switch only when it held the current screen id.
			if (com.android.dazhihui.AppState.maxItems == this.screenId) {
				com.android.dazhihui.AppState.maxItems = this.screenConfig.getScreenIds()[index];
			}
			startScreen(HKMarketScreen.class, param);
			finish();
		}
	}

	/**
	 * 滑动操作
	 */
	@Override
	public void requestMoreRows(int scrollType) {
		if (scrollType == 2) {
			// 滑动到最顶部，生成上一页表格
			if (this.startRow != 0) {
				this.cancelRequest(this.pendingRequest);
				this.rowCount = 10;
				// Paging up asks for 10 rows ending at the current first row, clamped at 0; e.g.
				// first row 25 gives 15, first row 6 gives 0.
				this.startRow = ((this.tableLayout.getFirstRow() - this.rowCount) > 0
						? this.tableLayout.getFirstRow() - this.rowCount : 0);
				this.sendRequest(false);
			}
		} else if (scrollType == 3) {
			// 滑动到底部，生成下一页表格
			if (this.tableLayout.getRows() != null) {
				if (this.tableLayout.hasMoreRows()) {
					this.cancelRequest(this.pendingRequest);
					// Paging down starts just after the last row shown; e.g. last row 39 gives 40.
					this.startRow = this.tableLayout.getLastRow() + 1;
					this.rowCount = 10;
					this.sendRequest(false);
				}
			}
		}
	}

	@Override
	public void onTableRowClick() {
		// The selected index must fall within the key list. All keys are copied into
		// AppState.dataNames and the index into AppState.dataIndex before MinuteScreen opens with
		// the code and the row's first column as name.
		Vector<String> keys = this.tableLayout.getKeys();
		if (keys != null) {
			int selected = this.tableLayout.getSelectedIndex();
			int length = keys.size();
			if ((selected >= 0) && (selected < length)) {
				String code = keys.elementAt(selected);
				String name = ((String[]) this.tableLayout.getRows().elementAt(selected))[0];
				AppState.dataIndex = selected;
				AppState.dataNames = new String[length];
				for (int i = 0; i < keys.size(); i++) {
					AppState.dataNames[i] = keys.elementAt(i);
				}
				Bundle param = new Bundle();
				param.putString("code", code);
				param.putString("name", name);
				startScreen(MinuteScreen.class, param);
				MinuteScreen.onWindowOpened(this);
				return;
			}
		}
	}

	/**
	 * 软键盘监听
	 */
	@Override
	public void onKeyAction(int keyAction) {

	}

	/**
	 * 手机状态改变时重新绘制
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports 1 for portrait and 2 for landscape, so this stores 0 or 1.
		this.orientation = (newConfig.orientation - 1);
		Utils.log("orientation = " + this.orientation);
		// The layout hooks run again so the AppState rectangles are recomputed before the table
		// and gallery are resized below.
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();
		// 切换后是否是竖屏
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		RelativeLayout.LayoutParams paramtableLayout = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		paramtableLayout.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(paramtableLayout);
		tableLayout.setLayoutRect(AppState.buttonPrev);
		tableLayout.resetY();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
		tableAdapter.setRect(AppState.buttonOk);

	}

	/**
	 * 点击键盘监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		Utils.log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// If this screen is the last entry in AppState.tableRows, the main menu opens before
			// this screen leaves.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			showPopup();
		}
			break;
		case KeyEvent.KEYCODE_SEARCH: {
			// 搜索股票
			startScreen(SearchStockScreen.class);
		}
		}
		// false is returned for every key.
		return false;
	}

	/**
	 * 释放键盘监听事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Utils.log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 点击监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed here.
		return true;
	}

	/**
	 * 监听Activity保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same "screenId" key that initContent reads from the intent extras.
		outState.putInt("screenId", this.screenId);// 屏幕ID
	}

}
