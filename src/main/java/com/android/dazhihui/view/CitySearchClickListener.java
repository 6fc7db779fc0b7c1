package com.android.dazhihui.view;

import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppState;

class CitySearchClickListener implements View.OnClickListener {
    final SalesByCity city;

    CitySearchClickListener(SalesByCity salesByCity) {
        this.city = salesByCity;
    }

    /**
     * Empty input does nothing. Otherwise the first entry of brokerInfo contained in the text
     * picks the index; the request takes it plus one, as the spinner's does.
     */
    public void onClick(View view) {
        String trim = this.city.cityInput.getText().toString().trim();
        int i = AppState.brokerSelected;
        if (!"".equals(trim)) {
            AppState.brokerSelected = -1;
            for (int i2 = 0; i2 < AppState.brokerInfo.length; i2++) {
                if (trim.contains(AppState.brokerInfo[i2])) {
                    AppState.brokerSelected = i2;
                    break;
                }
            }
            // When nothing matches, brokerSelected is left at -1 and no request is sent.
            if (AppState.brokerSelected == -1) {
                Toast.makeText(this.city, "输入的城市名称不规范!", 1).show();
                return;
            } else {
                this.city.requestSalesByCity(AppState.brokerSelected + 1);
                return;
            }
        }
    }
}
