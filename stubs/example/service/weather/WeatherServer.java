// Stand-in for the weather server http://weather.service.example (/q, /q2, /q3): answers {"c":200,"w":code,"t":temp,"r":city,"n":index} computed from a small city table; on the same port it also serves the reverse geocoder stand-in (/geocoder/v2/, example.service.geocoder.ReverseGeocoder). Start: java -cp <classes> example.service.weather.WeatherServer [port], listening on 127.0.0.1 (port 80 by default); clients reach it through a hosts file mapping weather.service.example and api.map.baidu.com to 127.0.0.1.
package example.service.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.service.geocoder.ReverseGeocoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {

	static final class City {
		final int index;
		final String name, localName, province, localProvince;
		final int meanTemp, amplitude;
		final int[] codes;

		City(int index, String name, String localName, String province, String localProvince,
				int meanTemp, int amplitude, int... codes) {
			this.index = index;
			this.name = name;
			this.localName = localName;
			this.province = province;
			this.localProvince = localProvince;
			this.meanTemp = meanTemp;
			this.amplitude = amplitude;
			this.codes = codes;
		}

		boolean isCalled(String s) {
			return s.toLowerCase().startsWith(name.toLowerCase()) || s.startsWith(localName);
		}

		boolean isIn(String s) {
			return s.toLowerCase().startsWith(province.toLowerCase()) || s.startsWith(localProvince);
		}
	}

	static final City[] CITIES = {
		new City(1, "Beijing", "北京", "Beijing", "北京", 13, 15, 0, 1, 2, 53, 0, 7, 1),
		new City(2, "Shanghai", "上海", "Shanghai", "上海", 17, 11, 1, 7, 2, 0, 8, 3, 1),
		new City(3, "Guangzhou", "广州", "Guangdong", "广东", 22, 7, 3, 1, 4, 7, 0, 8, 2),
		new City(4, "Shenzhen", "深圳", "Guangdong", "广东", 23, 6, 1, 3, 0, 7, 4, 1, 2),
		new City(5, "Chengdu", "成都", "Sichuan", "四川", 16, 10, 2, 18, 7, 1, 2, 8, 1),
		new City(6, "Harbin", "哈尔滨", "Heilongjiang", "黑龙江", 5, 22, 0, 14, 1, 15, 0, 2, 13),
		new City(7, "Urumqi", "乌鲁木齐", "Xinjiang", "新疆", 7, 19, 0, 20, 1, 29, 0, 14, 31),
		new City(8, "Hangzhou", "杭州", "Zhejiang", "浙江", 17, 11, 7, 1, 21, 2, 0, 3, 8),
	};

	/** The JSON answer for a request path and its raw query. */
	public static String answer(String path, String rawQuery) {
		Map<String, String> q = parseQuery(rawQuery);
		City city = null;
		if ("/q".equals(path)) {
			city = findCity(q.get("r1"), q.get("r2"), q.get("r3"));
		} else if ("/q2".equals(path)) {
			city = CITIES[0];
		} else if ("/q3".equals(path)) {
			try {
				int n = Integer.parseInt(q.get("n"));
				if (n >= 1 && n <= CITIES.length)
					city = CITIES[n - 1];
			} catch (NumberFormatException e) {
				city = null;
			}
		}
		if (city == null)
			return "{\"c\":404}";
		Calendar now = Calendar.getInstance();
		return weatherOf(city, now.get(Calendar.DAY_OF_YEAR));
	}

	static String weatherOf(City city, int dayOfYear) {
		int temp = (int) Math.round(city.meanTemp
				- city.amplitude * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.0));
		int code = city.codes[(dayOfYear + city.index) % city.codes.length];
		if (temp <= 0 && (code == 3 || code == 7 || code == 8 || code == 21))
			code = 14;
		return String.format("{\"c\":200,\"w\":%d,\"t\":%d,\"r\":\"%s\",\"n\":%d}",
				code, temp, city.name, city.index);
	}

	static City findCity(String province, String city, String district) {
		for (String s : new String[] { city, district }) {
			if (s == null || s.isEmpty())
				continue;
			for (City c : CITIES) {
				if (c.isCalled(s))
					return c;
			}
		}
		if (province != null && !province.isEmpty()) {
			for (City c : CITIES) {
				if (c.isIn(province))
					return c;
			}
		}
		return null;
	}

	public static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery == null)
			return map;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			try {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body;
				int status = 200;
				if ("/q".equals(path) || "/q2".equals(path) || "/q3".equals(path)) {
					body = answer(path, ex.getRequestURI().getRawQuery()).getBytes("UTF-8");
				} else if ("/geocoder/v2/".equals(path)) {
					body = ReverseGeocoder.answer(ex.getRequestURI().getRawQuery()).getBytes("UTF-8");
				} else {
					status = 404;
					body = "not found".getBytes("UTF-8");
				}
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(status, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("weather stand-in listening on 127.0.0.1:" + port);
	}
}
