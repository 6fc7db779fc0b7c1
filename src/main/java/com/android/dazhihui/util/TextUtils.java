/*
 * Text helpers. readAsset joins an asset's lines with their line breaks dropped, reading with the
 * default charset. splitTrimmed cuts a string at each literal delimiter and trims every piece.
 */
package com.android.dazhihui.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TextUtils {
	
	public static String readAsset(AssetManager assets, String file) throws IOException{
		InputStreamReader ir = new InputStreamReader(assets.open(file));
		BufferedReader br = new BufferedReader(ir);
		String tmp = "";
		String mysjon = "";
		try {
			while((tmp = br.readLine()) != null){
				mysjon += tmp;
			}
		} finally {
			br.close();
		}
		
		return mysjon;
	}
	
	
	/**
	 * 把字符串按照指定分隔符分离，得到代表字串的非null的 ArrayList。
	 * 
	 * @param input
	 *            被分隔或者剪裁的字符串
	 * @param delim
	 *            分隔符
	 * @return The ArrayList result.
	 * @throws NullPointerException
	 *             if the input string was null.
	 * @throws IllegalArgumentException
	 *             if the delimiter was null or empty.
	 */
	public static ArrayList splitTrimmed(String input, String delim) {
		if (input == null) {
			throw new NullPointerException();
		}
		if ((delim == null) || (delim.length() < 1)) {
			throw new IllegalArgumentException();
		}
		ArrayList result = new ArrayList();
		int length = input.length();
		int dlength = delim.length();
		// Empty pieces are kept, including a trailing one. Example: splitTrimmed(" a , b ,", ",")
		// yields "a", "b" and "", because the final delimiter leaves start equal to length, which
		// adds the empty piece. An empty input yields one empty string.
		for (int start = 0; start <= length;) {
			int end = input.indexOf(delim, start);
			if (end < 0) {
				end = length;
			}
			String chunk = input.substring(start, end).trim();
			result.add(chunk);
			if (end == length) {
				break;
			} else {
				start = end + dlength;
				if (start == length) {
					result.add("");
					break;
				}
			}
		}
		return result;
	}

}
