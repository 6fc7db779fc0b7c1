/*
 * Shows a forecast-earnings detail page for one stock, whose code and name come from the launching
 * intent's extras. initContent wires the views and gives the table adapter the shared rows list,
 * then fetches two JSON resources. handleResponse routes each reply by command id: one goes to the
 * graph view, the other is parsed into four table rows plus a header row, and then a rating level.
 * Column widths are measured from the parsed text and handed to both the title bar and the adapter
 * so they stay aligned. The remaining methods handle the popup menu, menu navigation to other
 * screens and hardware keys.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ColoredTableAdapter;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.CsyExpGraph;
import com.android.dazhihui.widget.CsyStateView;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.DragTitleEx;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.VHDragListView;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsyExpectedDetailScreen extends WindowsManager {
    private static final int orangeColor = Color.parseColor("#FF9000");
    private static final int blueColor = Color.parseColor("#17C6FF");
    /**
     * Indexed by the bqGrade value minus one, so grades 1 to 5 map to these five labels in order.
     */
    private static final String[] ratingLabels = { "卖出", "减持", "中性", "增持", "买入" }; 
    /**
     * Shared by every instance, so measureColumnWidths resets its text size on each call before
     * measuring.
     */
    private static final Paint textPaint = new Paint();
    private CsyExpGraph expGraph;
    private TextView pjTextView;
    private CsyStateView stateView;
    private VHDragListView dragListView;
    private DragTitleEx titleBar; 
    /**
     * Each element is a HashMap keyed by Integer column index 0 to 3. The adapter holds this same
     * list object, so updates must mutate it in place rather than replace it.
     */
    private List rows;
    private ScrollView scrollView;
    private ColoredTableAdapter adapter;
    private String stockCode;
    private String stockName;
    /**
     * Holds the key currently held down and is reset to 0 on key up.
     */
    private int keyCode;

    private MenuGridAdapter requestManager = null;

    // URL path: first two code characters / last two code characters / code without its two-character prefix
    private void requestDetailData() {
        // Requires stockCode to be non-null with at least two characters, or substring throws; for
        // example "SH600000" yields the path segments "SH", "00" and "600000".
        String baseUrl = "http://news.quotes.example/wap/data/ipad/stock/" + stockCode.substring(0,2) + "/" + stockCode.substring(stockCode.length()-2) + "/" + stockCode.substring(2);
        // Command ids 901 and 902 are how handleResponse tells the replies apart: 901 feeds the graph
        // and 902 feeds the table.
        Request req = new Request(baseUrl + "/mgsy.json", 901, 9001);
        sendRequest(req, true);
        req = new Request(baseUrl + "/detail.json", 902, 9001);
        sendRequest(req, true);
    }

    /**
     * Builds a row keyed by Integer position, so fields[0] lands at key 0. getString throws
     * JSONException on a missing key, which aborts the whole applyDetailJson call.
     */
    private HashMap parseFields(String[] fields, JSONObject o) throws JSONException {
        HashMap map = new HashMap();
        for(int i=0;i<fields.length;i++) {
            map.put(i, o.getString(fields[i]));
        }
        return map;
    }

    private void applyDetailJson(String content) {
        try {
            // Expects a top-level array whose first object holds the four nested maps, the year
            // headers and bqGrade.
            JSONArray array = new JSONArray(content);
            JSONObject o = array.getJSONObject(0);
            JSONObject mgsyObject = o.getJSONObject("mgsyMap");
            JSONObject jlrObject = o.getJSONObject("jlrMap");
            JSONObject yysrObject = o.getJSONObject("yysrMap");
            JSONObject szbhlObject = o.getJSONObject("szbhlMap");
            List yearRows = new ArrayList();

            // The header row puts the "anames" value in column 0 and the three forecast years in
            // columns 1 to 3.
            HashMap titleMap = this.parseFields(new String[]{"anames", "ycyear", "ycnextyear1", "ycnextyear2"}, o);

            HashMap mgsyMap = this.parseFields(new String[]{"anames", "mgsy1", "mgsy2", "mgsy3"}, mgsyObject);
            HashMap jlrMap = this.parseFields(new String[]{"anames", "jlr1", "jlr2", "jlr3"}, jlrObject);
            HashMap yysrMap = this.parseFields(new String[]{"anames", "yysr1", "yysr2", "yysr3"}, yysrObject);
            HashMap szbhlMap = this.parseFields(new String[]{"anames", "szbhl1", "szbhl2", "szbhl3"}, szbhlObject);

            // This runs only after all five maps parsed, so a JSON error earlier leaves the
            // previous rows shown unchanged.
            rows.clear();
            rows.add(mgsyMap);
            rows.add(jlrMap);
            rows.add(yysrMap);
            rows.add(szbhlMap);

            // The header row is measured along with the data rows so each width also fits its
            // column title, but it is kept out of rows itself.
            yearRows.add(titleMap);
            yearRows.addAll(rows);

            // The same width array goes to the title bar and the adapter, so headers and cells
            // line up.
            int[] colWidth = measureColumnWidths(yearRows);
            titleBar.setTitles(titleMap, colWidth);
            adapter.setColumnWidths(colWidth);
            adapter.notifyDataSetInvalidated();
            // Read after the table is updated, so a missing bqGrade still leaves the new rows in
            // place.
            int pjState = o.getInt("bqGrade");
            // A grade of 3, for example, selects ratingLabels[2] and sets the state view to level
            // 3; zero or a negative grade shows "无" and leaves the state view as it was.
            if(pjState > 0){
                stateView.setLevel(pjState);
                stateView.invalidate();
                pjTextView.setText(ratingLabels[pjState - 1]);
            }else{
                pjTextView.setText("无");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initContent() {
        // Restores the screen id kept across recreation before anything else reads it.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
           stockCode = (String)bundle.get("code");
           stockName = (String)bundle.get("name");
        }

        setContentView(R.layout.layout_csy_expected_detail);
        View layout = super.findViewById(R.id.table_layout);
        setRootLayout(layout);

        CustomTitle title = (CustomTitle) super.findViewById(R.id.table_upbar);
		title.setTitleText(stockName);
		
		scrollView = (ScrollView) super.findViewById(R.id.container);
        TaskBar taskBar = (TaskBar) super.findViewById(R.id.table_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(-1);
        this.requestManager = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);

        expGraph = (CsyExpGraph) this.findViewById(R.id.csy_exp_graph);
        titleBar = (DragTitleEx)this.findViewById(R.id.drag_title);
        dragListView = (VHDragListView)this.findViewById(R.id.drag_table);

        // Four empty placeholder rows give the adapter its row count before any data arrives;
        // applyDetailJson later replaces them.
        rows = new ArrayList();
        adapter = new ColoredTableAdapter(this, R.layout.ui_csy_detail_item, 4, rows);
        int defaultWidth = 100;
        adapter.setColumnWidths(new int[]{defaultWidth, defaultWidth,defaultWidth, defaultWidth});
        rows.add(new HashMap());
        rows.add(new HashMap());
        rows.add(new HashMap());
        rows.add(new HashMap());

        dragListView.setAdapter(adapter);
        dragListView.setDragTitle(titleBar);
        titleBar.setDragListView(dragListView);
        stateView = (CsyStateView)findViewById(R.id.csy_state_view);
        pjTextView = (TextView)findViewById(R.id.tv_csy_pj);

        // Sent last because handleResponse touches expGraph, the adapter, titleBar and scrollView,
        // which must already be assigned.
        requestDetailData();
        Utils.openPage(stockCode, 1090);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void refreshScreen() {
        
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void showPopup() {
        // The popup's second argument grows with the timeout and the font scale; for example, 10
        // seconds at scale 1.5 gives (int)30.0 + 1 = 31.
        setPopupConfig(AppState.menuPadding,
				(int) (AppState.netTimeoutSec * 2 * AppState.fontScale) + 1, requestManager);
        super.showPopup();
    }

    @Override
    public void onError(Exception e) {
       
    }

    /**
     * For each of the four columns, takes the widest scaled text over all rows, rounds it up and
     * adds 20; a widest text of 73.2 px gives 74 + 20 = 94. Every row must supply a String under
     * keys 0 to 3.
     */
    public int[] measureColumnWidths(List rows){
        textPaint.setTextSize(14);
        int[] colWidth = new int[4];
        for(int colIndex=0;colIndex<colWidth.length;colIndex++){
            double maxWidth = 0;
            for(int i=0;i<rows.size();i++){
                HashMap row = (HashMap)rows.get(i);
                String text = (String)row.get(colIndex);
                double w = textPaint.measureText(text) * AppState.fontScale;
                if(w > maxWidth){
                    maxWidth = w;
                }
            }
            // widest text in the column plus padding
            colWidth[colIndex]=(int)Math.ceil(maxWidth) + 20;
        }
        return colWidth;
    }

	@Override
	public void onMenuItem(int actionId) {
        Bundle bundle;
        // Each branch closes the other screens with the same argument before starting its target
        // screen; unknown ids do nothing.
        switch (actionId) {
            case 0:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                return;
            case 1:
                // dataLoaded mirrors bit 13 of recvTime; a value of 8192 sets it true, 4096 leaves
                // it false.
                AppState.dataLoaded = false;
                if (((int) ((AppState.recvTime >>> 13) & 1)) == 1) {
                    AppState.dataLoaded = true;
                }
                bundle = new Bundle();
                // The four combinations of dataReady and dataLoaded choose the submenu id: both
                // gives 1001, loaded only gives 1004, ready only gives 1005, neither gives 1003.
                if (AppState.dataReady && AppState.dataLoaded) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.dataReady && AppState.dataLoaded) {
                    bundle.putInt("screenId", 1004);
                } else if (AppState.dataReady && !AppState.dataLoaded) {
                    bundle.putInt("screenId", 1005);
                } else {
                    bundle.putInt("screenId", 1003);
                }
                closeOtherScreens(1000);
                startScreen(SubMenuScreen.class, bundle);
                return;
            case 2:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bundle);
                return;
            case 3:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreen(FutruesScreen.class, bundle);
                return;

            case 4:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreen(FundListScreen.class, bundle);
                return;
            case 5:
                // Without access, the method returns without closing or opening any screen.
                if (Utils.checkAccess(1, this)) {
                    closeOtherScreens(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class, bundle);
                    return;
                }
                return;
            case 6:
                closeOtherScreens(1000);
                startScreen(HKMarketScreen.class);
                return;
            case 7:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreen(BondScreen.class, bundle);
                return;
            default:
                return;
        }
    }

	public void onPageSelected(int pageId) {
		
	}

	@Override
	public void handleResponse(Response response) {
		// The two checks are independent ifs, so a reply with any other id only triggers the
		// scroll reset below.
		if (response.getCommandId() == 901) {
			byte[] rawBytes = response.getRawBytes();
			if (rawBytes != null) {
				// Decoded with the platform default charset.
				String content = new String(rawBytes);
				expGraph.setData(content);
                expGraph.postInvalidate();
			}

		}

        if (response.getCommandId() == 902) {
            byte[] rawBytes = response.getRawBytes();
            if (rawBytes != null) {
                String content = new String(rawBytes);
                applyDetailJson(content);
            }

        }

        // Runs after every reply, so each arriving response brings the page back to the top.
        scrollView.scrollTo(0,0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		this.keyCode = keyCode;
        // Codes 4, 82 and 84 are Android's back, menu and search keys.
        switch (this.keyCode) {
            case 4:
                // When the screen stack holds at most one entry, back opens dialog 0 instead of
                // closing; otherwise this screen removes itself from the stack before finishing.
                if (AppState.tableRows.size() <= 1) {
                    showDialog(0);
                } else {
                    AppState.tableRows.removeElement(this);
                    finish();
                }
                break;
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
		
		// Returns false for every key, including those handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears the stored key so keyCode is non-zero only while a key is held.
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
	
}
