/*
 * Shows a map and geocodes one address taken from the intent's "city" and "address" extras.
 * MKSearch is initialised with the application's mapManager and reports to a GeoSearchListener
 * built with this screen. The map view receives the pause, resume, state and destroy callbacks.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.dongfangzq.dzh.MyApplication;
import com.dongfangzq.dzh.R;

public class SaleLocation extends WindowsManager
{
	MapView mapView = null;
	MKSearch searcher = null;

	@Override
	public void refreshScreen()
	{
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void initContent()
	{
		MyApplication app = (MyApplication) getApplication();

		setContentView(R.layout.sale_location);

		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("营业厅位置");

		this.mapView = ((MapView) findViewById(R.id.bmapView));

		this.mapView.getController().enableClick(true);
		this.mapView.getController().setZoom(16.0F);

		this.searcher = new MKSearch();
		// init must run before geocode below; the listener receives the result for this screen.
		this.searcher.init(app.mapManager, new GeoSearchListener(this));

		Intent intent = getIntent();
		String city = intent.getStringExtra("city");
		String address = intent.getStringExtra("address");

		// A missing extra makes getStringExtra return null, and that null is passed on as is.
		this.searcher.geocode(address, city);
	}

	@Override
	public void onError(Exception e)
	{
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		this.mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// The map is destroyed before the searcher, and both before the base class.
		this.mapView.destroy();
		this.searcher.destory();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	public void handleResponse(Response response)
	{
	}

	@Override
	public void onMenuItem(int percent)
	{
	}
}
