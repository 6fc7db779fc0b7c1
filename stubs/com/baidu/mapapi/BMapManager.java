// Stand-in for the Baidu map SDK's engine: init() loads the stand-in's geocoding table, the file
// geocode.txt beside this one (one "city address latitudeE6 longitudeE6" a line), which MKSearch
// looks addresses up in.
package com.baidu.mapapi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BMapManager {
	public static final Path DATA = Paths.get("stubs/com/baidu/mapapi/geocode.txt");
	private final Map<String, GeoPoint> places = new HashMap<>();

	/** Without the file (a run outside the project folder) the table stays empty and every lookup fails. */
	public void init() {
		if (!Files.exists(DATA)) {
			return;
		}
		try {
			for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 4 && !f[0].startsWith("#")) {
					places.put(f[0] + " " + f[1], new GeoPoint(Integer.parseInt(f[2]), Integer.parseInt(f[3])));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public GeoPoint lookup(String city, String address) {
		return places.get(city + " " + address);
	}
}
