package localserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the MOL pay server (203.0.113.10/11/12, port 8884). It takes the order MolPay posts
 * to "/" (form: referenceId, version, channelId, amount, currencyCode, returnUrl, description,
 * customerId, currencyId), issues a payment id and answers the order's fields with that id, a pay
 * page url on this stand-in and a signature (MD5 of the answered fields); a wrong order gets
 * {"message": ...}. GET /pay/PAYMENTID serves a small HTML page for an order it issued.
 */
public final class MolPayApi implements LocalServer.Api {

	private static final String APPLICATION_CODE = "local-mol-merchant";

	/** Every order accepted, as posted, with the "paymentId" issued for it. */
	private static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	public static void mount(LocalServer s) {
		MolPayApi api = new MolPayApi();
		s.mount("203.0.113.10:8884", api);
		s.mount("203.0.113.11:8884", api);
		s.mount("203.0.113.12:8884", api);
	}

	/** The orders this stand-in accepted so far, oldest first. */
	public static synchronized List<Map<String, String>> orders() {
		return new ArrayList<Map<String, String>>(orders);
	}

	@Override
	public synchronized String answer(LocalServer.Request request) throws Exception {
		if (request.path.startsWith("/pay/")) {
			return payPage(request.path.substring("/pay/".length()));
		}
		if (!"/".equals(request.path)) {
			return null;
		}
		Map<String, String> p = request.params;
		String error = check(p);
		if (error != null) {
			return new JSONObject().put("message", error).toString();
		}
		String paymentId = "MPO" + (100000 + orders.size() + 1);
		Map<String, String> order = new LinkedHashMap<String, String>(p);
		order.put("paymentId", paymentId);
		orders.add(order);

		JSONObject json = new JSONObject();
		json.put("applicationCode", APPLICATION_CODE);
		json.put("referenceId", p.get("referenceId"));
		json.put("version", p.get("version"));
		json.put("amount", value(p, "amount"));
		json.put("currencyCode", value(p, "currencyCode"));
		json.put("paymentId", paymentId);
		json.put("paymentUrl", "http://" + request.host + ":" + request.port + "/pay/" + paymentId);
		json.put("signature", md5(APPLICATION_CODE + p.get("referenceId") + p.get("version")
				+ value(p, "amount") + value(p, "currencyCode") + paymentId));
		return json.toString();
	}

	/** What is wrong with the order, or null. Channel 1 is e-wallet (amount required), 3 prepaid card. */
	private static String check(Map<String, String> p) {
		if (isEmpty(p.get("referenceId"))) {
			return "referenceId is required";
		}
		if (isEmpty(p.get("version"))) {
			return "version is required";
		}
		String channel = p.get("channelId");
		if (isEmpty(channel)) {
			return "channelId is required";
		}
		if (!"1".equals(channel) && !"3".equals(channel)) {
			return "channelId " + channel + " is not supported";
		}
		if ("1".equals(channel)) {
			if (isEmpty(p.get("amount")) || isEmpty(p.get("currencyCode"))) {
				return "amount and currencyCode are required for e-wallet";
			}
			try {
				if (Double.parseDouble(p.get("amount")) <= 0) {
					return "amount must be greater than 0";
				}
			} catch (NumberFormatException e) {
				return "amount is not a number";
			}
		}
		return null;
	}

	private static String payPage(String paymentId) {
		for (Map<String, String> order : orders) {
			if (paymentId.equals(order.get("paymentId"))) {
				return "<html><body><h3>MOL pay " + escape(paymentId) + "</h3>"
						+ "<p>" + escape(value(order, "description")) + "</p>"
						+ "<p>" + escape(value(order, "amount")) + " " + escape(value(order, "currencyCode")) + "</p>"
						+ "<a href=\"" + escape(value(order, "returnUrl")) + "\">Pay</a></body></html>";
			}
		}
		return null;
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
