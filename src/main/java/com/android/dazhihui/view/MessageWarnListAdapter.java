/*
 * Shows the warning list held in the shared AppState.dataList, one QuoteData per row. Each row
 * fills up to seven recycled text views in order: code and name first, then one line for each
 * warning condition that is set, with the rest hidden. showButton chooses between a delete button
 * and an image.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * 预警消息内容列表
 *
 */
class MessageWarnListAdapter extends BaseAdapter {
	
	final MessageWarnScreen screen;
	
	public MessageWarnListAdapter(MessageWarnScreen screen){
		this.screen = screen;
		this.inflater = LayoutInflater.from(screen);
	}

    /** 是否显示删除按钮 */
    boolean showButton = false;

    private LayoutInflater inflater;

    public int getCount() {
        // A null list counts as empty, so the list asks getView for no rows.
        return AppState.dataList == null ? 0 : AppState.dataList.size();
    }

    public Object getItem(int position) {
        return AppState.dataList == null ? null : AppState.dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageWarnListHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_warn_listitem, null);
            holder = new MessageWarnListHolder(this);
            for (int i = 0; i < holder.textViews.length; i++) {
                // Views tv0 to tv6 are looked up by resource name under the app package, matching
                // the holder's array of seven.
                int id = screen.getResources().getIdentifier("message_warn_listitem_tv" + i, "id", "com.dongfangzq.dzh");
                holder.textViews[i] = (TextView) convertView.findViewById(id);
                // Text size is AppState.pointIndex divided by AppState.fontScale.
                holder.textViews[i].setTextSize(AppState.pointIndex / AppState.fontScale);
            }
            holder.image = (ImageView) convertView.findViewById(R.id.message_warnlist_image);
            holder.button = (Button) convertView.findViewById(R.id.message_warnlist_btn);
            convertView.setTag(holder);
        } else {
            holder = (MessageWarnListHolder) convertView.getTag();
        }
        QuoteData quote = (QuoteData) AppState.dataList.get(position);
        int n = 0;
        // 名称 代码
        holder.textViews[n].setText(quote.getCode() + "(" + Utils.formatStockName(quote.getName()) + ")");
        n++;
        int tag = quote.getTag();
        // A negative value means the condition is not set and takes no line. Each set condition
        // takes the next free view, so with only price and low set, views 1 and 2 show them and
        // views 3 to 6 are hidden.
        if (quote.getPrice() >= 0) {
            // Price and high are formatted with the quote's tag, while low, amount and average
            // price use 2 and get a percent sign.
            holder.textViews[n].setText(screen.warnTypes[0] + Utils.formatValue(quote.getPrice(),tag));
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }
        if (quote.getHigh() >= 0) {
            holder.textViews[n].setText(screen.warnTypes[1] + Utils.formatValue(quote.getHigh(),tag));
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }
        if (quote.getLow() >= 0) {
            holder.textViews[n].setText(screen.warnTypes[2] + Utils.formatValue(quote.getLow(),2) + "%");
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }
        if (quote.getAmount() >= 0) {
            holder.textViews[n].setText(screen.warnTypes[3] + Utils.formatValue(quote.getAmount(),2) + "%");
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }
        if (quote.getAvgPrice() >= 0) {
            holder.textViews[n].setText(screen.warnTypes[4] + Utils.formatValue(quote.getAvgPrice(),2)+"%");
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }
        // Flag 1 adds the sixth label with no value. Counting the name line and all six
        // conditions, n reaches at most 7, the holder's size.
        if (quote.getFlag() == 1) {
            holder.textViews[n].setText(screen.warnTypes[5]);
            holder.textViews[n].setVisibility(View.VISIBLE);
            n++;
        }

        // A recycled row may still show lines from an earlier quote, so unused views are hidden
        // here and shown ones are set VISIBLE above.
        for (int i = n; i < holder.textViews.length; i++) {
            holder.textViews[i].setVisibility(View.GONE);
        }
        if (showButton) {
            holder.button.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.button.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
        }
        int kind = quote.getKind();
        // A new listener is made on every bind, so a recycled button carries this row's kind.
        holder.button.setOnClickListener(new MessageWarnDeleteClickListener(this,kind));// 删除本条信息
        return convertView;
    }

}
