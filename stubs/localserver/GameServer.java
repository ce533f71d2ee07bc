/*
 * STAND-IN, not a rebuilt service: one small local HTTP server on 127.0.0.1 for all of the game's
 * servers (login, scores and leaderboards, user-data and stats sync, stickers, ad config, event
 * upload, purchase validation; notes/services.md 2). Every reply is computed from what was sent;
 * all state is kept in memory. Replies to the game server use the engine's record syntax
 * `key=value~~~`, list items separated by ','. start() points the app's host settings (the system
 * properties GameEngine.translateSecondary reads) at it. Purchase validation refuses unless
 * acceptPurchases is set (by code among the tests only).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GameServer
{
	private static GameServer running;

	/** Purchase validation answers success=1 only while this is set (tests only). */
	public static volatile boolean acceptPurchases;

	private final HttpServer server;
	private int nextUid = 1001;
	/** device key (install key / hwid) -> uid */
	private final Map<String, Integer> uids = new HashMap<> ();
	/** uid -> name */
	public final Map<Integer, String> names = new HashMap<> ();
	/** uid -> (game type -> best score) */
	public final Map<Integer, Map<Integer, Long>> scores = new HashMap<> ();
	/** uid -> stats totals[682] */
	public final Map<Integer, long[]> fmTotals = new HashMap<> ();
	/** uid/nonce/sequence of the stats batches already applied */
	private final Set<String> fmApplied = new HashSet<> ();
	/** uid -> store words [189], win counters [138], applied ids */
	private final Map<Integer, long[]> store = new HashMap<> ();
	public final Map<Integer, long[]> winCount = new HashMap<> ();
	private final Map<Integer, Map<String, String>> applied = new HashMap<> ();
	/** uid -> sticker lists (cb, cf, bg, award_daily) */
	private final Map<Integer, Map<String, String>> stickers = new HashMap<> ();
	/** event documents (JSON arrays) posted by the event uploader */
	public final List<String> events = new ArrayList<> ();
	/** purchase validations asked for (signed data) */
	public final List<String> validations = new ArrayList<> ();
	/** Replies to lose (tests): the request is handled, then answered with an empty body. */
	public volatile int dropReplies;
	/** stats-sync batches received (for tests): uid/nonce/sequence */
	public final List<String> fmBatches = new ArrayList<> ();

	private GameServer (int port) throws IOException
	{
		server = HttpServer.create (new InetSocketAddress (InetAddress.getLoopbackAddress (), port), 0);
		server.createContext ("/", this::handle);
		server.start ();
	}

	/**
	 * Starts the server once (port: system property gs60.server.port, else an ephemeral one) and
	 * sets the host settings the app reads to it, unless they are set already.
	 */
	public static synchronized GameServer start () throws IOException
	{
		if (running == null)
		{
			running = new GameServer (Integer.getInteger ("gs60.server.port", 0));
			String base = "http://" + running.server.getAddress ().getHostString () + ":" + running.port ();
			set ("LEADERBOARD_DL_Server", running.server.getAddress ().getHostString ());
			set ("LEADERBOARD_DL_Path", base);
			set ("LEADERBOARD_DL_URL", "/lb");
			set ("LEADERBOARD_DL_FULL_URL", base + "/lb");
			set ("AD_MGR_URL", base + "/admgr/");
			set ("AD_MGR_CONTROL_SCRIPT", "ad_config.cgi");
			set ("EVENT_UPLOAD_URL", base + "/events");
			set ("IAP_VALIDATION_URL", base + "/iap_validate");
			set ("PROJ_STICKER_UPDATE_URL", base + "/sticker_update");
			set ("PROJ_STICKER_SYNC_URL", base + "/sticker_sync");
			set ("CDN_Root_Stickers", base + "/cdn/");
		}
		return running;
	}

	public static GameServer get ()
	{
		return running;
	}

	private static void set (String key, String value)
	{
		System.setProperty (key, value);
	}

	public int port ()
	{
		return server.getAddress ().getPort ();
	}

	private void handle (HttpExchange exchange) throws IOException
	{
		String body = new String (readAll (exchange.getRequestBody ()), StandardCharsets.ISO_8859_1);
		String query = exchange.getRequestURI ().getRawQuery ();
		String path = exchange.getRequestURI ().getPath ();
		Map<String, String> fields = new LinkedHashMap<> ();
		if (query != null)
		{
			parseForm (query, fields);
		}
		String reply;
		synchronized (this)
		{
			if (path.startsWith ("/events"))
			{
				reply = events (body);
			}
			else if (path.startsWith ("/iap_validate"))
			{
				reply = validate (body);
			}
			else
			{
				parseForm (body, fields);
				if (path.startsWith ("/admgr"))
				{
					reply = adConfig (fields);
				}
				else if (path.startsWith ("/sticker_update"))
				{
					reply = stickerUpdate (fields);
				}
				else if (path.startsWith ("/sticker_sync"))
				{
					reply = stickerSync (fields);
				}
				else if (path.startsWith ("/lb"))
				{
					reply = gameServer (fields, exchange);
				}
				else
				{
					reply = null;
				}
			}
		}
		if (reply != null && dropReplies > 0)
		{
			dropReplies--;
			reply = "";
		}
		byte[] out = reply == null ? new byte[0] : reply.getBytes (StandardCharsets.UTF_8);
		exchange.getResponseHeaders ().set ("Content-Type", path.startsWith ("/admgr") || path.startsWith ("/events") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders (reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody ())
		{
			os.write (out);
		}
	}

	private static byte[] readAll (InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read (buffer)) > 0)
		{
			out.write (buffer, 0, n);
		}
		return out.toByteArray ();
	}

	/** Form fields as the app writes them: not URL-encoded, so only %XX is decoded ('+' stays). */
	static void parseForm (String text, Map<String, String> fields)
	{
		for (String part : text.split ("&"))
		{
			int eq = part.indexOf ('=');
			if (eq > 0)
			{
				fields.put (part.substring (0, eq), percentDecode (part.substring (eq + 1)));
			}
		}
	}

	private static String percentDecode (String s)
	{
		if (s.indexOf ('%') < 0)
		{
			return s;
		}
		StringBuilder sb = new StringBuilder ();
		for (int i = 0; i < s.length (); i++)
		{
			char c = s.charAt (i);
			if (c == '%' && i + 2 < s.length ())
			{
				sb.append ((char) Integer.parseInt (s.substring (i + 1, i + 3), 16));
				i += 2;
			}
			else
			{
				sb.append (c);
			}
		}
		return sb.toString ();
	}

	private static int intField (Map<String, String> fields, String key, int def)
	{
		String v = fields.get (key);
		if (v == null)
		{
			return def;
		}
		try
		{
			return Integer.parseInt (v.trim ());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	private static long[] longList (String text, String separators)
	{
		String[] parts = text.split ("[" + separators + "]", -1);
		long[] values = new long[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			try
			{
				values[i] = Long.parseLong (parts[i].trim ());
			}
			catch (NumberFormatException e)
			{
				values[i] = 0;
			}
		}
		return values;
	}

	private static void record (StringBuilder sb, String key, Object value)
	{
		sb.append (key).append ('=').append (value).append ("~~~");
	}

	private static String join (long[] values)
	{
		StringBuilder sb = new StringBuilder ();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
			{
				sb.append (',');
			}
			sb.append (values[i]);
		}
		return sb.toString ();
	}

	// ---- game / leaderboard server (ScoreRequest, SyncRequest, StatsSyncCache) ----

	private String gameServer (Map<String, String> fields, HttpExchange exchange)
	{
		StringBuilder sb = new StringBuilder ();
		String cmd = fields.getOrDefault ("cmd", "");
		int uid = intField (fields, "uid", 0);
		if (cmd.equals ("cq_login"))
		{
			String key = fields.get ("install_key");
			if (key == null || key.isEmpty ())
			{
				key = exchange.getRequestHeaders ().getFirst ("Gs60-Hwid");
			}
			Integer known = key == null ? null : uids.get (key);
			if (known == null)
			{
				known = nextUid++;
				if (key != null)
				{
					uids.put (key, known);
				}
				String name = fields.get ("user_name");
				names.put (known, name == null || name.isEmpty () ? "Player" + known : name);
			}
			record (sb, "status", 0);
			record (sb, "done", 1);
			record (sb, "uid", known);
			record (sb, "uname", names.get (known));
			return fmReply (fields, known, sb);
		}
		if (uid <= 0)
		{
			record (sb, "status", 2);
			record (sb, "done", 1);
			record (sb, "err_msg", "no user id");
			return sb.toString ();
		}
		record (sb, "status", 0);
		record (sb, "done", 1);
		record (sb, "server_time", System.currentTimeMillis () / 1000);
		switch (cmd)
		{
			case "pscore":
			{
				int type = intField (fields, "game_type", 0);
				long score = intField (fields, "score", 0);
				Map<Integer, Long> mine = scores.computeIfAbsent (uid, k -> new HashMap<> ());
				mine.merge (type, score, Math::max);
				record (sb, "game_type", type);
				record (sb, "rank", rank (uid, type));
				break;
			}
			case "cq_get_ldb_full":
			case "cq_get_ldb_high_level":
			case "cq_get_ldb_intermediate":
			case "cq_get_ldb_previous_data":
				leaderboard (uid, sb);
				break;
			case "cq_userdata_sync":
			case "cq_sync_overide":
			case "cq_login_mgr_swap":
				userData (uid, cmd, fields, sb);
				break;
			default:
				break;
		}
		return fmReply (fields, uid, sb);
	}

	/** 1-based rank of uid's best score of this game type among all stored scores (0: none). */
	private int rank (int uid, int type)
	{
		Long mine = scores.getOrDefault (uid, Map.of ()).get (type);
		if (mine == null)
		{
			return 0;
		}
		int better = 0;
		for (Map<Integer, Long> other : scores.values ())
		{
			Long s = other.get (type);
			if (s != null && s > mine)
			{
				better++;
			}
		}
		return better + 1;
	}

	private void leaderboard (int uid, StringBuilder sb)
	{
		int types = 16;
		for (Map<Integer, Long> m : scores.values ())
		{
			for (int t : m.keySet ())
			{
				types = Math.max (types, t + 1);
			}
		}
		long[] top1 = new long[types], top10 = new long[types], top25 = new long[types];
		long[] best = new long[types], ranks = new long[types];
		for (int t = 0; t < types; t++)
		{
			Long mine = scores.getOrDefault (uid, Map.of ()).get (t);
			best[t] = mine == null ? 0 : mine;
			ranks[t] = rank (uid, t);
			// tiers as counts of this player's ranks: reached top 1, top 10 (beyond 1), top 25 (beyond 10)
			top1[t] = ranks[t] == 1 ? 1 : 0;
			top10[t] = ranks[t] > 1 && ranks[t] <= 10 ? 1 : 0;
			top25[t] = ranks[t] > 10 && ranks[t] <= 25 ? 1 : 0;
		}
		String date = java.time.LocalDate.now ().toString ();
		StringBuilder dates = new StringBuilder ();
		for (int t = 0; t < types; t++)
		{
			dates.append (t > 0 ? "," : "").append (best[t] > 0 ? date : "");
		}
		record (sb, "total_player", scores.size ());
		record (sb, "ATT_Top1", join (top1));
		record (sb, "ATT_Top10", join (top10));
		record (sb, "ATT_Top25", join (top25));
		record (sb, "ATT_BestScore", join (best));
		record (sb, "ATT_BestRank", join (ranks));
		record (sb, "ATT_BestDate", dates);
		record (sb, "ATT_WeekDate", date);
		record (sb, "daily_score_counter", 0);
	}

	private void userData (int uid, String cmd, Map<String, String> fields, StringBuilder sb)
	{
		long[] words = store.computeIfAbsent (uid, k -> new long[189]);
		long[] wins = winCount.computeIfAbsent (uid, k -> new long[138]);
		Map<String, String> ids = applied.computeIfAbsent (uid, k -> new HashMap<> ());
		boolean overwrite = cmd.equals ("cq_sync_overide") && "true".equals (fields.get ("overide_client_data"));
		String storeText = fields.get ("store");
		if (storeText != null)
		{
			long[] values = longList (storeText, ",");
			// 93,282 then one word per slot
			for (int i = 2; i < values.length && i - 2 < words.length; i++)
			{
				words[i - 2] |= values[i];
			}
		}
		String winText = fields.get ("win_count");
		if (winText != null && !overwrite)
		{
			long[] values = longList (winText, ";,");
			for (int i = 0; i < values.length && i < wins.length; i++)
			{
				wins[i] = Math.max (wins[i], values[i]);
			}
		}
		for (String key : new String[] { "applied_card_front", "applied_card_back", "applied_bg" })
		{
			if (fields.containsKey (key))
			{
				ids.put (key, fields.get (key));
			}
			if (ids.containsKey (key))
			{
				record (sb, key, ids.get (key));
			}
		}
		if (fields.containsKey ("lastweek_ver"))
		{
			record (sb, "lastweek_ver", fields.get ("lastweek_ver"));
		}
		record (sb, "store", join (words));
		StringBuilder w = new StringBuilder ();
		for (int i = 0; i < wins.length; i++)
		{
			w.append (i > 0 ? ";" : "").append (wins[i]);
		}
		record (sb, "win_count", w);
	}

	/**
	 * Stats sync (fields of StatsSyncCache.buildRequest): a batch is applied once per uid, nonce and
	 * sequence; the reply carries fm_rc and the totals.
	 */
	private String fmReply (Map<String, String> fields, int uid, StringBuilder sb)
	{
		String nonce = fields.get ("fm_nonce");
		if (nonce == null || uid <= 0)
		{
			return sb.toString ();
		}
		long[] totals = fmTotals.computeIfAbsent (uid, k -> new long[682]);
		String data = fields.getOrDefault ("fm_data", "");
		if (!data.isEmpty ())
		{
			long[] values = longList (data, ",");
			// 1, first flag, sequence, 682, deltas...
			if (values.length >= 4 && values[3] == 682 && values.length >= 4 + 682)
			{
				String batch = uid + "/" + nonce + "/" + values[2];
				fmBatches.add (batch);
				if (fmApplied.add (batch))
				{
					for (int i = 0; i < 682; i++)
					{
						totals[i] += values[4 + i];
					}
				}
			}
		}
		record (sb, "fm_rc", 0);
		record (sb, "fm_data", join (totals));
		return sb.toString ();
	}

	// ---- stickers (StickerManager) ----

	private String stickerUpdate (Map<String, String> fields)
	{
		StringBuilder sb = new StringBuilder ();
		record (sb, "status", 0);
		// no newer sticker data than the client holds: the version it sent
		record (sb, "StickerVer", intField (fields, "json_ver", 0));
		stickerClock (sb);
		return sb.toString ();
	}

	private void stickerClock (StringBuilder sb)
	{
		long now = System.currentTimeMillis () / 1000;
		record (sb, "sec_to_reset", 86400 - now % 86400);
		record (sb, "today", now / 86400);
	}

	private String stickerSync (Map<String, String> fields)
	{
		StringBuilder sb = new StringBuilder ();
		int uid = intField (fields, "uid", 0);
		Map<String, String> mine = stickers.computeIfAbsent (uid, k -> new HashMap<> ());
		for (String key : new String[] { "cb", "cf", "bg", "award_daily" })
		{
			if (fields.containsKey (key))
			{
				mine.put (key, fields.get (key));
			}
		}
		record (sb, "status", 0);
		for (String key : new String[] { "cb", "cf", "bg" })
		{
			String list = mine.get (key);
			if (list != null)
			{
				record (sb, key + "_count", list.split (",").length);
				record (sb, key, list);
			}
		}
		if (mine.containsKey ("award_daily"))
		{
			record (sb, "award_daily", mine.get ("award_daily"));
		}
		stickerClock (sb);
		return fmReply (fields, uid, sb);
	}

	// ---- event upload (EventUploader) ----

	private String events (String body)
	{
		int at = body.indexOf ("docs=");
		if (at < 0)
		{
			return "{\"status\":\"error\",\"stored\":0}";
		}
		String docs = body.substring (at + 5);
		events.add (docs);
		int count = 0;
		int depth = 0;
		for (int i = 0; i < docs.length (); i++)
		{
			char c = docs.charAt (i);
			if (c == '{' && depth++ == 1)
			{
				count++;
			}
			else if (c == '[' )
			{
				depth++;
			}
			else if (c == '}' || c == ']')
			{
				depth--;
			}
		}
		return "{\"status\":\"ok\",\"stored\":" + count + "}";
	}

	/** Number of stored event documents whose text names this event. */
	public synchronized int eventCount (String name)
	{
		int n = 0;
		for (String docs : events)
		{
			int at = 0;
			while ((at = docs.indexOf ("\"event\":\"" + name + "\"", at)) >= 0)
			{
				n++;
				at++;
			}
		}
		return n;
	}

	// ---- ad-manager config (GameLogic.fetchAdConfig) ----

	private String adConfig (Map<String, String> fields)
	{
		int screenH = intField (fields, "screen_h", 1280);
		int dip = Math.max (1, intField (fields, "dip_factor", 1));
		boolean tablet = "1".equals (fields.get ("is_tablet"));
		int banner = (tablet ? 90 : 50) * dip;
		String prefix = tablet ? "tablet" : "phone";
		StringBuilder sb = new StringBuilder ();
		sb.append ("{\"banners\":{\"height\":").append (banner)
			.append (",\"height_port\":").append (Math.min (banner, screenH / 8))
			.append (",\"grayed_height_port\":").append (banner)
			.append (",\"grayed_height_land\":").append (banner)
			.append (",\"impression_msec\":1000,\"watchdog_kill\":0,\"placements\":{\"default\":{\"waterfall\":[")
			.append ("{\"provider\":16,\"i3id_zone\":1,\"i3id_wlvl\":1,\"flags\":0,\"zone\":\"").append (prefix).append ("_banner\",\"duration\":30}]}}},");
		sb.append ("\"interstitials\":{\"timers\":[{\"duration\":60,\"reset\":0}],\"waterfalls\":{")
			.append ("\"inter\":{\"i3id\":1,\"waterfall\":[{\"provider\":16,\"i3id_zone\":2,\"i3id_wlvl\":1,\"flags\":0,\"zone\":\"").append (prefix).append ("_inter\"}]},")
			.append ("\"rewarded\":{\"i3id\":2,\"waterfall\":[{\"provider\":17,\"i3id_zone\":3,\"i3id_wlvl\":1,\"flags\":32,\"zone\":\"").append (prefix).append ("_rewarded\"}]}},\"placements\":{");
		String[] points = { "arcade_start", "resume_mainmenu", "new_deal", "restart_deal", "resume_pause", "tutorial_start", "popup_exit" };
		for (String p : points)
		{
			sb.append ('"').append (p).append ("\":{\"flags\":0,\"i3id\":1,\"timers\":[0],\"waterfall\":\"inter\"},");
		}
		sb.append ("\"rewarded_RS_offer\":{\"flags\":0,\"i3id\":2,\"timers\":[],\"waterfall\":\"rewarded\"},");
		sb.append ("\"rewarded_RS_OOC_offer\":{\"flags\":0,\"i3id\":2,\"timers\":[],\"waterfall\":\"rewarded\"}}},");
		sb.append ("\"pushspring_killswitch\":0,\"autolaunch_ad_filter\":0,\"install_cc\":\"")
			.append (fields.getOrDefault ("install_cc", "")).append ("\",\"now\":").append (System.currentTimeMillis () / 1000)
			.append (",\"incent_ua_nets\":[]}");
		return sb.toString ();
	}

	// ---- purchase validation (ValidationThread) ----

	private String validate (String body)
	{
		// raw body: the signature (base64, may hold '+') and the JSON are not URL-encoded
		int at = body.indexOf ("&signed_data=");
		String signed = at < 0 ? "" : body.substring (at + 13);
		validations.add (signed);
		boolean purchased = signed.replace (" ", "").contains ("\"purchaseState\":0");
		if (acceptPurchases && purchased)
		{
			return "success=1~~~";
		}
		return "success=0~~~retry=0~~~";
	}
}
