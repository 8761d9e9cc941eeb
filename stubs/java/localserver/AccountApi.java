package localserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AlteRio account server (http://203.0.113.10/api/ and https://sandbox.example/api/).
 * It answers from the accounts it holds: accounts registered through it (the password kept as sent,
 * the login page sends an MD5), guests keyed by device id, third-party accounts keyed by user type and
 * the third party's user id, tokens and signs it issued, and the role data it was sent.
 *
 * Calls (POST, form fields unless said): Login (UserName, Password, optional Sign), Register (UserName,
 * Password, Email), Guest/GuestLogin (DeviceId), thirdlogin (JSON: "" = third-party id, AccessToken,
 * UserType, AppId, Email), ForgetPassword (UserName, Email, Password = the new one), BindAccount (UId,
 * Token, UserName, Password, Email: a guest becomes an account), RoleData (the role map, UId).
 * A failure answers {"Message": "..."}.
 */
public final class AccountApi implements LocalServer.Api {

	private static final class Account {
		String uid;
		String userName;
		String password;
		String email = "";
		String userType;
		String bindType;
		String token;
		String sign;
		String deviceId;
	}

	private static final Map<String, Account> byName = new HashMap<String, Account>();
	private static final Map<String, Account> byUid = new HashMap<String, Account>();
	private static final Map<String, Account> guests = new HashMap<String, Account>();
	private static final Map<String, Account> thirds = new HashMap<String, Account>();
	private static final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();
	private static int nextUid = 100001;

	public static void mount(LocalServer s) {
		AccountApi api = new AccountApi();
		s.mount("203.0.113.10", api);
		s.mount("sandbox.example", api);
	}

	/** The last role data sent for this user id, or null. */
	public static synchronized Map<String, String> roleData(String uid) {
		return roles.get(uid);
	}

	@Override
	public synchronized String answer(LocalServer.Request r) throws Exception {
		if (!r.path.startsWith("/api/")) {
			return null;
		}
		String call = r.path.substring("/api/".length());
		Map<String, String> p = r.params;
		if ("Login".equals(call)) {
			Account a = byName.get(value(p, "UserName"));
			if (a == null) {
				return message("User does not exist");
			}
			if (!a.password.equals(value(p, "Password"))) {
				return message("Wrong user name or password");
			}
			if (!value(p, "Sign").isEmpty() && !value(p, "Sign").equals(a.sign)) {
				return message("Login expired, please log in again");
			}
			return login(a);
		} else if ("Register".equals(call)) {
			String name = value(p, "UserName");
			if (name.isEmpty() || value(p, "Password").isEmpty()) {
				return message("User name and password are required");
			}
			if (byName.containsKey(name)) {
				return message("User name already taken");
			}
			Account a = create("1", "1");
			a.userName = name;
			a.password = value(p, "Password");
			a.email = value(p, "Email");
			byName.put(name, a);
			return login(a);
		} else if ("Guest/GuestLogin".equals(call)) {
			String device = value(p, "DeviceId");
			if (device.isEmpty()) {
				return message("No device id");
			}
			Account a = guests.get(device);
			if (a == null) {
				a = create("50", "0");
				a.userName = "Guest" + a.uid;
				a.deviceId = device;
				guests.put(device, a);
			}
			return login(a);
		} else if ("thirdlogin".equals(call)) {
			JSONObject body = new JSONObject(r.body);
			String id = body.optString("", "");
			String type = body.optString("UserType", "");
			if (id.isEmpty() || type.isEmpty() || body.optString("AccessToken", "").isEmpty()) {
				return message("Third-party login failed");
			}
			Account a = thirds.get(type + ":" + id);
			if (a == null) {
				a = create(type, "1");
				a.email = body.optString("Email", "");
				a.userName = a.email.isEmpty() ? "User" + a.uid : a.email;
				thirds.put(type + ":" + id, a);
			}
			return login(a);
		} else if ("ForgetPassword".equals(call)) {
			Account a = byName.get(value(p, "UserName"));
			if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(value(p, "Email"))) {
				return message("User name and email do not match");
			}
			if (value(p, "Password").isEmpty()) {
				return message("A new password is required");
			}
			a.password = value(p, "Password");
			a.sign = newId();
			return new JSONObject().put("Result", "ok").toString();
		} else if ("BindAccount".equals(call)) {
			Account a = byUid.get(value(p, "UId"));
			if (a == null || !a.token.equals(value(p, "Token"))) {
				return message("Please log in again");
			}
			String name = value(p, "UserName");
			if (name.isEmpty() || value(p, "Password").isEmpty()) {
				return message("User name and password are required");
			}
			if (byName.containsKey(name)) {
				return message("User name already taken");
			}
			if (a.deviceId != null) {
				guests.remove(a.deviceId);
			}
			a.userName = name;
			a.password = value(p, "Password");
			a.email = value(p, "Email");
			a.userType = "1";
			a.bindType = "1";
			byName.put(name, a);
			return answer(a);
		} else if ("RoleData".equals(call)) {
			roles.put(value(p, "UId"), new LinkedHashMap<String, String>(p));
			return new JSONObject().put("Result", "ok").toString();
		}
		return null;
	}

	private static Account create(String userType, String bindType) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.userType = userType;
		a.bindType = bindType;
		a.sign = newId();
		byUid.put(a.uid, a);
		return a;
	}

	/** A login issues a new token. */
	private static String login(Account a) throws Exception {
		a.token = newId();
		return answer(a);
	}

	private static String answer(Account a) throws Exception {
		JSONObject json = new JSONObject();
		json.put("UId", a.uid);
		json.put("Token", a.token);
		json.put("UserName", a.userName);
		json.put("ChangedPassword", "1");
		json.put("BindType", a.bindType);
		json.put("UserType", a.userType);
		json.put("IsLegalID", "1");
		json.put("IsAdult", "1");
		json.put("Sign", a.sign);
		return json.toString();
	}

	private static String message(String text) throws Exception {
		return new JSONObject().put("Message", text).toString();
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
