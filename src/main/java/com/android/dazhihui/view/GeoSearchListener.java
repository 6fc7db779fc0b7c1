/*
 * Receives map search results for the sale location screen and acts only on address lookups; every
 * other result callback is empty. A successful lookup centres the map on the found point and
 * replaces all overlays with one marker there. A failed lookup shows its error number in a long
 * toast.
 */
package com.android.dazhihui.view;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.dongfangzq.dzh.R;

class GeoSearchListener implements MKSearchListener {
    final SaleLocation location;

    GeoSearchListener(SaleLocation saleLocation) {
        this.location = saleLocation;
    }

    public void onGetAddrResult(MKAddrInfo mKAddrInfo, int i) {
        // Any nonzero code is an error: the toast shows it, and the map keeps its previous
        // position and marker.
        if (i != 0) {
            Toast.makeText(this.location, String.format("错误号：%d", new Object[]{Integer.valueOf(i)}), 1).show();
            return;
        }
        this.location.mapView.getController().animateTo(mKAddrInfo.geoPt);
        int type = mKAddrInfo.type;
        int type2 = mKAddrInfo.type;
        ItemizedOverlay itemizedOverlay = new ItemizedOverlay(null, this.location.mapView);
        OverlayItem overlayItem = new OverlayItem(mKAddrInfo.geoPt, "", null);
        Drawable drawable = this.location.getResources().getDrawable(R.drawable.icon_gcoding);
        // A drawable with no bounds draws nothing, so the marker is sized to the icon's own width
        // and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        overlayItem.setMarker(drawable);
        itemizedOverlay.addItem(overlayItem);
        // Clearing first leaves exactly one marker on the map, even after repeated searches.
        this.location.mapView.getOverlays().clear();
        this.location.mapView.getOverlays().add(itemizedOverlay);
        // refresh redraws the map so that the new overlay appears.
        this.location.mapView.refresh();
    }

    public void onGetBusDetailResult(MKBusLineResult mKBusLineResult, int i) {
    }

    public void onGetDrivingRouteResult(MKDrivingRouteResult mKDrivingRouteResult, int i) {
    }

    public void onGetPoiDetailSearchResult(int i, int i2) {
    }

    public void onGetPoiResult(MKPoiResult mKPoiResult, int i, int i2) {
    }

    public void onGetShareUrlResult(MKShareUrlResult mKShareUrlResult, int i, int i2) {
    }

    public void onGetSuggestionResult(MKSuggestionResult mKSuggestionResult, int i) {
    }

    public void onGetTransitRouteResult(MKTransitRouteResult mKTransitRouteResult, int i) {
    }

    public void onGetWalkingRouteResult(MKWalkingRouteResult mKWalkingRouteResult, int i) {
    }
}
