/*
 * Shows entries held in parallel Vectors, one index per row, each with a name, an address and an
 * optional mobile number with a dial button. Both constructors fill the same six Vectors, either
 * taking them as given or copying them from arrays. getView reads names, addresses and mobiles at
 * the row index and stripes the backgrounds by position.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

import java.util.Vector;

public class SaleListAdapter extends BaseAdapter {

	public SaleListAdapter(Context context, Vector names, Vector addresses,
			Vector mobiles, Vector extra1, Vector extra2, Vector extra3) {
		this.context = context;
		this.names = names;
		this.addresses = addresses;
		this.mobiles = mobiles;
		this.extras1 = extra1;
		this.extras2 = extra2;
		this.extras3 = extra3;
	}

	public SaleListAdapter(Context context, String[] names, String[] addresses,
			String[] mobiles, String[] extra1, String[] extra2, String[] extra3) {
		this.context = context;
		this.names = new Vector();
		this.addresses = new Vector();
		this.mobiles = new Vector();
		this.extras1 = new Vector();
		this.extras2 = new Vector();
		this.extras3 = new Vector();
		// Copies by names.length, so every other array must be at least that long; this keeps the
		// Vectors index-aligned.
		for (int i = 0; i < names.length; i++) {
			this.names.add(i, names[i]);
			this.addresses.add(i, addresses[i]);
			this.mobiles.add(i, mobiles[i]);
			this.extras1.add(i, extra1[i]);
			this.extras2.add(i, extra2[i]);
			this.extras3.add(i, extra3[i]);
		}

	}

	public int getCount() {
		// Both the row count and the item come from addresses, so names and mobiles need at least
		// as many entries.
		return addresses.size();
	}

	public Object getItem(int i) {
		return addresses.elementAt(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int index, View view, ViewGroup group) {
		SaleItemHolder saleitemholder;
		if(view == null)
        {
            saleitemholder = new SaleItemHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.sale_listitem, null);
            saleitemholder.nameView = (TextView)view.findViewById(R.id.saleName);
            saleitemholder.addressView = (TextView)view.findViewById(R.id.saleAddress);
            saleitemholder.mobileView = (TextView)view.findViewById(R.id.saleMobile);
            saleitemholder.dialButton = (Button)view.findViewById(R.id.dialMobile);
            view.setTag(saleitemholder);
        } else
        {
            saleitemholder = (SaleItemHolder)view.getTag();
        }
        // Even rows get the filled background and odd rows a transparent one. Both branches set a
        // background because a recycled view keeps its old one.
        if(index % 2 == 0)
            view.setBackgroundResource(R.drawable.listview_item_bkg_fill);
        else
            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        saleitemholder.nameView.setText((CharSequence)names.elementAt(index));
        saleitemholder.addressView.setText((CharSequence)addresses.elementAt(index));
        String s = (String)mobiles.elementAt(index);
        // A number is shown only when it is non-null, non-empty and free of the text "null".
        // Otherwise the text and button are GONE so the row collapses. When the number is shown,
        // the button's tag holds it.
        if(s != null && !s.equals("") && !s.contains("null"))
        {
            saleitemholder.mobileView.setText(s);
            saleitemholder.mobileView.setVisibility(View.VISIBLE);
            saleitemholder.dialButton.setVisibility(View.VISIBLE);
            saleitemholder.dialButton.setTag(s);
        } else
        {
            saleitemholder.mobileView.setVisibility(View.GONE);
            saleitemholder.dialButton.setVisibility(View.GONE);
        }
        saleitemholder.nameView.setTextSize(20F);
        saleitemholder.addressView.setTextSize(16F);
        saleitemholder.mobileView.setTextSize(16F);
        return view;

	}

	private Context context;
	private Vector names;
	private Vector addresses;
	private Vector mobiles;
	private Vector extras1;
	private Vector extras2;
	private Vector extras3;
}
