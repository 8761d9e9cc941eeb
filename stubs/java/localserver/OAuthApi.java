package localserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in endpoints the code calls: Weibo's token and revoke calls
 * (api.weibo.com), QQ's token and openid calls (graph.qq.com) and Google's token and profile calls
 * (www.googleapis.com). A token is issued for the code (Weibo, QQ: the one the run hands the page
 * as the sign-in page's answer) or account (Google) it was asked with, and remembered: the user id
 * and profile are the ones of that code or account ("wb_" or "qq_" and the code; "g_" and the
 * account). A missing code or account, or a token this server did not issue, answers an error.
 */
public final class OAuthApi implements LocalServer.Api {

	/** Issued token to the user it was issued for (Weibo uid, QQ openid, Google account). */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** QQ token to the client id it was issued to. */
	private final Map<String, String> qqClients = new ConcurrentHashMap<String, String>();
	private final String host;

	private OAuthApi(String host) {
		this.host = host;
	}

	public static void mount(LocalServer s) {
		s.mount("api.weibo.com", new OAuthApi("api.weibo.com"));
		s.mount("graph.qq.com", new OAuthApi("graph.qq.com"));
		s.mount("www.googleapis.com", new OAuthApi("www.googleapis.com"));
	}

	@Override
	public String answer(LocalServer.Request r) throws Exception {
		String code = r.params.get("code");
		String token = r.params.get("access_token");
		if ("api.weibo.com".equals(host) && "/oauth2/access_token".equals(r.path)) {
			if (isEmpty(code)) {
				return error("invalid_request: code missing");
			}
			String issued = issue("wb_" + code);
			return new JSONObject().put("access_token", issued).put("uid", tokens.get(issued)).toString();
		}
		if ("api.weibo.com".equals(host) && "/oauth2/revokeoauth2".equals(r.path)) {
			if (isEmpty(token) || tokens.remove(token) == null) {
				return error("invalid_access_token");
			}
			return new JSONObject().put("result", "true").toString();
		}
		if ("graph.qq.com".equals(host) && "/oauth2.0/token".equals(r.path)) {
			if (isEmpty(code)) {
				return error("invalid_request: code missing");
			}
			String issued = issue("qq_" + code);
			String client = r.params.get("client_id");
			qqClients.put(issued, client == null ? "" : client);
			return "access_token=" + issued + "&expires_in=7776000";
		}
		if ("graph.qq.com".equals(host) && "/oauth2.0/me".equals(r.path)) {
			if (isEmpty(token) || !tokens.containsKey(token)) {
				return error("invalid_access_token");
			}
			JSONObject me = new JSONObject().put("client_id", qqClients.get(token)).put("openid", tokens.get(token));
			return "callback( " + me + " );";
		}
		if ("www.googleapis.com".equals(host) && "/oauth2/v4/token".equals(r.path)) {
			String account = r.params.get("account");
			if (isEmpty(account)) {
				return error("invalid_request: account missing");
			}
			return new JSONObject().put("access_token", issue(account)).put("token_type", "Bearer").toString();
		}
		if ("www.googleapis.com".equals(host) && "/oauth2/v1/userinfo".equals(r.path)) {
			String account = isEmpty(token) ? null : tokens.get(token);
			if (account == null) {
				return error("invalid_token");
			}
			int at = account.indexOf('@');
			return new JSONObject()
					.put("id", "g_" + account)
					.put("name", at < 0 ? account : account.substring(0, at))
					.put("email", account).toString();
		}
		return null;
	}

	private String issue(String user) {
		String issued = UUID.randomUUID().toString().replace("-", "");
		tokens.put(issued, user);
		return issued;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String error(String message) throws Exception {
		return new JSONObject().put("error", message).toString();
	}
}
