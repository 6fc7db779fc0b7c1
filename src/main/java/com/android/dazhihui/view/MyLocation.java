/*
 * Shows the device's position on a Baidu map. initContent finds the map view and builds the popup
 * overlay. It then starts a LocationClient with GPS on, bd09ll coordinates and a 1000 ms scan
 * span, which delivers fixes to locationListener. Last it adds a location overlay bound to
 * locationData, with the compass on. The popup is published through MyLocationMapView.sharedPopup
 * so map touches can hide it, and the lifecycle callbacks forward pause, resume, state saving and
 * destroy to the map view.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.PopupOverlay;
import com.dongfangzq.dzh.R;

public class MyLocation extends WindowsManager
{
	public LocationReceiver locationListener;
	LocationData locationData = null;
	LocationOverlay locationOverlay = null;
	PopupOverlay popup = null;
	TextView popupText = null;
	private View popupView = null;
	LocationClient locationClient;
	MyLocationMapView mapView = null;
	MapController mapController = null;
	Button locateButton = null;
	LocationMode locationMode;
	boolean locating = false;
	boolean autoCenter = true;

	public MyLocation()
	{
		// Built in the constructor so the listener already exists when initContent registers
		// it.
		this.locationListener = new LocationReceiver(this);
	}

	public void requestLocate()
	{
		// The flag is set before asking for a fix; locationClient exists only after initContent,
		// so this must not be called earlier.
		this.locating = true;
		this.locationClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshScreen()
	{
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding any items.
		return true;
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void initContent()
	{
		setContentView(R.layout.activity_locationoverlay);
		this.locateButton = ((Button) findViewById(R.id.button1));
		this.locationMode = LocationMode.LOC;

		LocationModeClickListener listener = new LocationModeClickListener(this);
		this.locateButton.setOnClickListener(listener);

		this.mapView = ((MyLocationMapView) findViewById(R.id.bmapView));
		this.mapController = this.mapView.getController();

		this.mapView.getController().setZoom(14.0F);
		this.mapView.getController().enableClick(true);
		this.mapView.setBuiltInZoomControls(true);

		// Must follow the mapView lookup, because the PopupOverlay is built on mapView.
		initPopup();

		this.locationClient = new LocationClient(this);
		this.locationData = new LocationData();
		this.locationClient.registerLocationListener(this.locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms while the client runs; onDestroy stops it.
		option.setScanSpan(1000);
		this.locationClient.setLocOption(option);
		this.locationClient.start();

		this.locationOverlay = new LocationOverlay(this, this.mapView);
		// The overlay is given the same locationData object that this screen holds.
		this.locationOverlay.setData(this.locationData);
		this.mapView.getOverlays().add(this.locationOverlay);
		this.locationOverlay.enableCompass();
		this.mapView.refresh();
	}

	@Override
	public void onError(Exception e)
	{
	}

	public void initPopup()
	{
		this.popupView = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		this.popupText = (TextView) this.popupView.findViewById(R.id.textcache);

		LocationPopupListener listener = new LocationPopupListener(this);
		this.popup = new PopupOverlay(this.mapView, listener);
		// Static slot read by MyLocationMapView.onTouchEvent; the latest screen to call this
		// overwrites any earlier popup.
		MyLocationMapView.sharedPopup = this.popup;
	}

	@Override
	public void handleResponse(Response response)
	{
	}

	@Override
	public void onMenuItem(int percent)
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
		// locationClient is null if initContent never ran. The shared popup is cleared only while
		// it is still this screen's, so a newer screen's popup stays.
		if (this.locationClient != null) {
			this.locationClient.stop();
		}
		if (MyLocationMapView.sharedPopup == this.popup) {
			MyLocationMapView.sharedPopup = null;
		}
		this.mapView.destroy();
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
}
