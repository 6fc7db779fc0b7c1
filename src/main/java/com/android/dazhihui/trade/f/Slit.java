/*
 * Shows a debug page with four text fields: a constant false, the server address list, a dump of
 * the trade menu read by reflection, and a constant true. All four are filled once in initContent,
 * and the screen handles no responses.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ServerConstants;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Field;

/**
 * 显示调试信息的页面
 * 
 */
public class Slit extends WindowsManager {


	/**
	 * Each address goes on its own line, and the result ends with a newline.
	 */
	public static String joinCodeList( ) {
		StringBuilder builder = new StringBuilder( );

		int length = ServerConstants.serverAddresses.length;
		for ( int i = 0; i < length; i++ ) {
			builder.append( ServerConstants.serverAddresses[i] ).append("\n" );
		}

		return builder.toString();
	}

	/**
	 * 通过反射读取交易菜单 defaultGroupNames / defaultChildNames 的内容
	 */
	public static String dumpTradeMenu() {
		StringBuilder builder = new StringBuilder( );

		// Creates TradeMenu through its no-argument constructor and reads two private fields. Any
		// failure, whether a missing class or field, a bad cast or a short array, returns the
		// exception text instead of the dump.
		try {
			Class<?> TradeMenuClass = Class.forName("com.android.dazhihui.trade.TradeMenu");
			Object TradeMenu = TradeMenuClass.newInstance();
			Field generalMenu1 = TradeMenuClass.getDeclaredField("defaultGroupNames");
			Field generalMenu2 = TradeMenuClass.getDeclaredField("defaultChildNames");

			generalMenu1.setAccessible(true);
			generalMenu2.setAccessible(true);

			String[] g_1 = (String[])generalMenu1.get( TradeMenu );
			String[][] g_2 = (String[][])generalMenu2.get( TradeMenu );

			int length = g_1.length;
			for ( int i = 0; i < length; i++ ) {
				// Each group name is followed by its child names, each on its own line after two
				// tabs, e.g. "Trade\n\t\tBuy\n".
				builder.append( g_1[i] ).append( "\n" );

				// Requires defaultChildNames to have a row for every group; otherwise the
				// resulting exception text is returned.
				int innerLength = g_2[i].length;
				for ( int j = 0; j < innerLength; j++ ) {
					builder.append( "\t\t" ).append( g_2[i][j] ).append( "\n" );
				}
			}

		}
		catch ( Exception e ) {
			return e.toString( );
		}

		return builder.toString( );
	}

	@Override
	public void refreshScreen( ) {

	}

	@Override
	public void initContent( ) {
		boolean result = false;
		setContentView(R.layout.trade_slit );

		EditText tvNetworkAvailable = (EditText)findViewById( R.id.EditText00 );
		// The first field always shows "false", since result is never changed.
		tvNetworkAvailable.setText( String.valueOf( result ) );

		EditText tvCodeList = (EditText)findViewById( R.id.EditText01 );
		tvCodeList.setText( joinCodeList( ) );

		EditText tvMenu = (EditText)findViewById( R.id.EditText02 );
		tvMenu.setText(dumpTradeMenu( ) );

		EditText tvProxy = (EditText)findViewById( R.id.EditText03 );
		tvProxy.setText( String.valueOf( true ) );
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void releaseResources( ) {
	}

	@Override
	public void onError(Exception exception_) {

	}

	@Override
	public void handleResponse( Response response ) {	}

	@Override
	public void onMenuItem( int step ) {	}
}
