/*
 * Stand-in for the backend's leaderboard (part of StandInServer, see there): the user's base
 * location, ranks computed from the stored steps of all users who live in the same place (locality,
 * city, state or country) per day, week or month, rank history, top ranks of a ranking, and badges
 * earned from the stored steps, goals and ranks.
 */
package com.renvaria.android.sfband.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.renvaria.android.sfband.server.Backend.User;
import static com.renvaria.android.sfband.server.Backend.error;
import static com.renvaria.android.sfband.server.Backend.ok;
import static com.renvaria.android.sfband.server.Backend.str;
import static com.renvaria.android.sfband.server.StandInServer.Req;
import static com.renvaria.android.sfband.server.StandInServer.Res;

class Leaderboard {
    /** Place levels as the app names them, and the base-location field of each, widest last. */
    private static final String[] LEVELS = {"locality", "city", "state", "country"};
    private static final String[] FIELDS = {"locality", "city", "administrativeArea", "country"};
    private static final int HISTORY = 30;
    private static final int TOP = 10;
    private static final int STEP_MASTER_STEPS = 10000;

    /** Badge key, name, description, image colour, and the times needed for Bronze, Silver, Gold. */
    private static final Object[][] BADGES = {
            {"step-master", "Step Master", "Walk " + STEP_MASTER_STEPS + " steps in a day", 0x2E7D32, new int[]{1, 7, 30}},
            {"goal-getter", "Goal Getter", "Reach your daily step goal", 0x1565C0, new int[]{1, 7, 30}},
            {"city-champion", "City Champion", "Be number one of your city for a day", 0x6A1B9A, new int[]{1, 5, 20}},
    };
    private static final String[] LEVEL_NAMES = {"Bronze", "Silver", "Gold"};
    private static final int[] LEVEL_COLOURS = {0xCD7F32, 0xC0C0C0, 0xFFD700};

    private final Backend backend;
    private final Map<String, Integer> rankingIds = new HashMap<>();
    private final Map<Integer, String> rankingKeys = new HashMap<>();

    Leaderboard(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        rankingIds.clear();
        rankingKeys.clear();
    }

    void forget(int userId) {
        // Rankings are computed from the users there are, so nothing is kept per user.
    }

    void routes(StandInServer s) {
        s.route("POST", "user/baseLocation", true, this::saveBaseLocation);
        s.route("GET", "leaderboard/user/rank", true, this::myRank);
        s.route("GET", "leaderboard/user/rankHistory/{period}/{filter}", true, this::rankHistory);
        s.route("GET", "leaderboard/user/topRank/{rankId}", true, this::topRank);
        s.route("GET", "leaderboard/user/badges", true, this::myBadges);
        s.route("GET", "leaderboard/badges", true, this::allBadges);
        s.route("GET", "badges/images/{image}", false, this::badgeImage);
    }

    // ------------------------------------------------------------------ ranking

    private static int levelIndex(String level) {
        String l = level == null ? "" : level.toLowerCase();
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(l) || FIELDS[i].equalsIgnoreCase(l)) {
                return i;
            }
        }
        return -1;
    }

    /** "country|state|city|locality" cut at the level; null when the location lacks that level. */
    private static String placeKey(JsonObject location, int level) {
        if (location == null || str(location, FIELDS[level]) == null || str(location, FIELDS[level]).trim().isEmpty()) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (int i = FIELDS.length - 1; i >= level; i--) {
            String v = str(location, FIELDS[i]);
            key.append(v == null ? "" : v.trim().toLowerCase()).append('|');
        }
        return key.toString();
    }

    static LocalDate periodStart(String period, LocalDate date) {
        switch (period) {
            case "week":
                return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case "month":
                return date.withDayOfMonth(1);
            default:
                return date;
        }
    }

    static LocalDate periodEnd(String period, LocalDate start) {
        switch (period) {
            case "week":
                return start.plusDays(6);
            case "month":
                return start.plusMonths(1).minusDays(1);
            default:
                return start;
        }
    }

    private static int steps(User u, String period, LocalDate start) {
        int sum = 0;
        for (LocalDate d = start; !d.isAfter(periodEnd(period, start)); d = d.plusDays(1)) {
            sum += Backend.value(u, d, "WALK");
        }
        return sum;
    }

    /** One ranking: the users of a place, most steps first (ties: earlier account first). */
    private final class Ranking {
        final int id;
        final String period;
        final LocalDate start;
        final int level;
        final List<User> users = new ArrayList<>();
        final Map<User, Integer> steps = new HashMap<>();

        Ranking(String period, LocalDate start, int level, String place) {
            this.period = period;
            this.start = start;
            this.level = level;
            String key = period + "|" + start + "|" + level + "|" + place;
            Integer known = rankingIds.get(key);
            if (known == null) {
                known = rankingIds.size() + 1;
                rankingIds.put(key, known);
                rankingKeys.put(known, key);
            }
            id = known;
            for (User u : backend.users.values()) {
                if (place.equals(placeKey(u.baseLocation, level))) {
                    users.add(u);
                    steps.put(u, Leaderboard.steps(u, period, start));
                }
            }
            users.sort((a, b) -> steps.get(a).equals(steps.get(b)) ? Integer.compare(a.id, b.id) : Integer.compare(steps.get(b), steps.get(a)));
        }

        int rankOf(User u) {
            return users.indexOf(u) + 1;
        }
    }

    private Ranking ranking(User u, String period, LocalDate date, int level) {
        String place = placeKey(u.baseLocation, level);
        return place == null ? null : new Ranking(period, periodStart(period, date), level, place);
    }

    /** The user's place from the ranking's level up (a city ranking names city, state, country). */
    private static JsonObject location(User u, int level) {
        JsonObject o = new JsonObject();
        for (int i = level; i < FIELDS.length; i++) {
            o.addProperty(FIELDS[i], str(u.baseLocation, FIELDS[i]));
        }
        return o;
    }

    private JsonObject rankJson(Ranking r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("rank", r.rankOf(u));
        o.addProperty("totalUsers", r.users.size());
        o.addProperty("steps", r.steps.get(u));
        o.add("userLocation", location(u, r.level));
        o.addProperty("rankDate", r.start.toString());
        return o;
    }

    /** The starts of the periods in which the user walked, newest first. */
    private static List<LocalDate> activePeriods(User u, String period) {
        Set<LocalDate> starts = new LinkedHashSet<>();
        for (LocalDate d : u.fitness.descendingKeySet()) {
            if (Backend.value(u, d, "WALK") > 0) {
                starts.add(periodStart(period, d));
            }
        }
        return new ArrayList<>(starts);
    }

    private synchronized Res saveBaseLocation(Req req) {
        JsonObject body = req.json();
        if (str(body, "city") == null && str(body, "country") == null) {
            return error(400, "city or country is required");
        }
        synchronized (backend) {
            backend.users.get(req.userId).baseLocation = body;
        }
        JsonArray locations = new JsonArray();
        locations.add(body);
        JsonObject data = new JsonObject();
        data.add("baseLocations", locations);
        return ok(data, "Base location saved");
    }

    /** Today's rank at the place level (placeType, default city), yesterday's, and the best day. */
    private Res myRank(Req req) {
        synchronized (backend) {
            User u = backend.users.get(req.userId);
            int level = levelIndex(req.query.containsKey("placeType") ? req.query.get("placeType") : "city");
            if (level < 0) {
                return error(400, "Unknown placeType");
            }
            JsonObject data = new JsonObject();
            LocalDate today = LocalDate.now();
            Ranking now = ranking(u, "day", today, level);
            if (now == null) {
                return ok(data, "No base location set");
            }
            data.add("rank", rankJson(now, u));
            if (Backend.value(u, today.minusDays(1), "WALK") > 0) {
                JsonObject previous = new JsonObject();
                previous.addProperty("rank", ranking(u, "day", today.minusDays(1), level).rankOf(u));
                data.add("previousRank", previous);
            }
            JsonObject best = null;
            for (LocalDate day : activePeriods(u, "day")) {
                Ranking r = ranking(u, "day", day, level);
                if (best == null || r.rankOf(u) < best.get("rank").getAsInt()) {
                    best = rankJson(r, u);
                }
            }
            data.add("bestRank", best != null ? best : rankJson(now, u));
            return ok(data);
        }
    }

    private Res rankHistory(Req req) {
        String period = req.var("period").toLowerCase();
        int level = levelIndex(req.var("filter"));
        if (!period.equals("day") && !period.equals("week") && !period.equals("month") || level < 0) {
            return error(400, "Use rankHistory/{day|week|month}/{locality|city|state|country}");
        }
        synchronized (backend) {
            User u = backend.users.get(req.userId);
            JsonArray ranks = new JsonArray();
            if (placeKey(u.baseLocation, level) != null) {
                for (LocalDate start : activePeriods(u, period)) {
                    if (ranks.size() == HISTORY) {
                        break;
                    }
                    ranks.add(rankJson(ranking(u, period, start, level), u));
                }
            }
            JsonObject data = new JsonObject();
            data.add("ranks", ranks);
            return ok(data);
        }
    }

    private Res topRank(Req req) {
        synchronized (backend) {
            String key = rankingKeys.get(Backend.intOf(req.var("rankId"), -1));
            if (key == null) {
                return error(404, "No such ranking");
            }
            String[] k = key.split("\\|", 4);
            Ranking r = new Ranking(k[0], LocalDate.parse(k[1]), Integer.parseInt(k[2]), k[3]);
            JsonArray top = new JsonArray();
            for (int i = 0; i < r.users.size() && i < TOP; i++) {
                User u = r.users.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("rank", i + 1);
                o.addProperty("userName", Backend.name(u));
                o.addProperty("steps", r.steps.get(u));
                top.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("topRanks", top);
            data.addProperty("rankDate", r.start.toString());
            return ok(data);
        }
    }

    // ------------------------------------------------------------------ badges

    /** The days on which the user earned the badge, oldest first. */
    private List<LocalDate> earned(User u, String badge) {
        List<LocalDate> days = new ArrayList<>();
        int city = levelIndex("city");
        for (LocalDate d : u.fitness.keySet()) {
            int steps = Backend.value(u, d, "WALK");
            boolean got;
            switch (badge) {
                case "step-master":
                    got = steps >= STEP_MASTER_STEPS;
                    break;
                case "goal-getter":
                    got = Backend.goalTarget(u, "WALK") > 0 && steps >= Backend.goalTarget(u, "WALK");
                    break;
                default:
                    Ranking r = steps > 0 ? ranking(u, "day", d, city) : null;
                    got = r != null && r.users.size() > 1 && r.rankOf(u) == 1;
            }
            if (got) {
                days.add(d);
            }
        }
        return days;
    }

    private static String image(Req req, String name) {
        return req.baseUrl() + "badges/images/" + name + ".png";
    }

    /** The badges the user has earned at least one level of, with the times earned and when each level was reached. */
    private Res myBadges(Req req) {
        synchronized (backend) {
            User u = backend.users.get(req.userId);
            JsonArray badges = new JsonArray();
            for (Object[] b : BADGES) {
                int[] needed = (int[]) b[4];
                List<LocalDate> days = earned(u, (String) b[0]);
                if (days.size() < needed[0]) {
                    continue;
                }
                JsonObject badge = badgeJson(req, b);
                badge.addProperty("badgeDescription", (String) b[2]);
                int next = needed[needed.length - 1];
                for (int i = needed.length - 1; i >= 0; i--) {
                    if (days.size() < needed[i]) {
                        next = needed[i];
                    }
                }
                for (int i = 0; i < needed.length; i++) {
                    JsonObject level = badge.getAsJsonArray("badgeLevels").get(i).getAsJsonObject();
                    level.addProperty("levelName", LEVEL_NAMES[i]);
                    level.addProperty("obtainedDate", days.size() >= needed[i] ? days.get(needed[i] - 1).toString() : null);
                    level.addProperty("userCriteria", days.size());
                    level.addProperty("nextLevelCriteria", next);
                }
                badges.add(badge);
            }
            JsonObject data = new JsonObject();
            data.add("badges", badges);
            return ok(data);
        }
    }

    private static JsonObject badgeJson(Req req, Object[] b) {
        int[] needed = (int[]) b[4];
        JsonObject badge = new JsonObject();
        badge.addProperty("badgeName", (String) b[1]);
        badge.addProperty("badgeImageUrl", image(req, (String) b[0]));
        JsonArray levels = new JsonArray();
        for (int i = 0; i < needed.length; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("levelId", Arrays.asList(BADGES).indexOf(b) * needed.length + i + 1);
            level.addProperty("levelDescription", LEVEL_NAMES[i] + ": " + b[2] + (needed[i] == 1 ? " once" : " " + needed[i] + " times"));
            level.addProperty("levelImageUrl", image(req, b[0] + "-" + (i + 1)));
            levels.add(level);
        }
        badge.add("badgeLevels", levels);
        return badge;
    }

    private Res allBadges(Req req) {
        JsonArray badges = new JsonArray();
        for (Object[] b : BADGES) {
            badges.add(badgeJson(req, b));
        }
        JsonObject data = new JsonObject();
        data.add("badges", badges);
        return ok(data);
    }

    /** A round badge in the badge's colour, ringed in the level's colour. */
    private Res badgeImage(Req req) throws IOException {
        String name = req.var("image").replace(".png", "");
        String[] parts = name.split("-(?=\\d$)");
        for (Object[] b : BADGES) {
            if (b[0].equals(parts[0])) {
                int level = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (level > 0) {
                    g.setColor(new Color(LEVEL_COLOURS[Math.min(level, LEVEL_COLOURS.length) - 1]));
                    g.fillOval(0, 0, 96, 96);
                }
                g.setColor(new Color((Integer) b[3]));
                g.fillOval(12, 12, 72, 72);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return new Res(200, out.toByteArray(), "image/png");
            }
        }
        return error(404, "No such image");
    }
}
