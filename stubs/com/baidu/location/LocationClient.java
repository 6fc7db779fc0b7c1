// Stand-in for the Baidu location SDK's client: once started it reports the position set in
// location.properties beside this file, or in system properties of the same names (these win), to
// its listeners on the main thread, each fix coming the set positioning delay after start() or
// requestLocation(), and every scanSpan ms while started when the option asks for it; the address
// only when the option's addrType is "all". With no latitude set there is no fix to report.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	public static final Path SETTINGS = Paths.get("stubs/com/baidu/location/location.properties");
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Runnable fix = this::report;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(fix);
			handler.postDelayed(fix, Long.parseLong(setting(settings(), "delay", "0")));
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private void report() {
		if (option.scanSpan >= 1000) {
			handler.postDelayed(fix, option.scanSpan);
		}
		Properties file = settings();
		String latitude = setting(file, "latitude", null);
		if (latitude == null) {
			return;
		}
		BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(setting(file, "longitude", "0")),
				Float.parseFloat(setting(file, "radius", "0")), Float.parseFloat(setting(file, "direction", "0")),
				"all".equals(option.addrType) ? setting(file, "address", null) : null);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private static Properties settings() {
		Properties file = new Properties();
		if (Files.exists(SETTINGS)) {
			try (Reader in = Files.newBufferedReader(SETTINGS, StandardCharsets.UTF_8)) {
				file.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return file;
	}

	private static String setting(Properties file, String name, String fallback) {
		return System.getProperty("baidu.location." + name, file.getProperty("baidu.location." + name, fallback));
	}
}
