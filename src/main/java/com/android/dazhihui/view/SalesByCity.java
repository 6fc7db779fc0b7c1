/*
 * Lists branches for one entry of the broker list. The spinner shows AppState.brokerInfo, and each
 * request sends a 1004 packet carrying the chosen index, starting from the stored selection plus
 * one. handleResponse decodes a count followed by six strings per branch into parallel arrays,
 * hands them to SaleListAdapter, then puts the spinner back on the stored selection and empties
 * the city box. OnDialMobileBtnClick places a call to the number held in a clicked view's tag.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.SaleListAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

public class SalesByCity extends WindowsManager {
    EditText cityInput;
    /**
     * The six branch arrays are parallel: index i of each holds one field of the same branch, in
     * the order handleResponse reads them.
     */
    private String[] branchNames = null;
    private String[] branchAddresses = null;
    private String[] branchPhones = null;
    private String[] branchCodes = null;
    private String[] branchTypes = null;
    private String[] branchRegions = null;
    private ListView saleList;
    private SaleListAdapter listAdapter;
    private Spinner spinner;

    /**
     * Needs AppState.brokerInfo set, because ArrayAdapter fails on a null array. Also needs
     * brokerSelected within its bounds for setSelection.
     */
    private void initSpinner() {
        this.spinner = (Spinner) findViewById(R.id.middle_title_name_txt);
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppState.brokerInfo);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
        this.spinner.setSelection(AppState.brokerSelected);
        this.spinner.setOnItemSelectedListener(new CitySpinnerListener(this));
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        setContentView(R.layout.query_sales_city);
        // initSpinner runs before the request so the spinner exists when handleResponse calls
        // setSelection on it.
        initSpinner();
        this.saleList = (ListView) findViewById(R.id.saleList);
        this.saleList.setOnItemClickListener(new SalesByCityItemClickListener(this));
        this.cityInput = (EditText) findViewById(R.id.nearByCity);
        ((Button) findViewById(R.id.queryBtn)).setOnClickListener(new CitySearchClickListener(this));
        // The first request uses the stored selection plus one, so with brokerSelected 0 the
        // packet carries 1.
        requestSalesByCity(AppState.brokerSelected + 1);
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
            DataReader reader = new DataReader(bArr);
            // Unsigned 16-bit count, so 0 to 65535 rows; with 0 the arrays are empty and the list
            // shows no rows.
            int num = reader.readUShort();
            this.branchNames = new String[num];
            this.branchAddresses = new String[num];
            this.branchPhones = new String[num];
            this.branchCodes = new String[num];
            this.branchTypes = new String[num];
            this.branchRegions = new String[num];

            // Six strings per row in a fixed order. The reads must match the server's field order,
            // or every later field shifts into the wrong column.
            for(int i = 0; i < num; ++i) {
                this.branchNames[i] = reader.readString();
                this.branchAddresses[i] = reader.readString();
                this.branchPhones[i] = reader.readString();
                this.branchCodes[i] = reader.readString();
                this.branchTypes[i] = reader.readString();
                this.branchRegions[i] = reader.readString();
            }

            // A new adapter is built on each response instead of updating the old one, so the list
            // shows only the latest reply.
            this.listAdapter = new SaleListAdapter(this, this.branchNames, this.branchAddresses, this.branchPhones, this.branchCodes, this.branchTypes, this.branchRegions);
            this.saleList.setAdapter(this.listAdapter);
            // After every reply the spinner returns to the stored selection and the city text is
            // cleared.
            this.spinner.setSelection(AppState.brokerSelected);
            this.cityInput.setText("");
        }
    }

    public void requestSalesByCity(int cityIndex) {
        PacketWriter packetWriter = new PacketWriter(1004);
        packetWriter.writeInt(cityIndex);
        Request request = new Request(packetWriter, this.screenId);
        sendRequest(request, true);
        packetWriter.close();
    }

    public void OnDialMobileBtnClick(View view) {
        // ACTION_CALL dials directly rather than opening the dialer. The number comes from the
        // clicked view's tag, which must be a String or the cast throws.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + (String)view.getTag()));
        this.startActivity(intent);
    }
}
