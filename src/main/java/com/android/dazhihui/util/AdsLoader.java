/*
 * Picks the opening-ad picture this device should use from a server JSON config, merges the result
 * with the config stored earlier, and requests the picture when needed. handleAdsMessage routes
 * responses. Command 951 carries the config, which goes through parseAdsConfig and is saved under
 * OPEN_ADS_PICTURE_CONFIG. Command 952 carries picture bytes, which are saved under
 * OPEN_ADS_PICTURE. parseAdsConfig reads the Wi-Fi state through checkNetwork into the shared
 * static flag, and may call requestAdsPicture, which sends a 952 request; the saved config becomes
 * the default for the next parse.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {
	
	/**
	 * Set by checkNetwork and reset at the start of each parse; true when Wi-Fi is connected or
	 * connecting.
	 */
	private static boolean networkConnected = false;

	public static String parseAdsConfig(String json, RmsAdapter adapter, WindowsManager window) throws IOException, JSONException{
		int minWidthDiff, selection;
		float minRadioDiff;
		JSONArray ads, currentConfig, defaultConfig;
		String tmpString = adapter.getString("OPEN_ADS_PICTURE_CONFIG");
		if(tmpString == null){
			// 读取结果未使用，以服务器返回的配置作为默认配置
			TextUtils.readAsset(window.getAssets(), "open_ads.txt");
			// With nothing stored yet, the server's own list is the default, so each entry matches
			// itself in the merge below.
			defaultConfig = new JSONArray(json).getJSONObject(0).getJSONArray("data").getJSONObject(0).getJSONArray("dzhcg");
		}else{
			defaultConfig = new JSONArray(tmpString);
		}
		
		currentConfig = new JSONArray(json).getJSONObject(0).getJSONArray("data").getJSONObject(0).getJSONArray("dzhcg");
		minRadioDiff = Float.MAX_VALUE;
		minWidthDiff = Integer.MAX_VALUE;
		selection = -1;
		
		// Uses the short and long screen sides so the match does not depend on orientation.
		// Example: a 480x800 screen gives minWidth 480, maxWidth 800 and myRatio 1.667.
		int minWidth= Math.min(AppState.menuWidth, AppState.menuHeight);
		int maxWidth = Math.max(AppState.menuWidth, AppState.menuHeight);
		float myRatio = maxWidth*1.0f/minWidth;
		int i;
		
		networkConnected = false;
		checkNetwork(window);
		Log.e("BBBBBBB", String.valueOf(networkConnected));

		// Only entries whose plat array contains 1 are considered. If none does, selection stays
		// -1 and getJSONObject(-1) below throws JSONException.
		for(i = 0; i < currentConfig.length(); i++){
			boolean contains = false;
			JSONObject tmp = currentConfig.getJSONObject(i);
			ads = tmp.getJSONArray("plat");
			for(int j = 0; j < ads.length(); j++){
				if(ads.getInt(j) == 1){
					contains = true;
					break;
				}
			}
			
			if(!contains){
				continue;
			}
			
			String wxh = tmp.getString("pi");
			
			String[] wxhArray = wxh.split("\\*");
			if(!networkConnected){//没连WiFi的情况下，根据分辨率选择
				//选宽高比差距最小的，差距相同时选宽高差之和最小的
				float radioDiff = Math.abs(Integer.parseInt(wxhArray[0])*1.0f/maxWidth - myRatio);
				int widthDiff = Math.abs(minWidth - Integer.parseInt(wxhArray[0]));
				int heightDiff = Math.abs(maxWidth - Integer.parseInt(wxhArray[1]));
				int standerRatioDiff = widthDiff + heightDiff;
				// Example on 480x800: pi 480*800 gives radioDiff |0.6 - 1.667| = 1.067 and size
				// difference 0. Pi 640*960 gives |0.8 - 1.667| = 0.867 and size difference 160 +
				// 160 = 320. The 640*960 entry wins because the ratio term is compared first.
				if (radioDiff < minRadioDiff || (radioDiff == minRadioDiff && standerRatioDiff < minWidthDiff)) {
					selection = i;
					minRadioDiff = radioDiff;
					minWidthDiff = standerRatioDiff;
				}
			}else{//连WiFi的情况下，如果有640的，就选择640宽度的，否则选择最后一个
				// On Wi-Fi, the first eligible entry 640 wide ends the search; if there is none,
				// each eligible entry overwrites selection, leaving the last one.
				if(Integer.parseInt(wxhArray[0]) == 640){
					selection = i;
					break;
				}
				selection = i;
			}
		}
		boolean selectedMissing = false;
		// Taken before the merge, so it keeps the server's entry and url even if its slot is
		// replaced below.
		JSONObject selectedTmp = currentConfig.getJSONObject(selection);
		for(i = 0; i < currentConfig.length(); i++){
			JSONObject current = currentConfig.getJSONObject(i);
			boolean found = false;
			for(int j = 0; j < defaultConfig.length(); j++){
				JSONObject tmp = defaultConfig.getJSONObject(j);
				// An entry matches a stored one when both pi and vs agree. The stored object then
				// replaces it, and with several matches the last one wins.
				if(current.getString("pi").equals(tmp.getString("pi"))
						&& current.getInt("vs") == tmp.getInt("vs")){
					currentConfig.put(i, tmp);
					found = true;
				}
			}
			selectedMissing = !found && (current == selectedTmp);
		}
		
		if(selectedMissing || adapter.getBytes("OPEN_ADS_PICTURE") == null){
			//请求新的数据
			requestAdsPicture(selectedTmp.getString("url"), window, window.getScreenId());
		}
		
		return currentConfig.toString();
	}

	public static void checkNetwork(WindowsManager ctx) {
	    ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    conMan.getNetworkInfo(0).getState();
	    // Network type 1 is Wi-Fi; the connecting state counts as connected.
	    NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
	    if (wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
	    	networkConnected = false;
	    } else{
	    	networkConnected = true;
	    }
	}

	
	public static void handleAdsMessage(Response response, WindowsManager window) {
		int commandId = response.getCommandId();
		if(commandId == 951){
			byte[] bytes = response.getRawBytes();
			if(bytes != null){
				String json = new String(bytes);
				RmsAdapter adapter = new RmsAdapter(window);
				try {
					String result = parseAdsConfig(json, adapter, window);
					if(result != null){
						adapter.putString("OPEN_ADS_PICTURE_CONFIG", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				adapter.close();
			}
		}else if(commandId == 952){
			byte[] bytes = response.getRawBytes();
			if(bytes != null){
				RmsAdapter adapter = new RmsAdapter(window);
				adapter.putBytes("OPEN_ADS_PICTURE", bytes);
				adapter.close();
			}
		}
	}

	public static void requestAdsPicture(String url, WindowsManager context, int displayType) {
		Request request = new Request(url, 952, displayType);
		context.sendRequest(request, false);
	}
	
 }
