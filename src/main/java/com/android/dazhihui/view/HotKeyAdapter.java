/*
 * List adapter for HotKeySettingScreen showing one check-box row per item with up and down arrow
 * icons. Three parallel arrays, items, checked and codes, are held by reference and swapped
 * together, so a row's label, tick and code stay paired. Row click listeners find their row by
 * looking up the check box text with indexOf, store that index in the screen's selectedPosition,
 * then flip or move the entry; moves also shift selectedPosition by one.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

class HotKeyAdapter extends BaseAdapter {
    final HotKeySettingScreen screen;
    /**
     * All three arrays must have equal length: getCount uses items, the move bounds use checked,
     * and each index is applied to all three.
     */
    byte[] codes = null;
    boolean[] checked = null;
    String[] items = null;
    private LayoutInflater inflater;

    public HotKeyAdapter(final HotKeySettingScreen screen, String[] paramArrayOfString, boolean[] paramArrayOfBoolean, byte[] paramArrayOfByte) {
        super();
        this.screen = screen;
        this.items = paramArrayOfString;
        this.checked = paramArrayOfBoolean;
        this.codes = paramArrayOfByte;
        this.inflater = LayoutInflater.from(screen);
    }

    /**
     * Linear search by label returning the first match or -1; with duplicate labels a later row
     * resolves to the earlier index.
     */
    public int indexOf(String paramString) {
        for (int i = 0; i < this.items.length; i++) {
            if (paramString.equals(this.items[i]))
                return i;
        }
        return -1;
    }

    public void selectAll() {
        for (int i = 0; i < this.checked.length; i++)
            this.checked[i] = true;
    }

    /**
     * Swaps entry paramInt with the one above in all three arrays; moveUp(3) exchanges rows 2 and
     * 3. Index 0 and out-of-range values, including -1, are ignored.
     */
    public void moveUp(int paramInt) {
        if ((paramInt > 0) && (paramInt < this.checked.length)) {
            boolean bool = this.checked[paramInt];
            this.checked[paramInt] = this.checked[(paramInt - 1)];
            this.checked[(paramInt - 1)] = bool;
            String str = this.items[paramInt];
            this.items[paramInt] = this.items[(paramInt - 1)];
            this.items[(paramInt - 1)] = str;
            byte b = this.codes[paramInt];
            this.codes[paramInt] = this.codes[(paramInt - 1)];
            this.codes[(paramInt - 1)] = b;
            HotKeySettingScreen localHotKeySettingScreen = this.screen;
            // Decremented rather than set, so it tracks the moved row only when it equalled
            // paramInt beforehand, as the up-arrow listener arranges.
            localHotKeySettingScreen.selectedPosition = (-1 + localHotKeySettingScreen.selectedPosition);
        }
    }

    /**
     * Inverts each tick, unlike selectAll, so previously ticked rows become unticked.
     */
    public void toggleAll() {
        for (int i = 0; i < this.checked.length; i++)
            if (this.checked[i])
                this.checked[i] = false;
            else
                this.checked[i] = true;
    }

    /**
     * Mirror of moveUp: the last index and negatives are ignored; moveDown(0) swaps rows 0 and 1
     * and raises selectedPosition by one.
     */
    public void moveDown(int paramInt) {
        if ((paramInt >= 0) && (paramInt < this.checked.length - 1)) {
            boolean bool = this.checked[paramInt];
            this.checked[paramInt] = this.checked[(paramInt + 1)];
            this.checked[(paramInt + 1)] = bool;
            String str = this.items[paramInt];
            this.items[paramInt] = this.items[(paramInt + 1)];
            this.items[(paramInt + 1)] = str;
            byte b = this.codes[paramInt];
            this.codes[paramInt] = this.codes[(paramInt + 1)];
            this.codes[(paramInt + 1)] = b;
            HotKeySettingScreen localHotKeySettingScreen = this.screen;
            localHotKeySettingScreen.selectedPosition = (1 + localHotKeySettingScreen.selectedPosition);
        }
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int paramInt) {
        return this.items[paramInt];
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        RowViewHolder localRowViewHolder;
        // A new row is inflated only when no recycled view is given; otherwise its RowViewHolder
        // is read from the tag.
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.list_item_multi_choice, null);
            localRowViewHolder = new RowViewHolder(this);
            localRowViewHolder.checkBox = ((CheckBox) paramView.findViewById(R.id.listitem_CheckBox));
            localRowViewHolder.leftIcon = ((ImageView) paramView.findViewById(R.id.listitem_ImageUp));
            localRowViewHolder.rightIcon = ((ImageView) paramView.findViewById(R.id.listitem_ImageDown));
            paramView.setTag(localRowViewHolder);
        } else {
            localRowViewHolder = (RowViewHolder) paramView.getTag();
        }
        localRowViewHolder.checkBox.setText(this.items[paramInt]);
        localRowViewHolder.checkBox.setChecked(this.checked[paramInt]);
        // Width is AppState.menuPadding minus 100, height -2 (WRAP_CONTENT); a menuPadding of 480
        // gives 380.
        localRowViewHolder.checkBox.setLayoutParams(new LinearLayout.LayoutParams(AppState.menuPadding - 100, -2));
        // Listeners are replaced on every bind and locate their entry by the label just set, not
        // by paramInt, so a recycled row acts on its current item.
        localRowViewHolder.checkBox.setOnClickListener(new HotKeyCheckClickListener(this, localRowViewHolder));
        localRowViewHolder.leftIcon.setOnClickListener(new HotKeyUpClickListener(this, localRowViewHolder));
        localRowViewHolder.rightIcon.setOnClickListener(new HotKeyDownClickListener(this, localRowViewHolder));
        return paramView;
    }
}
