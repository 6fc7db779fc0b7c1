/*
 * Renders StockInfo entries as rows with two identity texts and three info texts whose colours
 * come from the entry's counts. setItems must be called before the list asks for the count, since
 * items starts null, and setItems also triggers a refresh. getView caches text sizes from the
 * first inflated row and writes a type label into the first info field, as a spannable when one is
 * built. It shortens the code text when the code plus the type label would not fit within
 * maxWidth.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.StockInfo;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

import java.util.List;

public class StockListAdapter extends BaseAdapter{
	private List items;
	private int info1Size;
	private int info2Size;
	private int info3Size;
	private int maxWidth;
	private LayoutInflater inflater;
	private int sortOrder;
	private int sortColumn;
	private View currentView;

	public StockListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		// A row is as wide as the screen.
		maxWidth = AppState.menuPadding;
	}
	
	public void setSortColumn(int i)
    {
        sortColumn = i;
    }
	
    public void setItems(List list)
    {
        items = list;
        notifyDataSetChanged();
    }

    public void setSortOrder(int i)
    {
        sortOrder = i;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int index, View view, ViewGroup group) {
        // measured width of the name text, at least 1
        int i = 1;
        StockItemHolder holder;
        if (view == null) {
            holder = new StockItemHolder(this);
            view = inflater.inflate(R.layout.ui_mainlist_item,null);
            holder.nameView = (android.widget.TextView)(TextView)view.findViewById(R.id.tv_stockName);
            holder.codeView = (android.widget.TextView)(TextView)view.findViewById(R.id.tv_stockCode);
            holder.info1View = (android.widget.TextView)(TextView)view.findViewById(R.id.tv_infos1);
            holder.info2View = (android.widget.TextView)(TextView)view.findViewById(R.id.tv_infos2);
            holder.info3View = (android.widget.TextView)(TextView)view.findViewById(R.id.tv_infos3);
            // These sizes are read from each newly inflated row and divided by AppState.fontScale.
            // They are kept in fields shared by all rows and reused for width measurement.
            info1Size = (int)((float)holder.info1View.getTextSize() / AppState.fontScale);
            info2Size = (int)((float)holder.info2View.getTextSize() / AppState.fontScale);
            info3Size = (int)((float)holder.info3View.getTextSize() / AppState.fontScale);
            view.setTag(holder);
             
        } else {
        	holder = (StockItemHolder)view.getTag();
        }
        StockInfo stockinfo = (StockInfo)items.get(index);
        String s = stockinfo.getCode();
        // The name goes to codeView and the code to nameView; s, the code, is what gets measured
        // and possibly shortened below.
        holder.codeView.setText(stockinfo.getName());
        holder.nameView.setText(s);
        int j;
        // j is the character count of s, at least 1, and is used to turn a pixel width into a
        // character count.
        if(s.length() == 0)
            j = 1;
        else
            j = s.length();
        int k = BitmapLoader.getTextWidth(s, info1Size);
        if(k != 0){
        	i = k;
        }
        holder.info2View.setText(stockinfo.getDate());
        holder.info3View.setText(stockinfo.getRemark());
        holder.info1View.setTextColor(stockinfo.getCount());
        holder.info2View.setTextColor(stockinfo.getHighCount());
        holder.info3View.setTextColor(stockinfo.getLowCount());
        int sign = stockinfo.getSign();
        String type = stockinfo.getType();
        int spanLength = BitmapLoader.getSpanLength(type, info1Size);
        SpannableString spannablestring = Utils.createSpannable(spanLength, type, null);
        if(spannablestring != null)
            holder.info1View.setText(spannablestring);
        else
            holder.info1View.setText(type);
        // Labels longer than 5 characters drop 2 size units. The size is set in both cases because
        // rows are reused.
        if(holder.info1View.getText().toString().length() > 5)
        {
            android.widget.TextView textview1 = holder.info1View;
            int k1 = info1Size - 2;
            textview1.setTextSize(k1);
        } else
        {
            android.widget.TextView textview = holder.info1View;
            int l1 = info1Size;
            textview.setTextSize(l1);
        }
        int typeWidth;
        // typeWidth is the measured width of the type followed by " -", plus 10 px, whatever the
        // sign.
        if(sign >= 0 && sign <= 0)
            typeWidth = 10 + BitmapLoader.getTextWidth((new StringBuilder(String.valueOf(type))).append(" -").toString(), info1Size);
        else
            typeWidth = 10 + BitmapLoader.getTextWidth((new StringBuilder(String.valueOf(type))).append(" -").toString(), info1Size);
        // Keeps the share of characters that fits. With maxWidth 480, typeWidth 110, code width i
        // 400 and length j 10, 400 + 110 >= 480, so (480 - 110 - 10) * 10 / 400 = 9 characters
        // remain.
        if(i + typeWidth >= maxWidth)
        {
            String shortName = s.substring(0, (maxWidth - typeWidth - 10) * j / i);
            holder.nameView.setText(shortName);
        }
        // Remembers the most recently bound row.
        currentView = view;
        return view;
    }        
}
