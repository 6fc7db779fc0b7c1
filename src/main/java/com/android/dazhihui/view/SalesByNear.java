/*
 * Finds branches near the user's position. It requests the branch list for the stored broker
 * selection plus one and decodes names, addresses, phones, codes and coordinate strings into
 * parallel arrays. It then turns the coordinates into GeoPoints and sorts the branch columns by
 * distance from MyApplication's current location. Once sorted, it clicks the query button in code
 * so that button's listener, set in initContent, runs as if tapped. OnDialMobileBtnClick calls the
 * number held in a clicked view's tag.
 */
package com.android.dazhihui.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.SaleListAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dongfangzq.dzh.MyApplication;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class SalesByNear extends WindowsManager {
    String[] branchNames = null;
    String[] branchAddresses = null;
    String[] branchPhones = null;
    String[] branchCodes = null;
    String[] longitudes;
    String[] latitudes;
    float[] distances;
    /**
     * Grows by insertion and is never cleared in this class. A later response therefore inserts
     * its points at indices 0 to n-1, ahead of the older ones.
     */
    ArrayList points = new ArrayList();
    SaleListAdapter listAdapter;
    int selectedType = 2;
    int radius = 5000;
    Button queryButton;
    ListView saleList;
    protected ProgressDialog progressDialog;
    private Spinner typeSpinner;
    private Button myPositionButton;

    private void buildPoints() {
        if (this.latitudes != null && this.longitudes != null) {
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < this.latitudes.length) {
                    // Coordinates become micro-degrees, truncated toward zero, so a latitude
                    // string "30.5" gives 30500000. GeoPoint takes latitude first, then longitude,
                    // and a non-numeric string makes Double.valueOf throw NumberFormatException.
                    this.points.add(i2, new GeoPoint((int) (Double.valueOf(this.latitudes[i2]).doubleValue() * 1000000.0d), (int) (Double.valueOf(this.longitudes[i2]).doubleValue() * 1000000.0d)));
                    i = i2 + 1;
                } else {
                    return;
                }
            }
        }
    }

    private float distanceMeters(GeoPoint geoPoint, GeoPoint geoPoint2) {
        // distanceBetween puts the distance in meters in results[0] and may also write the initial
        // and final bearings, so three slots are given. Only the distance is returned.
        float[] fArr = new float[3];
        // GeoPoint holds micro-degrees, so each value is divided by 1000000 to get degrees back.
        Location.distanceBetween(((double) geoPoint.getLatitudeE6()) / 1000000.0d, ((double) geoPoint.getLongitudeE6()) / 1000000.0d, ((double) geoPoint2.getLatitudeE6()) / 1000000.0d, ((double) geoPoint2.getLongitudeE6()) / 1000000.0d, fArr);
        return fArr[0];
    }

    // Bubble sort of all branch columns by distance from the current position.
    private void sortByDistance() {
        // Needs myLocation set and at least branchCodes.length entries in points, since point i is
        // measured for branch i.
        this.distances = new float[this.branchCodes.length];
        for (int i = 0; i < this.branchCodes.length; i++) {
            this.distances[i] = distanceMeters(MyApplication.getInstance().myLocation, (GeoPoint) this.points.get(i));
        }
        // After pass i2 the largest i2 distances already sit at the end, so each pass compares one
        // pair fewer.
        for (int i2 = 1; i2 < this.distances.length; i2++) {
            boolean z = false;
            for (int i3 = 0; i3 < this.distances.length - i2; i3++) {
                // Only a strictly greater distance swaps, so branches at equal distance keep the
                // server order. Every parallel column must move with the distance, or a row would
                // mix fields of different branches.
                if (this.distances[i3] > this.distances[i3 + 1]) {
                    float f = this.distances[i3];
                    this.distances[i3] = this.distances[i3 + 1];
                    this.distances[i3 + 1] = f;
                    String str = this.branchNames[i3];
                    this.branchNames[i3] = this.branchNames[i3 + 1];
                    this.branchNames[i3 + 1] = str;
                    String str2 = this.branchAddresses[i3];
                    this.branchAddresses[i3] = this.branchAddresses[i3 + 1];
                    this.branchAddresses[i3 + 1] = str2;
                    String str3 = this.branchPhones[i3];
                    this.branchPhones[i3] = this.branchPhones[i3 + 1];
                    this.branchPhones[i3 + 1] = str3;
                    String str4 = this.branchCodes[i3];
                    this.branchCodes[i3] = this.branchCodes[i3 + 1];
                    this.branchCodes[i3 + 1] = str4;
                    String str5 = this.latitudes[i3];
                    this.latitudes[i3] = this.latitudes[i3 + 1];
                    this.latitudes[i3 + 1] = str5;
                    String str6 = this.longitudes[i3];
                    this.longitudes[i3] = this.longitudes[i3 + 1];
                    this.longitudes[i3 + 1] = str6;
                    z = true;
                }
            }
            // A pass without swaps means the order is final. Example: distances 300, 100, 200
            // become 100, 200, 300 in pass one; pass two swaps nothing and the method returns.
            if (!z) {
                return;
            }
        }
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        setContentView(R.layout.query_sales_near);
        ((CustomTitle) findViewById(R.id.rgl_upbar)).setTitleText("附近查询营业部");
        this.typeSpinner = (Spinner) findViewById(R.id.nearBySpinner);
        // Labels come from the nearby_type string array. selectedType, 2 at start, is the entry
        // shown first, so that array needs at least three items.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.nearby_type));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(adapter);
        this.typeSpinner.setSelection(this.selectedType);
        this.typeSpinner.setOnItemSelectedListener(new RadiusSpinnerListener(this));
        this.queryButton = (Button) findViewById(R.id.queryBtn);
        this.queryButton.setOnClickListener(new RadiusFilterClickListener(this));
        this.saleList = (ListView) findViewById(R.id.saleList);
        this.saleList.setOnItemClickListener(new SalesByNearItemClickListener(this));
        this.myPositionButton = (Button) findViewById(R.id.myPosition);
        this.myPositionButton.setOnClickListener(new MyLocationClickListener(this));
        // As in SalesByCity, the request carries the stored broker selection plus one.
        requestSalesNear(AppState.brokerSelected + 1);
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onMenuItem(int i) {
    }

    @Override
    public void handleResponse(Response response) {
        byte[] bArr = response.getBytes(1004);
        if (bArr != null) {
            DataReader dataReader = new DataReader(bArr);
            // Unsigned 16-bit row count. Each row has six strings, and the last two are latitude
            // and longitude, where the city reply has type and region.
            int readUShort = dataReader.readUShort();
            this.branchNames = new String[readUShort];
            this.branchAddresses = new String[readUShort];
            this.branchPhones = new String[readUShort];
            this.branchCodes = new String[readUShort];
            this.latitudes = new String[readUShort];
            this.longitudes = new String[readUShort];
            for (int i = 0; i < readUShort; i++) {
                this.branchNames[i] = dataReader.readString();
                this.branchAddresses[i] = dataReader.readString();
                this.branchPhones[i] = dataReader.readString();
                this.branchCodes[i] = dataReader.readString();
                this.latitudes[i] = dataReader.readString();
                this.longitudes[i] = dataReader.readString();
            }
            // Points must exist before sorting, because sortByDistance reads them by index.
            buildPoints();
            sortByDistance();
            // No adapter is set here. performClick runs the query button's listener as a tap
            // would, after the arrays are sorted.
            this.queryButton.performClick();
        }
    }

    public void requestSalesNear(int i) {
        PacketWriter packetWriter = new PacketWriter(1004);
        packetWriter.writeInt(i);
        // This request is tagged with screen id 0, where SalesByCity passes its own screenId.
        sendRequest(new Request(packetWriter, 0), true);
        packetWriter.close();
    }

    public void OnDialMobileBtnClick(View view) {
        // Starts a direct call to the number stored as the clicked view's String tag.
        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel://" + ((String) view.getTag()))));
    }
}
