package com.android.dazhihui.util;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.dongfangzq.dzh.R;

/**
 * The server-configured screen lists of the list screens. The main menu asks for them with packet
 * 2950; the reply, kept in RMS "SCREEN_LIST", is u16 count, count x {u8 group, u8 defaultIndex,
 * u16 n, n x {i32 screenId, str name, u16 listType}}, group being the index of the screen class
 * in SCREENS. A screen with no stored group gets its defaults: the ids below, the names from
 * strings_util.xml and list type = screen id - 20000 (20105 asks for list 105).
 */
public class ScreenConfigLoader {
	private static final Class[] SCREENS = { StockListScreen.class, CashRankingScreen.class, BondScreen.class,
			HKMarketScreen.class, WorldMarketScreen.class, Level2RankingScreen.class, PartstaticScreen.class };
	private static final int[][] SCREEN_IDS = { { 20101, 20102, 20017 }, { 20028, 20029, 20105, 20101, 20102 },
			{ 20013, 20023 }, { 20103 }, { 20109, 20104, 20110 }, { 20111, 20105, 20107, 20106 },
			{ 20111, 20105, 20107, 20106 } };
	private static final int[] NAMES = { R.array.util_screens_index, R.array.util_screens_ranking,
			R.array.util_screens_bond, R.array.util_screens_hk, R.array.util_screens_world,
			R.array.util_screens_stats, R.array.util_screens_stats };

	public static ScreenList load(RmsAdapter rms, WindowsManager screen) {
		int group = 0;
		while (!SCREENS[group].isInstance(screen)) {
			group++;
		}
		byte[] stored = rms.getBytes("SCREEN_LIST");
		if (stored != null) {
			DataReader reader = new DataReader(stored);
			for (int g = reader.readUShort(); g > 0; g--) {
				int id = reader.readByte();
				int defaultIndex = reader.readByte();
				int[] ids = new int[reader.readUShort()];
				String[] names = new String[ids.length];
				int[] types = new int[ids.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = reader.readInt();
					names[i] = reader.readString();
					types[i] = reader.readUShort();
				}
				if (id == group) {
					return new ScreenList(ids, names, types, defaultIndex);
				}
			}
		}
		int[] ids = SCREEN_IDS[group];
		int[] types = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			types[i] = ids[i] - 20000;
		}
		return new ScreenList(ids, screen.getResources().getStringArray(NAMES[group]), types, 0);
	}

	/** Keeps a 2950 reply for the next load. */
	public static void handle(Response response, WindowsManager screen) {
		byte[] data = response.getBytes(2950);
		if (data != null && data.length > 0) {
			RmsAdapter rms = new RmsAdapter(screen);
			rms.putBytes("SCREEN_LIST", data);
			rms.close();
		}
	}

	/** Asks the server for the screen lists; the reply reaches handle on the current screen. */
	public static void applyScreenConfig(WindowsManager screen, int screenId) {
		screen.sendRequest(new Request(new PacketWriter(2950), screenId), false);
	}
}
