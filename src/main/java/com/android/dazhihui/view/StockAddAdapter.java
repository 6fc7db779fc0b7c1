/*
 * BaseAdapter for the editable list of stocks on StockAddMineListScreen. It reads and writes the
 * screen's codeList and nameList, which are parallel lists that must stay the same length and
 * order. Every mutator notifies the list view. getView gives each row a MineListItemDeleteListener
 * that records the row and opens the delete dialog, and DeleteStockConfirmListener later calls
 * removeAt with that index.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class StockAddAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The data lives in this screen's lists and not in the adapter, so changes made directly on
     * the screen also show up here on the next refresh.
     */
    final StockAddMineListScreen screen;

    public StockAddAdapter(StockAddMineListScreen screen, Context context) {
        super();
        this.screen = screen;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void clear() {
        screen.codeList.clear();
        screen.nameList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the screen's list references with the given ones. Later edits to the passed lists
     * therefore change what the adapter shows.
     */
    public void setData(ArrayList codes, ArrayList names) {
        screen.codeList = codes;
        screen.nameList = names;
        notifyDataSetChanged();
    }

    /**
     * Removes by value: the first entry equal to item[0] is removed from codeList, and the first
     * entry equal to item[1] from nameList.
     */
    public void removeItem(String[] item) {
        screen.codeList.remove(item[0]);
        screen.nameList.remove(item[1]);
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the current size. Code and name go in at the same index
     * so the two lists stay aligned.
     */
    public void insertItem(String[] item, int position) {
        screen.codeList.add(position, item[0]);
        screen.nameList.add(position, item[1]);
        notifyDataSetChanged();
    }

    /**
     * The returned pair is ordered code first, then name.
     */
    public String[] getItemAt(int position) {
        return new String[]{
                (String) screen.codeList.get(position),
                (String) screen.nameList.get(position)
        };
    }

    public void removeAt(int position) {
        // Only the upper bound is checked. With three rows, position 3 is ignored and position 2
        // removes the last row.
        if (position <= screen.codeList.size() - 1) {
            screen.codeList.remove(position);
            screen.nameList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The row count comes from codeList, so nameList must be at least as long.
        return screen.codeList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MineListItemHolder holder;

        // A null view means nothing can be recycled. The row is inflated once, and all six views
        // are cached in a MineListItemHolder stored as its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.dzh_delete_win_item, null);
            holder = new MineListItemHolder(this);
            holder.codeView = (TextView) view.findViewById(R.id.dzh_delete_item_code);
            holder.nameView = (TextView) view.findViewById(R.id.dzh_delete_item_name);
            holder.moveLayout = (LinearLayout) view.findViewById(R.id.move_item);
            holder.deleteButton = (Button) view.findViewById(R.id.dzh_delete_item_delete);
            holder.leftLayout = (LinearLayout) view.findViewById(R.id.dzh_delete_item_left_linear);
            holder.centerLayout = (LinearLayout) view.findViewById(R.id.dzh_delete_item_center_linear);
            view.setTag(holder);
        } else {
            holder = (MineListItemHolder) view.getTag();
        }

        String code = (String) screen.codeList.get(position);
        String name = (String) screen.nameList.get(position);

        // A null code removes the row during binding, and the holder is not filled for it.
        if (code == null) {
            removeAt(position);
        } else if (code.equals("")) {
            holder.moveLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // Only the displayed text is formatted, and codeList keeps the raw code.
            code = Utils.formatCode(code);
            holder.moveLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (code != null) {
            // A new listener is created on every bind, because a recycled row may now show a
            // different position.
            MineListItemDeleteListener deleteListener = new MineListItemDeleteListener(this, position);
            holder.codeView.setText(code);
            holder.nameView.setText(name);
            holder.deleteButton.setOnClickListener(deleteListener);

            ViewGroup.LayoutParams leftParams = holder.leftLayout.getLayoutParams();
            if (leftParams != null) {
                // The width is computed in integer arithmetic, multiplying before dividing. A
                // menuPadding of 480 gives 144, and 7 gives 2 because 21 / 10 truncates.
                leftParams.width = AppState.menuPadding * 3 / 10;
            }

            ViewGroup.LayoutParams centerParams = holder.centerLayout.getLayoutParams();
            if (centerParams != null) {
                centerParams.width = AppState.menuPadding * 3 / 10;
            }
        }

        return view;
    }
}
