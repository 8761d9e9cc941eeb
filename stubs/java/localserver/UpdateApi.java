package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's update server (host cdn.game.example), which SplashActivity asks at
 * package_config.json's ftpServer + assetURL. It serves GET /update/version.json built from the
 * channel entries the run published; with nothing published the file is absent (404), which the
 * launcher treats like an unreachable server.
 */
public final class UpdateApi implements LocalServer.Api {

	public static final String HOST = "cdn.game.example";
	public static final String PATH = "/update/version.json";

	/** channel -> [url, version...], in the order published */
	private static final Map<String, List<String>> channels = new LinkedHashMap<String, List<String>>();

	public static void mount(LocalServer s) {
		s.mount(HOST, new UpdateApi());
	}

	/** Adds or replaces the entry of a channel: its update url and the versions that may enter the game. */
	public static synchronized void publish(String channel, String url, String... versions) {
		List<String> entry = new ArrayList<String>();
		entry.add(url);
		for (String v : versions) {
			entry.add(v);
		}
		channels.put(channel, entry);
	}

	public static synchronized void clear() {
		channels.clear();
	}

	@Override
	public String answer(LocalServer.Request request) {
		if (!"GET".equals(request.method) || !PATH.equals(request.path)) {
			return null;
		}
		synchronized (UpdateApi.class) {
			if (channels.isEmpty()) {
				return null;
			}
			StringBuilder json = new StringBuilder("{\"issdkcheckupdate\":true,\"androidupdate\":[");
			boolean firstChannel = true;
			for (Map.Entry<String, List<String>> e : channels.entrySet()) {
				if (!firstChannel) {
					json.append(',');
				}
				firstChannel = false;
				List<String> entry = e.getValue();
				json.append("{\"channel\":").append(quote(e.getKey()));
				json.append(",\"url\":").append(quote(entry.get(0)));
				json.append(",\"version\":[");
				for (int i = 1; i < entry.size(); i++) {
					json.append(i > 1 ? "," : "").append(quote(entry.get(i)));
				}
				json.append("]}");
			}
			return json.append("]}").toString();
		}
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
