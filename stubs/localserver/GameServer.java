/*
 * STAND-IN, not a rebuilt service: one small local HTTP server on 127.0.0.1 for all of the game's
 * servers (login, scores and leaderboards, user-data and stats sync, stickers, ad config, event
 * upload, purchase validation). Every reply is computed from what was sent;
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
	/** uid -> team (the last `team` it sent), uid -> Facebook id (`facebook_id`) */
	public final Map<Integer, Integer> teams = new HashMap<> ();
	public final Map<Integer, String> facebookIds = new HashMap<> ();
	/** uid -> the Facebook ids of its friends (the last `friend_list` it sent) */
	public final Map<Integer, Set<String>> friendLists = new HashMap<> ();
	/** scores submitted: uid, game type, score, time (s) */
	public final List<long[]> plays = new ArrayList<> ();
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
		if (fields.containsKey ("team"))
		{
			teams.put (uid, intField (fields, "team", 0));
		}
		if (fields.containsKey ("facebook_id"))
		{
			facebookIds.put (uid, fields.get ("facebook_id"));
		}
		if (fields.containsKey ("friend_list"))
		{
			friendLists.put (uid, new HashSet<> (List.of (fields.get ("friend_list").split (","))));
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
				plays.add (new long[] { uid, type, score, System.currentTimeMillis () / 1000 });
				record (sb, "game_type", type);
				record (sb, "rank", rank (uid, type));
				break;
			}
			case "cq_get_ldb_full":
			case "cq_get_ldb_high_level":
			case "cq_get_ldb_intermediate":
			case "cq_get_ldb_previous_data":
				leaderboard (uid, fields, sb);
				boards (uid, fields, sb);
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

	/**
	 * The leaderboard sections (LeaderboardScreen.loadStats, the team panels, LayoutInfo2): one item
	 * per team 1..T (T = the highest team a player sent in `team`; a player counts for the team it
	 * sent last), weeks from Monday 00:00 UTC with index 0 = this week.
	 */
	private void leaderboard (int uid, Map<String, String> fields, StringBuilder sb)
	{
		int teamCount = 0;
		for (int t : teams.values ())
		{
			teamCount = Math.max (teamCount, t);
		}
		long day = System.currentTimeMillis () / 86400000L;
		long week = (day - (day + 3) % 7) * 86400;
		// per week and team: games and points in all (0) and per game type (1..16); players
		long[][][] games = new long[5][teamCount][17], points = new long[5][teamCount][17];
		long[][] players = new long[5][teamCount];
		Set<String> counted = new HashSet<> ();
		for (long[] p : plays)
		{
			int t = teams.getOrDefault ((int) p[0], 0) - 1;
			int k = (int) ((week + 604799 - p[3]) / 604800);
			if (t < 0 || k > 4)
			{
				continue;
			}
			for (int h : new int[] { 0, (int) p[1] + 1 })
			{
				if (h < 17)
				{
					games[k][t][h]++;
					points[k][t][h] += p[2];
				}
			}
			if (counted.add (k + "/" + p[0]))
			{
				players[k][t]++;
			}
		}
		// each team's best week (score, rank among the teams that played that week, date)
		long[] best = new long[teamCount], bestRank = new long[teamCount];
		String[] bestDate = new String[teamCount];
		for (int t = 0; t < teamCount; t++)
		{
			bestDate[t] = "";
			for (int k = 0; k < 5; k++)
			{
				if (games[k][t][0] == 0)
				{
					continue;
				}
				int rank = 1;
				for (int o = 0; o < teamCount; o++)
				{
					rank += points[k][o][0] > points[k][t][0] ? 1 : 0;
				}
				if (points[k][t][0] > best[t] || bestRank[t] == 0)
				{
					best[t] = Math.max (best[t], points[k][t][0]);
					bestDate[t] = java.time.LocalDate.ofEpochDay ((week - k * 604800L) / 86400).toString ();
				}
				bestRank[t] = bestRank[t] == 0 ? rank : Math.min (bestRank[t], rank);
			}
		}
		// tiers: a team's players ranked 1, 2..10 and 11..25 by the sum of their best scores
		long[] top1 = new long[teamCount], top10 = new long[teamCount], top25 = new long[teamCount];
		Map<Integer, Long> totals = new HashMap<> ();
		scores.forEach ((player, mine) -> totals.put (player, mine.values ().stream ().mapToLong (Long::longValue).sum ()));
		for (Map.Entry<Integer, Long> e : totals.entrySet ())
		{
			int t = teams.getOrDefault (e.getKey (), 0) - 1;
			long rank = 1 + totals.values ().stream ().filter (v -> v > e.getValue ()).count ();
			if (t >= 0 && rank <= 25)
			{
				(rank == 1 ? top1 : rank <= 10 ? top10 : top25)[t]++;
			}
		}
		StringBuilder dates = new StringBuilder ();
		for (int k = 0; k < 5; k++)
		{
			dates.append (k > 0 ? "," : "").append (java.time.LocalDate.ofEpochDay ((week - k * 604800L) / 86400));
		}
		record (sb, "total_player", scores.size ());
		record (sb, "ATT_Top1", join (top1));
		record (sb, "ATT_Top10", join (top10));
		record (sb, "ATT_Top25", join (top25));
		record (sb, "ATT_BestScore", join (best));
		record (sb, "ATT_BestRank", join (bestRank));
		record (sb, "ATT_BestDate", String.join (",", bestDate));
		record (sb, "ATT_WeekDate", dates);
		for (int k = 0; k < 5; k++)
		{
			// 17 pairs per team: games, points
			long[] pairs = new long[teamCount * 34];
			for (int t = 0; t < teamCount; t++)
			{
				for (int h = 0; h < 17; h++)
				{
					pairs[t * 34 + h * 2] = games[k][t][h];
					pairs[t * 34 + h * 2 + 1] = points[k][t][h];
				}
			}
			record (sb, "ATT_StateStats" + (k + 1), join (pairs));
			record (sb, "ATT_StatePlrCount" + (k + 1), join (players[k]));
		}
		// the totals count every play up to now: the app adds only its score posts after this time
		record (sb, "time_W", System.currentTimeMillis () / 1000);
		// the version of the team list (boards() sends the list itself to an app that holds an older one)
		record (sb, "TeamVer", TEAM_LIST_VERSION);
		// bit 0: the player is in a team; bit 1: it played this week
		int team = teams.getOrDefault (uid, 0);
		boolean playedThisWeek = plays.stream ().anyMatch (p -> p[0] == uid && p[3] >= week);
		record (sb, "panel_flags", (team > 0 ? 1 : 0) | (playedThisWeek ? 2 : 0));
		// the other players signed in with Facebook (the app matches them with its friends)
		int friends = 0;
		for (Map.Entry<Integer, String> e : facebookIds.entrySet ())
		{
			if (e.getKey () != uid)
			{
				record (sb, "fd_net" + friends, "FB");
				record (sb, "fd_id" + friends, e.getValue ());
				friends++;
			}
		}
		record (sb, "fd_count", friends);
		// the scores the player posted today (from 00:00 UTC)
		record (sb, "daily_score_counter", plays.stream ().filter (p -> p[0] == uid && p[3] >= day * 86400).count ());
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
		// the sticker catalogue (STICKERS), sent to an app that holds an older version
		record (sb, "StickerVer", STICKER_VERSION);
		if (intField (fields, "json_ver", 0) < STICKER_VERSION)
		{
			record (sb, "StickerJSON", stickerJson ());
		}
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
		// the awarded stickers: 32 words, merged (OR) with the ones the server holds, given back
		if (fields.containsKey ("awarded"))
		{
			long[] sent = longList (fields.get ("awarded"), ",");
			long[] held = longList (mine.getOrDefault ("awarded", "0"), ",");
			long[] merged = new long[32];
			for (int i = 0; i < 32; i++)
			{
				merged[i] = (i < sent.length ? sent[i] : 0) | (i < held.length ? held[i] : 0);
			}
			mine.put ("awarded", join (merged));
		}
		if (mine.containsKey ("awarded"))
		{
			record (sb, "sticker_count", 32);
			record (sb, "sticker", mine.get ("awarded"));
		}
		// a won round's score post rides on the sync (postscore, ps<slot>=best,time,attempts per
		// played stats slot, not plays): the bests are stored by game type and the reply carries the
		// boards with the player's place
		if ("1".equals (fields.get ("postscore")) && uid > 0)
		{
			Map<Integer, Long> best = scores.computeIfAbsent (uid, k -> new HashMap<> ());
			for (int slot = 0; slot < SLOT_TYPES.length; slot++)
			{
				String ps = fields.get ("ps" + slot);
				if (ps != null && longList (ps, ",")[0] > 0)
				{
					best.merge (SLOT_TYPES[slot], longList (ps, ",")[0], Math::max);
				}
			}
			record (sb, "score_post_time", System.currentTimeMillis () / 1000);
			leaderboard (uid, fields, sb);
			boards (uid, fields, sb);
		}
		stickerClock (sb);
		return fmReply (fields, uid, sb);
	}

	/** The game type of each of the app's 23 stats slots (its game variants, in game type order). */
	private static final int[] SLOT_TYPES = { 1, 1, 1, 1, 2, 2, 2, 3, 4, 5, 5, 6, 7, 8, 9, 10, 10, 11, 12, 13, 14, 15, 16 };

	/** The awarded-sticker words the server holds for uid ("" before its first sync with awards). */
	public String awarded (int uid)
	{
		return stickers.getOrDefault (uid, Map.of ()).getOrDefault ("awarded", "");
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
		// the display density as the app sends it (e.g. 2.0 at xhdpi)
		float dip = Math.max (1f, Float.parseFloat (fields.getOrDefault ("dip_factor", "1")));
		boolean tablet = "1".equals (fields.get ("is_tablet"));
		int banner = (int) ((tablet ? 90 : 50) * dip);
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
		// every interstitial point the app names (GameFlowController.showAdForPoint, the pause menu, the exit prompts, idle)
		String[] points = { "arcade_start", "resume_mainmenu", "new_deal", "restart_deal", "resume_pause", "tutorial_start", "popup_exit",
			"game_exit", "game_resume", "inactive_in_game", "inactive_out_game" };
		for (String p : points)
		{
			sb.append ('"').append (p).append ("\":{\"flags\":0,\"i3id\":1,\"timers\":[0],\"waterfall\":\"inter\"},");
		}
		sb.append ("\"rewarded_RS_offer\":{\"flags\":0,\"i3id\":2,\"timers\":[],\"waterfall\":\"rewarded\"},");
		sb.append ("\"rewarded_RS_OOC_offer\":{\"flags\":0,\"i3id\":2,\"timers\":[],\"waterfall\":\"rewarded\"},");
		// the coin store's rewarded entry (asset coin_store.json)
		sb.append ("\"rewarded_CS_offer\":{\"flags\":0,\"i3id\":2,\"timers\":[],\"waterfall\":\"rewarded\"}}},");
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

	// ---- leaderboard boards (LeaderboardScreen.parseServerData, handleServerReply, loadScores) ----

	/** The teams (the US states and DC), 1-based as the app numbers them: TeamNames[0] is no team. */
	private static final String[] TEAM_NAMES = { "", "Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
		"Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana", "Iowa",
		"Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota", "Mississippi",
		"Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey", "New Mexico", "New York",
		"North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina",
		"South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington", "West Virginia", "Wisconsin", "Wyoming" };
	/** Version of the team list above (the app asks with team_ver and stores a newer list). */
	static final int TEAM_LIST_VERSION = 1;
	/** Leaderboard kill state the operator set (lb_kill_ver and lb_forced_kill), and blacklisted players. */
	public volatile int killVersion;
	public volatile boolean forcedKill;
	public volatile String killMessage = "";
	public final Set<Integer> blacklist = new HashSet<> ();

	/** The team list as the app's team.bin JSON: names, one fact per team (its players), no extra facts. */
	private String teamJson ()
	{
		StringBuilder names = new StringBuilder (), facts = new StringBuilder ();
		for (int t = 0; t < TEAM_NAMES.length; t++)
		{
			final int team = t;
			long members = teams.values ().stream ().filter (v -> v == team).count ();
			names.append (t > 0 ? "," : "").append ('"').append (TEAM_NAMES[t]).append ('"');
			facts.append (t > 0 ? "," : "").append ('"').append (TEAM_NAMES[t]).append (" has ").append (members)
				.append (members == 1 ? " player" : " players").append ('"');
		}
		return "{\"TeamNames\":[" + names + "],\"TeamFacts\":[" + facts + "]}";
	}

	/** Best of uid in `from` (uid -> game type -> best) on board `level`: 0 = Daily 3 (Klondike 1, Pyramid 4, TriPeaks 5 summed), else game type `level`; -1: none. */
	private long boardScore (Map<Integer, Map<Integer, Long>> from, int uid, int level)
	{
		Map<Integer, Long> mine = from.getOrDefault (uid, Map.of ());
		if (level > 0)
		{
			return mine.getOrDefault (level, -1L);
		}
		long sum = -1;
		for (int type : new int[] { 1, 4, 5 })
		{
			Long s = mine.get (type);
			if (s != null)
			{
				sum = Math.max (sum, 0) + s;
			}
		}
		return sum;
	}

	/**
	 * Boards D (today) and W (this week), 17 each (board 0 = Daily 3, board n = game type n), from
	 * the best scores of the plays since 00:00 UTC (D) and since the week start (W): the
	 * player's score and world rank per board, per board 23 score thresholds (the score that
	 * reaches the top 1..5 %, then 10..95 % in steps of 5), the team totals (sum of the members'
	 * bests), the player's place among its friends and itself per board (user_ghost_*), the time
	 * left of the day and week, the player's team, and the operator's kill and blacklist state.
	 * W also names each team's five best players of the week (statecontrib_<team>_1).
	 */
	private void boards (int uid, Map<String, String> fields, StringBuilder sb)
	{
		if (killVersion > 0)
		{
			record (sb, "lb_kill_ver", killVersion);
			record (sb, "lb_killed", 1);
			record (sb, "lb_kill_msg", killMessage);
			record (sb, "lb_forced_kill", forcedKill ? 1 : 0);
		}
		if (blacklist.contains (uid))
		{
			record (sb, "blacklisted", 1);
		}
		if (teams.getOrDefault (uid, 0) == 0)
		{
			// a player without a team joins the team with the fewest players
			int fewest = 1;
			long[] members = new long[TEAM_NAMES.length];
			for (int t : teams.values ())
			{
				if (t > 0 && t < members.length)
				{
					members[t]++;
				}
			}
			for (int t = 1; t < members.length; t++)
			{
				fewest = members[t] < members[fewest] ? t : fewest;
			}
			teams.put (uid, fewest);
			record (sb, "team", fewest);
		}
		else if (intField (fields, "team_update", 0) == 1)
		{
			// the player chose this team: it is stored (gameServer) and confirmed
			record (sb, "team", teams.get (uid));
			record (sb, "team_updated", 1);
		}
		if (intField (fields, "team_ver", 0) < TEAM_LIST_VERSION)
		{
			record (sb, "TeamJSON", teamJson ());
		}
		for (char side : new char[] { 'D', 'W' })
		{
			long day = System.currentTimeMillis () / 86400000L;
			long since = (side == 'D' ? day : day - (day + 3) % 7) * 86400;
			Map<Integer, Map<Integer, Long>> best = new HashMap<> ();
			for (long[] p : plays)
			{
				if (p[3] >= since)
				{
					best.computeIfAbsent ((int) p[0], k -> new HashMap<> ()).merge ((int) p[1], p[2], Math::max);
				}
			}
			long[] mine = new long[17], ranks = new long[17], players = new long[17];
			for (int level = 0; level < 17; level++)
			{
				mine[level] = boardScore (best, uid, level);
				List<Long> all = new ArrayList<> ();
				List<Integer> who = new ArrayList<> ();
				for (int player : best.keySet ())
				{
					long s = boardScore (best, player, level);
					if (s >= 0)
					{
						all.add (s);
						who.add (player);
					}
				}
				final int board = level;
				who.sort ((a, b) -> Long.compare (boardScore (best, b, board), boardScore (best, a, board)));
				players[level] = who.size ();
				// the top ten of the board: name, score
				StringBuilder top = new StringBuilder ();
				for (int i = 0; i < who.size () && i < 10; i++)
				{
					top.append (i > 0 ? "," : "").append (names.getOrDefault (who.get (i), "Player" + who.get (i))).append (',').append (boardScore (best, who.get (i), level));
				}
				record (sb, "world_count_" + side + (level + 1), Math.min (10, who.size ()));
				record (sb, "world_score_" + side + (level + 1), top);
				all.sort (java.util.Collections.reverseOrder ());
				final long own = mine[level];
				ranks[level] = own < 0 ? 0 : 1 + all.stream ().filter (s -> s > own).count ();
				long[] thresholds = new long[23];
				for (int i = 0; i < 23; i++)
				{
					int percent = i < 5 ? i + 1 : (i - 4) * 5 + 5;
					int index = (int) Math.ceil (all.size () * percent / 100.0) - 1;
					thresholds[i] = all.isEmpty () ? 0 : all.get (Math.max (0, Math.min (index, all.size () - 1)));
				}
				record (sb, "percentile_" + side + (level + 1), join (thresholds));
			}
			record (sb, "game_player_" + side, join (players));
			record (sb, "user_scores_" + side, join (mine));
			record (sb, "world_rank_" + side, join (ranks));
			// per board the player has a score on: its place among the friends it named in friend_list
			// and itself (the hub's Friends tab draws it as a rank, LeaderboardScreen.readScores and
			// updateSummary), as pairs board + 1, place; the pairs ride under key 2, the first key
			// both sides read as pairs
			Set<String> friends = friendLists.getOrDefault (uid, new HashSet<> ());
			StringBuilder ghosts = new StringBuilder ();
			int ghostCount = 0;
			for (int level = 0; level < 17; level++)
			{
				final int board = level;
				final long own = mine[level];
				if (own >= 0)
				{
					long place = 1 + best.keySet ().stream ().filter (p -> friends.contains (facebookIds.get (p)) && boardScore (best, p, board) > own).count ();
					ghosts.append (ghostCount++ > 0 ? "," : "").append (level + 1).append (',').append (place);
				}
			}
			record (sb, "user_ghost_count_" + side + 2, ghostCount);
			record (sb, "user_ghost_" + side + 2, ghosts);
			// the teams that have players with scores, best total first: team, total
			Map<Integer, Long> totals = new HashMap<> ();
			for (int player : best.keySet ())
			{
				int team = teams.getOrDefault (player, 0);
				if (team > 0)
				{
					long sum = 0;
					for (long s : best.get (player).values ())
					{
						sum += s;
					}
					totals.merge (team, sum, Long::sum);
				}
			}
			List<Map.Entry<Integer, Long>> order = new ArrayList<> (totals.entrySet ());
			order.sort ((a, b) -> Long.compare (b.getValue (), a.getValue ()));
			long[] pairs = new long[order.size () * 2];
			for (int i = 0; i < order.size (); i++)
			{
				pairs[i * 2] = order.get (i).getKey ();
				pairs[i * 2 + 1] = order.get (i).getValue ();
			}
			record (sb, "state_count_" + side + 1, order.size ());
			record (sb, "state_score_" + side + 1, join (pairs));
			// per team its five best players of the week, best first: Facebook id (else name), the
			// sum of their bests (statecontrib_<team>_1, the team's top contributors)
			for (int team = 1; side == 'W' && team < TEAM_NAMES.length; team++)
			{
				final int t = team;
				java.util.function.ToLongFunction<Integer> sum = p -> best.get (p).values ().stream ().mapToLong (Long::longValue).sum ();
				StringBuilder top = new StringBuilder ();
				best.keySet ().stream ().filter (p -> teams.getOrDefault (p, 0) == t).sorted ((a, b) -> Long.compare (sum.applyAsLong (b), sum.applyAsLong (a))).limit (5)
					.forEach (p -> top.append (top.length () > 0 ? "," : "").append (facebookIds.getOrDefault (p, names.getOrDefault (p, "Player" + p))).append (',').append (sum.applyAsLong (p)));
				if (top.length () > 0)
				{
					record (sb, "statecontrib_" + team + "_1", top);
				}
			}
		}
		long now = System.currentTimeMillis () / 1000;
		long day = now / 86400;
		record (sb, "sec_to_next_day", (day + 1) * 86400 - now);
		record (sb, "sec_to_next_week", (day - (day + 3) % 7 + 7) * 86400 - now);
	}

	// ---- sticker catalogue (StickerManager.parseServerData / loadStickers) ----

	/** Version of the catalogue below. */
	static final int STICKER_VERSION = 1;
	/**
	 * The stickers the server offers: id, image, group (0: any game, n: game type n), goal type
	 * (1: a won round of the group's game, `score`: at least that score; 18: given by the app
	 * itself, 476 on a Facebook connection), score, description.
	 */
	private static final String[][] STICKERS = { { "476", "476", "0", "18", "", "Connect with Facebook" },
		{ "1", "1", "1", "1", "", "Win a game of Klondike" }, { "2", "2", "1", "1", "100000", "Win Klondike with 100000 points" } };

	/** The catalogue as the app's sticker.bin JSON (sticker_info: one list per group; img_ver: no image to download). */
	private static String stickerJson ()
	{
		StringBuilder groups = new StringBuilder ();
		for (int g = 0; g < 2; g++)
		{
			StringBuilder group = new StringBuilder ();
			for (String[] s : STICKERS)
			{
				if (Integer.parseInt (s[2]) == g)
				{
					group.append (group.length () > 0 ? "," : "").append ("{\"id\":").append (s[0]).append (",\"img\":").append (s[1])
						.append (",\"type\":").append (s[3]).append (",\"count\":1,\"pri\":").append (s[0])
						.append (s[4].isEmpty () ? "" : ",\"score\":" + s[4]).append (",\"desc\":\"").append (s[5]).append ("\"}");
				}
			}
			groups.append (g > 0 ? "," : "").append ('[').append (group).append (']');
		}
		return "{\"sticker_info\":[" + groups + "],\"img_ver\":[0]}";
	}
}
