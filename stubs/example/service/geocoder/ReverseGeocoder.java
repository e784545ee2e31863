// Stand-in for the reverse geocoder http://api.map.baidu.com/geocoder/v2/ that WeatherUpdateService falls back to: answers the place of a small table nearest to the request's location=lat,lng (status 0 with result.addressComponent province, city, district), status 1 where none is within a degree (about 110 km), 2 for a missing or bad location, wrapped as JSONP when the request names a callback. WeatherServer serves it on the same port; clients reach it through a hosts file mapping api.map.baidu.com to 127.0.0.1.
package example.service.geocoder;

import example.service.weather.WeatherServer;

import java.util.Map;

public class ReverseGeocoder {

	private static final Object[][] PLACES = {
		{ 39.91, 116.40, "Beijing", "Beijing", "Dongcheng" },
		{ 31.23, 121.47, "Shanghai", "Shanghai", "Huangpu" },
		{ 23.13, 113.26, "Guangdong", "Guangzhou", "Yuexiu" },
		{ 22.54, 114.06, "Guangdong", "Shenzhen", "Futian" },
		{ 30.66, 104.06, "Sichuan", "Chengdu", "Qingyang" },
		{ 45.76, 126.63, "Heilongjiang", "Harbin", "Nangang" },
		{ 43.83, 87.62, "Xinjiang", "Urumqi", "Tianshan" },
		{ 30.27, 120.16, "Zhejiang", "Hangzhou", "Xihu" },
	};

	/** The answer to a request's raw query. */
	public static String answer(String rawQuery) {
		Map<String, String> query = WeatherServer.parseQuery(rawQuery);
		String callback = query.get("callback");
		String json;
		try {
			String[] latLng = query.get("location").split(",");
			double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
			double best = 1; // degrees of latitude, about 111 km
			Object[] nearest = null;
			for (Object[] place : PLACES) {
				double dLat = lat - (Double) place[0];
				double dLng = (lng - (Double) place[1]) * Math.cos(Math.toRadians(lat));
				double distance = Math.sqrt(dLat * dLat + dLng * dLng);
				if (distance < best) {
					best = distance;
					nearest = place;
				}
			}
			json = nearest == null ? "{\"status\":1}" : String.format("{\"status\":0,\"result\":{\"addressComponent\":"
					+ "{\"province\":\"%s\",\"city\":\"%s\",\"district\":\"%s\"}}}", nearest[2], nearest[3], nearest[4]);
		} catch (RuntimeException e) {
			json = "{\"status\":2}";
		}
		return callback == null ? json : callback + "&&" + callback + "(" + json + ")";
	}
}
