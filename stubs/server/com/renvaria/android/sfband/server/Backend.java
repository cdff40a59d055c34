/*
 * Stand-in for the backend's state and rules (part of StandInServer, see there): OTPs, users and
 * sessions, fitness goals/config/data, band settings, devices, fitness buddies, feedback, support
 * page, push registration and panic reports. In memory; every answer is computed from what was
 * posted. The leaderboard endpoints are in Leaderboard.
 */
package com.renvaria.android.sfband.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.renvaria.android.sfband.server.StandInServer.Req;
import static com.renvaria.android.sfband.server.StandInServer.Res;

public class Backend {
    /**
     * Used for every createdDate stamp, always fed LocalDateTime.now(ZoneOffset.UTC), so the text
     * has second precision and no offset suffix.
     */
    static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Used with find(), not matches(), so a date followed by a time part or other text still
     * matches; month and day may have one or two digits.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    /** One account. */
    static final class User {
        int id;
        String mobileNumber;
        JsonObject profile = new JsonObject();   // name, gender, emailId, birthDate, isCloveUser, height, weight
        JsonObject fitnessConfig;                // height, weight, walkingStrideLength
        /**
         * Raw bytes of the uploaded picture, served as they are by the picture route with
         * pictureType as content type.
         */
        byte[] picture;
        String pictureType;
        /**
         * Raised on each store so dpUrl gives a new ?v= value and a cached old picture is not
         * reused.
         */
        int pictureVersion;
        JsonObject bandSettings;
        JsonObject device;
        JsonObject baseLocation;
        String fcmRegKey;
        /**
         * Keyed by the upper-cased activity type, so a user has at most one goal per type;
         * insertion order sets the order goals are listed in.
         */
        final Map<String, JsonObject> goals = new LinkedHashMap<>();           // by activity type
        /**
         * A TreeMap so getFitnessData can take an inclusive date range with subMap; the inner map
         * holds one log per upper-cased type, and a later upload for the same day and type
         * replaces it.
         */
        final TreeMap<LocalDate, Map<String, JsonObject>> fitness = new TreeMap<>(); // date -> type -> log
    }

    /** A buddy request from one user to a mobile number (the invited one may sign up later). */
    static final class BuddyRequest {
        int requestId;
        int fromUserId;
        String toName;
        /**
         * Stored normalized; it is matched to a user with sameNumber each time it is read, so a
         * contact who signs up after the invite finds it.
         */
        String toMobileNumber;
        /**
         * Moves between PENDING, ACCEPTED and REJECTED in invite and manageRequest; deleteRequest
         * and unfriend remove the request instead.
         */
        String status = "PENDING";
        String inviteText;
        LocalDateTime createdDate;
    }

    private final SecureRandom random = new SecureRandom();
    /**
     * Normalized number to the last code sent; a new sendOtp replaces it, and a code stays usable
     * for any number of requests until then or until reset.
     */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Session id to user id; a user may hold many, and they go only when the user is removed or on
     * reset.
     */
    private final Map<String, Integer> sessions = new HashMap<>();
    /**
     * Insertion order decides which user userByNumber and invitee return first when several match.
     */
    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, BuddyRequest> buddyRequests = new LinkedHashMap<>();
    /**
     * Appended in creation order; the messages route reads it from the end to list the newest
     * first.
     */
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> referrers = new ArrayList<>();
    private final Map<String, JsonObject> panicReports = new LinkedHashMap<>();
    /**
     * Keys are upper-cased with Locale.ROOT, so the same MAC posted in either case lands on one
     * entry.
     */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();          // by btMacAddress
    /**
     * Ids start at 1 and only grow; removing a user does not free its id.
     */
    private int nextUserId = 1;
    private int nextRequestId = 1;
    /**
     * One counter for the goals of all users, so goal ids are unique across the server until
     * reset.
     */
    private int nextGoal = 1;
    final Leaderboard leaderboard = new Leaderboard(this);

    /**
     * Empties every collection, the leaderboard included, and puts the three counters back to 1,
     * so ids handed out after a reset start again from 1.
     */
    synchronized void reset() {
        otps.clear();
        sessions.clear();
        users.clear();
        buddyRequests.clear();
        messages.clear();
        feedback.clear();
        referrers.clear();
        panicReports.clear();
        devices.clear();
        leaderboard.reset();
        nextUserId = 1;
        nextRequestId = 1;
        nextGoal = 1;
    }

    /**
     * The third argument is true on routes whose handlers read req.userId without a null check;
     * device, registered with false, checks it, and the account routes prove the number with
     * Authorization instead.
     */
    void routes(StandInServer s) {
        // account (these prove the number with Authorization: Base64("number:otp"))
        s.route("POST", "otp", false, this::sendOtp);
        s.route("GET", "users/existing", false, this::checkExistingUser);
        s.route("POST", "users", false, this::signUp);
        s.route("PUT", "users/{userId}", false, this::logIn);
        s.route("DELETE", "users/{userId}", false, this::removeUser);
        s.route("GET", "users/{userId}/picture", false, this::picture);
        s.route("PUT", "user/mobileNumber", true, this::changeNumber);
        s.route("PUT", "user", true, this::updateProfile);
        s.route("POST", "user/profilePicture", true, this::uploadPicture);
        s.route("POST", "referrer", false, this::referrer);
        s.route("POST", "referrer/mobileNumber", false, this::referrerNumber);
        // fitness
        s.route("GET", "user/fitness/summary", true, this::fitnessSummary);
        s.route("POST", "user/fitness/config", true, this::fitnessConfig);
        s.route("GET", "user/fitness/data", true, this::getFitnessData);
        s.route("POST", "user/fitness/data", true, this::saveFitnessData);
        s.route("GET", "users/{userId}/goals", true, this::goals);
        s.route("POST", "users/{userId}/goals", true, this::createGoal);
        s.route("PUT", "users/{userId}/goals/{goalId}", true, this::updateGoal);
        // band
        s.route("GET", "user/bandSettings", true, this::getBandSettings);
        s.route("POST", "user/bandSettings", true, this::saveBandSettings);
        s.route("POST", "user/device", false, this::device);
        // buddies
        s.route("GET", "users/{userId}/buddies/requests", true, this::buddyRequests);
        s.route("POST", "users/{userId}/buddies/requests", true, this::invite);
        s.route("PUT", "users/{userId}/buddies/requests/{requestId}/{action}", true, this::manageRequest);
        s.route("DELETE", "users/{userId}/buddies/requests/{requestId}", true, this::deleteRequest);
        s.route("GET", "users/{userId}/buddies", true, this::buddies);
        s.route("GET", "users/{userId}/buddies/messages", true, this::messages);
        s.route("GET", "users/{userId}/buddies/progress", true, this::progress);
        s.route("POST", "users/{userId}/buddies/{buddyId}/reactions", true, this::react);
        s.route("DELETE", "users/{userId}/buddies/{buddyId}", true, this::unfriend);
        // Registered without a session because the invite text sends this link to the invited
        // contact, who may have no account.
        s.route("GET", "invite/{requestId}", false, this::invitePage);
        // push and panic
        s.route("POST", "users/{userId}/fcmRegistration", true, this::fcmRegistration);
        s.route("POST", "panic/location", true, this::panicLocation);
        s.route("POST", "panic/nearbyDevices", true, this::panicNearbyDevices);
        // feedback and support
        s.route("GET", "feedback/categories", true, this::feedbackCategories);
        s.route("POST", "feedback", true, this::postFeedback);
        s.route("POST", "support/screen", false, this::supportScreen);
        // The leaderboard adds its own routes to the same server after these.
        leaderboard.routes(s);
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject envelope(String status, JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (data != null) {
            o.add("data", data);
        }
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    static Res ok(JsonElement data) {
        return Res.json(200, envelope("OK", data, null));
    }

    static Res ok(JsonElement data, String message) {
        return Res.json(200, envelope("OK", data, message));
    }

    /**
     * Error answers carry status "ERROR" and a message but never a data key.
     */
    static Res error(int status, String message) {
        return Res.json(status, envelope("ERROR", null, message));
    }

    /**
     * Primitives give their string form and objects or arrays their JSON text: {"target":7} gives
     * "7" and {"a":[1]} gives "[1]"; a null object, a missing key or JSON null give null.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Digits only (a leading + kept), as the app strips spaces and hyphens. */
    static String normalizeNumber(String number) {
        // A plus sign counts only at the start: "+12 345-678 90" becomes "+1234567890", while a
        // plus elsewhere is dropped with the other non-digits; text with no digits becomes "" or
        // "+".
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** Same phone: the last ten digits agree (contacts are often stored without the country code). */
    static boolean sameNumber(String a, String b) {
        // Example: "+44 1234 567890" has digits "441234567890", whose last ten, "1234567890",
        // equal those of "1234567890", so the two match; numbers of ten digits or fewer are
        // compared whole.
        if (a == null || b == null) {
            return false;
        }
        String x = a.replaceAll("[^0-9]", "");
        String y = b.replaceAll("[^0-9]", "");
        if (x.isEmpty() || y.isEmpty()) {
            return false;
        }
        return x.substring(Math.max(0, x.length() - 10)).equals(y.substring(Math.max(0, y.length() - 10)));
    }

    /**
     * Null or text without a matching date gives null, which callers treat as a missing date.
     */
    static LocalDate parseDate(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = DATE.matcher(text);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /**
     * Parses as float and truncates toward zero, so "7.9" gives 7 and "-2.5" gives -2; null text,
     * "null" from String.valueOf(null) and non-numbers give the fallback.
     */
    static int intOf(String text, int fallback) {
        try {
            return (int) Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Accepts what intOf parses, so a value that passes here converts there without falling back.
     */
    private static boolean numeric(String text) {
        try {
            Float.parseFloat(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The number that Authorization: Base64("number:otp") proves, or null. */
    private synchronized String verifiedNumber(Req req) {
        String auth = req.header("authorization");
        if (auth == null) {
            return null;
        }
        // The "Basic" scheme word is optional and matched in any case; what is left must be
        // Base64.
        auth = auth.replaceFirst("(?i)^basic\\s+", "").trim();
        String decoded;
        try {
            // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
            // instead of rejecting them.
            decoded = new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Splitting at the last colon keeps the code as the text after it; the part before it is
        // normalized so it compares with the key sendOtp stored.
        int colon = decoded.lastIndexOf(':');
        if (colon < 0) {
            return null;
        }
        String number = normalizeNumber(decoded.substring(0, colon));
        String otp = decoded.substring(colon + 1).trim();
        // An empty code never verifies, and the code must equal the last one sent to that exact
        // normalized number.
        return !otp.isEmpty() && otp.equals(otps.get(number)) ? number : null;
    }

    /**
     * Compares the normalized strings exactly, unlike sameNumber, so here a number with and
     * without its country code are different accounts.
     */
    private User userByNumber(String number) {
        for (User u : users.values()) {
            if (number != null && number.equals(u.mobileNumber)) {
                return u;
            }
        }
        return null;
    }

    /**
     * A null id or one not opened by openSession gives null.
     */
    synchronized Integer userForSession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** Opens a session for the user; its id goes back in the x-clove-session-id header. */
    public synchronized String openSession(int userId) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, userId);
        return id;
    }

    /** The code last sent by SMS to the number (what the user would read on the phone). */
    public synchronized String otpFor(String mobileNumber) {
        return otps.get(normalizeNumber(mobileNumber));
    }

    /** Makes an account, as the sign-up does; for tests that need other users. */
    public synchronized int createUser(String mobileNumber, String name) {
        User u = new User();
        u.id = nextUserId++;
        u.mobileNumber = normalizeNumber(mobileNumber);
        u.profile.addProperty("name", name);
        users.put(u.id, u);
        return u.id;
    }

    /**
     * The four profile fields are always present, as JSON null when unset; isCloveUser is left out
     * when unset, dpUrl is null without a picture, and both organization arrays are always empty.
     */
    JsonObject userJson(User u, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        for (String key : new String[]{"name", "gender", "emailId", "birthDate"}) {
            o.addProperty(key, str(u.profile, key));
        }
        o.addProperty("mobileNumber", u.mobileNumber);
        if (u.profile.has("isCloveUser") && !u.profile.get("isCloveUser").isJsonNull()) {
            o.add("isCloveUser", u.profile.get("isCloveUser"));
        }
        o.addProperty("dpUrl", dpUrl(u, baseUrl));
        o.add("organizationBelongsTo", new JsonArray());
        o.add("organizationAccepted", new JsonArray());
        return o;
    }

    /**
     * baseUrl is joined directly, so it must end with a slash; user 3 at pictureVersion 2 gives
     * baseUrl + "users/3/picture?v=2".
     */
    static String dpUrl(User u, String baseUrl) {
        return u.picture == null ? null : baseUrl + "users/" + u.id + "/picture?v=" + u.pictureVersion;
    }

    /**
     * Falls back to the mobile number so lists and invite texts show something for a user without
     * a name.
     */
    static String name(User u) {
        String name = str(u.profile, "name");
        return name != null ? name : u.mobileNumber;
    }

    /**
     * Listed keys are stored as strings, so a posted weight of 70 is kept as "70"; absent or JSON
     * null keys leave the stored value, other keys are ignored, and isCloveUser keeps its posted
     * JSON type.
     */
    private void applyProfile(User u, JsonObject posted) {
        for (String key : new String[]{"name", "gender", "emailId", "birthDate", "height", "weight"}) {
            if (posted.has(key) && !posted.get(key).isJsonNull()) {
                u.profile.addProperty(key, str(posted, key));
            }
        }
        if (posted.has("isCloveUser") && !posted.get("isCloveUser").isJsonNull()) {
            u.profile.add("isCloveUser", posted.get("isCloveUser"));
        }
    }

    /** The path's {userId} must be the session's user. */
    private static Res notOwn(Req req) {
        String id = req.var("userId");
        return id != null && !id.equals(String.valueOf(req.userId)) ? error(403, "Not your account") : null;
    }

    // ------------------------------------------------------------------ account

    private synchronized Res sendOtp(Req req) {
        JsonObject body = req.json();
        String number = normalizeNumber(str(body, "mobileNumber"));
        // At least six digits are required once the plus sign is ignored.
        if (number == null || number.replace("+", "").length() < 6) {
            return error(400, "Invalid mobile number");
        }
        // A missing otpLength becomes "null" and falls back to 6; a length outside 4 to 8 also
        // becomes 6, while "5.0" gives 5.
        int length = intOf(String.valueOf(str(body, "otpLength")), 6);
        length = length < 4 || length > 8 ? 6 : length;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        otps.put(number, code.toString());
        System.out.println("[stand-in server] SMS to " + number + ": your verification code is " + code);
        return ok(null, "OTP sent to " + number);
    }

    /**
     * The proven number must equal the query's mobileNumber after normalizing; a missing query
     * value normalizes to null and fails with 401.
     */
    private synchronized Res checkExistingUser(Req req) {
        String number = verifiedNumber(req);
        if (number == null || !number.equals(normalizeNumber(req.query.get("mobileNumber")))) {
            return error(401, "Wrong verification code");
        }
        User u = userByNumber(number);
        // An unknown number is not an error: the answer is OK with no data and the message "No
        // user found".
        return u == null ? ok(null, "No user found") : ok(userJson(u, req.baseUrl()), "User found");
    }

    /** Sign-up: the profile JSON part and the picture part; answers the new user and a session. */
    private synchronized Res signUp(Req req) {
        String number = verifiedNumber(req);
        if (number == null) {
            return error(401, "Wrong verification code");
        }
        if (userByNumber(number) != null) {
            return error(409, "An account with this number exists");
        }
        Map<String, StandInServer.Part> parts = req.parts();
        JsonObject profile = new JsonObject();
        StandInServer.Part picture = null;
        // A part with a filename is taken as the picture and any other as JSON text; when several
        // qualify, the last one read wins.
        for (StandInServer.Part part : parts.values()) {
            if (part.filename != null) {
                picture = part;
            } else {
                JsonElement e = new JsonParser().parse(part.text());
                if (e.isJsonObject()) {
                    profile = e.getAsJsonObject();
                }
            }
        }
        if (str(profile, "name") == null || str(profile, "name").trim().isEmpty()) {
            return error(400, "Name is required");
        }
        // The user is created without a name and applyProfile then sets it from the posted profile
        // along with the other fields.
        int id = createUser(number, null);
        User u = users.get(id);
        applyProfile(u, profile);
        // An empty picture part is skipped, so the account starts with no picture and dpUrl null.
        if (picture != null && picture.content.length > 0) {
            storePicture(u, picture);
        }
        return ok(userJson(u, req.baseUrl())).header(StandInServer.SESSION_HEADER, openSession(id));
    }

    /** Logs in to the existing account with the verified number, taking the posted profile fields. */
    private synchronized Res logIn(Req req) {
        // The id is looked up before the number is checked, so an unknown id gives 404 even
        // without a valid code.
        String number = verifiedNumber(req);
        User u = users.get(intOf(req.var("userId"), -1));
        if (u == null) {
            return error(404, "No such user");
        }
        if (number == null || !number.equals(u.mobileNumber)) {
            return error(401, "Wrong verification code");
        }
        applyProfile(u, req.json());
        // Each login opens a new session; sessions from earlier logins stay valid.
        return ok(userJson(u, req.baseUrl())).header(StandInServer.SESSION_HEADER, openSession(u.id));
    }

    /** Removes the account that held the verified number, so a new one can be made for it. */
    private synchronized Res removeUser(Req req) {
        // Three numbers must agree: the one proven by Authorization, the account's and the query's
        // mobileNumber.
        String number = verifiedNumber(req);
        User u = users.get(intOf(req.var("userId"), -1));
        if (u == null) {
            return error(404, "No such user");
        }
        if (number == null || !number.equals(u.mobileNumber) || !number.equals(normalizeNumber(req.query.get("mobileNumber")))) {
            return error(401, "Wrong verification code");
        }
        users.remove(u.id);
        // Drops every session of the user, then every request sent by it or to a number matching
        // its own; messages and panic reports that name the user stay.
        sessions.values().removeIf(id -> id == u.id);
        buddyRequests.values().removeIf(r -> r.fromUserId == u.id || sameNumber(r.toMobileNumber, u.mobileNumber));
        leaderboard.forget(u.id);
        return ok(null, "User removed");
    }

    /**
     * Served without a session so dpUrl links open directly; 404 covers both an unknown user and
     * one with no picture.
     */
    private synchronized Res picture(Req req) {
        User u = users.get(intOf(req.var("userId"), -1));
        if (u == null || u.picture == null) {
            return error(404, "No picture");
        }
        return new Res(200, u.picture, u.pictureType);
    }

    private void storePicture(User u, StandInServer.Part part) {
        u.picture = part.content;
        u.pictureType = part.contentType == null || part.contentType.contains("*") ? "image/jpeg" : part.contentType;
        u.pictureVersion++;
    }

    /** Moves the session's account to a new number, proven by its OTP (also sent as verificationCode). */
    private synchronized Res changeNumber(Req req) {
        JsonObject body = req.json();
        String number = verifiedNumber(req);
        String newNumber = normalizeNumber(str(body, "mobileNumber"));
        User u = users.get(req.userId);
        if (number == null || !number.equals(newNumber) || !String.valueOf(str(body, "verificationCode")).equals(otps.get(number))) {
            return error(400, "Wrong verification code");
        }
        // A userId in the body is optional, but when given it must be the session's user.
        if (str(body, "userId") != null && intOf(str(body, "userId"), -1) != u.id) {
            return error(403, "Not your account");
        }
        // Moving to the account's own current number is allowed; only another account's number is
        // refused.
        User other = userByNumber(newNumber);
        if (other != null && other != u) {
            return error(409, "The number belongs to another account");
        }
        // Buddy requests hold numbers, not ids, so requests sent to the old number stop matching
        // this user from here on.
        u.mobileNumber = newNumber;
        return ok(userJson(u, req.baseUrl()), "Mobile number updated");
    }

    /**
     * A name given as blank text is refused; the other fields follow applyProfile's rules.
     */
    private synchronized Res updateProfile(Req req) {
        User u = users.get(req.userId);
        JsonObject body = req.json();
        if (body.has("name") && str(body, "name").trim().isEmpty()) {
            return error(400, "Name is required");
        }
        applyProfile(u, body);
        return ok(userJson(u, req.baseUrl()), "Profile updated");
    }

    /**
     * The multipart part must be named profilePicture; a missing or empty one gives 400 and the
     * stored picture stays.
     */
    private synchronized Res uploadPicture(Req req) {
        StandInServer.Part part = req.parts().get("profilePicture");
        if (part == null || part.content.length == 0) {
            return error(400, "No picture");
        }
        User u = users.get(req.userId);
        storePicture(u, part);
        return ok(userJson(u, req.baseUrl()), "Picture updated");
    }

    /**
     * The whole posted body is kept; referrerData may be any non-null JSON value.
     */
    private synchronized Res referrer(Req req) {
        JsonObject body = req.json();
        if (str(body, "referrerData") == null) {
            return error(400, "referrerData missing");
        }
        referrers.add(body);
        return ok(null, "Referrer saved");
    }

    /** Ties the verified phone number to the install's referrer data posted last. */
    private synchronized Res referrerNumber(Req req) {
        String number = normalizeNumber(str(req.json(), "mobileNumber"));
        if (number == null || number.isEmpty()) {
            return error(400, "mobileNumber missing");
        }
        if (referrers.isEmpty()) {
            return error(404, "No referrer data");
        }
        referrers.get(referrers.size() - 1).addProperty("mobileNumber", number);
        return ok(null, "Referrer updated");
    }

    // ------------------------------------------------------------------ fitness

    private synchronized Res fitnessSummary(Req req) {
        User u = users.get(req.userId);
        JsonObject data = new JsonObject();
        JsonObject config = u.fitnessConfig != null ? u.fitnessConfig : new JsonObject();
        data.addProperty("height", str(config, "height") != null ? str(config, "height") : str(u.profile, "height"));
        data.addProperty("weight", str(config, "weight") != null ? str(config, "weight") : str(u.profile, "weight"));
        data.addProperty("walkingStrideLength", str(config, "walkingStrideLength"));
        return ok(data);
    }

    /**
     * All three values must be numeric or nothing is stored; a valid post replaces the whole
     * config, keeping each value as trimmed text, so "170 " is stored as "170".
     */
    private synchronized Res fitnessConfig(Req req) {
        JsonObject body = req.json();
        JsonObject config = new JsonObject();
        for (String key : new String[]{"height", "weight", "walkingStrideLength"}) {
            String value = str(body, key);
            if (value == null || !numeric(value)) {
                return error(400, key + " must be a number");
            }
            config.addProperty(key, value.trim());
        }
        users.get(req.userId).fitnessConfig = config;
        return ok(config);
    }

    /**
     * Logs without a parsable date or an activity type are skipped and not counted, so two logs
     * with one missing its date answer saved 1.
     */
    private synchronized Res saveFitnessData(Req req) {
        User u = users.get(req.userId);
        JsonElement logs = req.json().get("fitnessLogs");
        if (logs == null || !logs.isJsonArray()) {
            return error(400, "fitnessLogs missing");
        }
        int saved = 0;
        for (JsonElement e : logs.getAsJsonArray()) {
            JsonObject log = e.getAsJsonObject();
            LocalDate date = parseDate(str(log, "date"));
            String type = str(log, "activityType");
            if (date == null || type == null) {
                continue;
            }
            // The posted log is stored itself after its date is rewritten as yyyy-MM-dd and its
            // type upper-cased, and a log for the same day and type replaces the earlier one.
            log.addProperty("date", date.toString());
            log.addProperty("activityType", type.toUpperCase());
            log.addProperty("createdDate", LocalDateTime.now(ZoneOffset.UTC).format(UTC_TIME));
            u.fitness.computeIfAbsent(date, d -> new LinkedHashMap<>()).put(type.toUpperCase(), log);
            saved++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("saved", saved);
        return ok(data);
    }

    private synchronized Res getFitnessData(Req req) {
        User u = users.get(req.userId);
        LocalDate from = parseDate(req.query.get("fromDate"));
        LocalDate to = parseDate(req.query.get("toDate"));
        if (from == null || to == null) {
            return error(400, "fromDate and toDate are required (yyyy-M-d)");
        }
        // A stored type passes when its name occurs anywhere in the upper-cased comma list;
        // without the parameter only WALK and SLEEP are returned.
        String types = req.query.containsKey("activityTypes") ? req.query.get("activityTypes").toUpperCase() : "WALK,SLEEP";
        boolean timeLog = "true".equalsIgnoreCase(req.query.get("timeLog"));
        JsonArray data = new JsonArray();
        // Both ends are inclusive, and the logs come in date order and, within a day, in the order
        // their types were first stored.
        for (Map<String, JsonObject> day : u.fitness.subMap(from, true, to, true).values()) {
            for (Map.Entry<String, JsonObject> e : day.entrySet()) {
                if (types.contains(e.getKey())) {
                    // The copy lets timeLog be removed from the answer without touching the stored
                    // log.
                    JsonObject log = e.getValue().deepCopy();
                    if (!timeLog) {
                        log.remove("timeLog");
                    }
                    data.add(log);
                }
            }
        }
        return ok(data);
    }

    /** The day's value of the activity (steps for WALK, minutes for SLEEP), 0 without data. */
    static int value(User u, LocalDate date, String type) {
        Map<String, JsonObject> day = u.fitness.get(date);
        JsonObject log = day == null ? null : day.get(type);
        return log == null ? 0 : intOf(String.valueOf(str(log, "value")), 0);
    }

    /** Stores a day's steps as an upload would; for tests that need data of other users. */
    public synchronized void putSteps(int userId, LocalDate date, int steps) {
        JsonObject log = new JsonObject();
        log.addProperty("date", date.toString());
        log.addProperty("activityType", "WALK");
        log.addProperty("activityBaseUnit", "STEPS");
        log.addProperty("value", steps);
        users.get(userId).fitness.computeIfAbsent(date, d -> new LinkedHashMap<>()).put("WALK", log);
    }

    /**
     * Only id, type and target are answered; unitType, targetedDays and startDate are stored on
     * the goal but not returned.
     */
    private static JsonObject goalJson(JsonObject goal) {
        JsonObject o = new JsonObject();
        o.add("goalId", goal.get("goalId"));
        o.add("activityType", goal.get("activityType"));
        o.add("target", goal.get("target"));
        return o;
    }

    private synchronized Res goals(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        JsonArray data = new JsonArray();
        for (JsonObject goal : users.get(req.userId).goals.values()) {
            data.add(goalJson(goal));
        }
        return ok(data);
    }

    /** One goal per activity type: creating one for a type that has it sets the new target on it. */
    private synchronized Res createGoal(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        JsonObject body = req.json();
        String type = str(body, "activityType");
        String target = str(body, "target");
        if (type == null || target == null || !numeric(target)) {
            return error(400, "activityType and a numeric target are required");
        }
        User u = users.get(req.userId);
        JsonObject goal = u.goals.get(type.toUpperCase());
        if (goal == null) {
            goal = new JsonObject();
            goal.addProperty("goalId", nextGoalId());
            goal.addProperty("activityType", type.toUpperCase());
            u.goals.put(type.toUpperCase(), goal);
        }
        // unitType, targetedDays and startDate are overwritten on each call, becoming JSON null
        // when left out of the body.
        goal.addProperty("target", intOf(target, 0));
        goal.addProperty("unitType", str(body, "unitType"));
        goal.addProperty("targetedDays", str(body, "targetedDays"));
        goal.addProperty("startDate", str(body, "startDate"));
        return ok(goalJson(goal), "Goal saved");
    }

    private int nextGoalId() {
        return nextGoal++;
    }

    /**
     * The goal is found by comparing its id as text with the path's goalId among the session
     * user's own goals only.
     */
    private synchronized Res updateGoal(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        JsonObject body = req.json();
        String target = str(body, "target");
        if (target == null || !numeric(target)) {
            return error(400, "A numeric target is required");
        }
        for (JsonObject goal : users.get(req.userId).goals.values()) {
            if (goal.get("goalId").getAsString().equals(req.var("goalId"))) {
                goal.addProperty("target", intOf(target, 0));
                // targetedDays changes only when given; unitType and startDate are kept as they
                // were.
                if (str(body, "targetedDays") != null) {
                    goal.addProperty("targetedDays", str(body, "targetedDays"));
                }
                return ok(goalJson(goal), "Goal updated");
            }
        }
        return error(404, "No such goal");
    }

    /** The user's goal target for the activity, or 0. */
    static int goalTarget(User u, String type) {
        JsonObject goal = u.goals.get(type);
        return goal == null ? 0 : goal.get("target").getAsInt();
    }

    // ------------------------------------------------------------------ band

    private synchronized Res getBandSettings(Req req) {
        return ok(users.get(req.userId).bandSettings);
    }

    /** Sections posted replace the stored ones; sections left out stay. */
    private synchronized Res saveBandSettings(Req req) {
        User u = users.get(req.userId);
        if (u.bandSettings == null) {
            u.bandSettings = new JsonObject();
        }
        for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
            u.bandSettings.add(e.getKey(), e.getValue());
        }
        return ok(null, "Band settings saved");
    }

    /**
     * The app registers the band when it pairs, which for a new user comes before sign-up: no
     * session is needed. The band is kept under its MAC address, and tied to the user of a session.
     */
    private synchronized Res device(Req req) {
        JsonObject body = req.json();
        if (str(body, "btMacAddress") == null && str(body, "serialNumber") == null) {
            return error(400, "btMacAddress or serialNumber required");
        }
        if (str(body, "btMacAddress") != null) {
            devices.put(str(body, "btMacAddress").toUpperCase(Locale.ROOT), body);
        }
        if (req.userId != null) {
            users.get(req.userId).device = body;
        }
        return ok(null, "Device saved");
    }

    // ------------------------------------------------------------------ buddies

    private User invitee(BuddyRequest r) {
        for (User u : users.values()) {
            if (sameNumber(u.mobileNumber, r.toMobileNumber)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The sender is matched by id, the invitee by number, so the invitee side follows whoever
     * holds that number now.
     */
    private boolean involves(BuddyRequest r, User u) {
        return r.fromUserId == u.id || sameNumber(r.toMobileNumber, u.mobileNumber);
    }

    /**
     * toUserName prefers the registered user's name over the name from the sender's contacts; the
     * sender fields are null once that user is removed.
     */
    private JsonObject requestJson(BuddyRequest r, String baseUrl) {
        User from = users.get(r.fromUserId);
        User to = invitee(r);
        JsonObject o = new JsonObject();
        o.addProperty("requestId", r.requestId);
        o.addProperty("fromUserId", r.fromUserId);
        o.addProperty("fromUserName", from == null ? null : name(from));
        o.addProperty("fromUserMobileNumber", from == null ? null : from.mobileNumber);
        o.addProperty("fromUserDpUrl", from == null ? null : dpUrl(from, baseUrl));
        o.addProperty("toCloverName", r.toName);
        o.addProperty("toUserName", to != null ? name(to) : r.toName);
        o.addProperty("toUserMobileNumber", r.toMobileNumber);
        o.addProperty("toUserDpUrl", to == null ? null : dpUrl(to, baseUrl));
        o.addProperty("requestStatus", r.status);
        o.addProperty("inviteText", r.inviteText);
        return o;
    }

    private static JsonObject lists(String key, JsonArray items) {
        JsonObject data = new JsonObject();
        data.add(key, items);
        return data;
    }

    /**
     * Lists requests sent and received alike, leaving out ACCEPTED ones, which appear as buddies
     * instead; REJECTED ones stay listed.
     */
    private synchronized Res buddyRequests(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        User me = users.get(req.userId);
        JsonArray items = new JsonArray();
        for (BuddyRequest r : buddyRequests.values()) {
            if (involves(r, me) && !"ACCEPTED".equals(r.status)) {
                items.add(requestJson(r, req.baseUrl()));
            }
        }
        return ok(lists("buddyRequests", items));
    }

    /** Invites each contact {name, mobileNumber} of "clovers"; answers the requests with their invite text. */
    private synchronized Res invite(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        User me = users.get(req.userId);
        JsonElement clovers = req.json().get("clovers");
        // A missing, non-array or empty list gives 400; a list whose every contact is skipped
        // gives OK with "0 invite(s) sent".
        if (clovers == null || !clovers.isJsonArray() || clovers.getAsJsonArray().size() == 0) {
            return error(400, "No contacts to invite");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : clovers.getAsJsonArray()) {
            String number = normalizeNumber(str(e.getAsJsonObject(), "mobileNumber"));
            // Contacts without digits and the user's own number are skipped.
            if (number == null || number.isEmpty() || sameNumber(number, me.mobileNumber)) {
                continue;
            }
            BuddyRequest r = null;
            // An earlier request from this user to a matching number is reused, so inviting the
            // same contact twice keeps one request id; the loop keeps the last match.
            for (BuddyRequest existing : buddyRequests.values()) {
                if (existing.fromUserId == me.id && sameNumber(existing.toMobileNumber, number)) {
                    r = existing;
                }
            }
            if (r == null) {
                r = new BuddyRequest();
                r.requestId = nextRequestId++;
                r.fromUserId = me.id;
                r.toMobileNumber = number;
                buddyRequests.put(r.requestId, r);
            }
            // A reused request goes back to PENDING unless already ACCEPTED, and its name, date
            // and invite text are refreshed either way.
            if (!"ACCEPTED".equals(r.status)) {
                r.status = "PENDING";
            }
            r.toName = str(e.getAsJsonObject(), "name");
            r.createdDate = LocalDateTime.now(ZoneOffset.UTC);
            // The link points at the invite route, which shows this text and the status without a
            // session.
            r.inviteText = name(me) + " wants to be your fitness buddy. Accept the invite: " + req.baseUrl() + "invite/" + r.requestId;
            items.add(requestJson(r, req.baseUrl()));
        }
        return ok(lists("buddyRequests", items), items.size() + " invite(s) sent");
    }

    /** accept / reject by the invited user, reinvite by the one who sent it. */
    private synchronized Res manageRequest(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        User me = users.get(req.userId);
        BuddyRequest r = buddyRequests.get(intOf(req.var("requestId"), -1));
        if (r == null || !involves(r, me)) {
            return error(404, "No such request");
        }
        boolean mine = r.fromUserId == me.id;
        switch (req.var("action").toLowerCase()) {
            case "accept":
                if (mine || !"PENDING".equals(r.status)) {
                    return error(409, "Only a pending invite sent to you can be accepted");
                }
                r.status = "ACCEPTED";
                // Accepting leaves an ACCEPT message for the sender, which the messages route then
                // shows.
                addMessage(me, r.fromUserId, "ACCEPT", name(me) + " accepted your buddy invite");
                break;
            case "reject":
                if (mine || !"PENDING".equals(r.status)) {
                    return error(409, "Only a pending invite sent to you can be rejected");
                }
                r.status = "REJECTED";
                break;
            // Lets the sender turn a REJECTED or PENDING request back to PENDING with a fresh
            // date.
            case "reinvite":
                if (!mine || "ACCEPTED".equals(r.status)) {
                    return error(409, "Only your own open invites can be sent again");
                }
                r.status = "PENDING";
                r.createdDate = LocalDateTime.now(ZoneOffset.UTC);
                break;
            default:
                return error(400, "Unknown action " + req.var("action"));
        }
        return ok(requestJson(r, req.baseUrl()));
    }

    /**
     * Either party may delete an open request; ACCEPTED ones are refused with 404, as unfriend
     * removes those.
     */
    private synchronized Res deleteRequest(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        BuddyRequest r = buddyRequests.get(intOf(req.var("requestId"), -1));
        if (r == null || !involves(r, users.get(req.userId)) || "ACCEPTED".equals(r.status)) {
            return error(404, "No such invite");
        }
        JsonObject removed = requestJson(r, req.baseUrl());
        buddyRequests.remove(r.requestId);
        return ok(removed, "Invite deleted");
    }

    /** The users with an accepted request to or from this one. */
    List<User> buddiesOf(User me) {
        List<User> list = new ArrayList<>();
        for (BuddyRequest r : buddyRequests.values()) {
            if ("ACCEPTED".equals(r.status) && involves(r, me)) {
                User other = r.fromUserId == me.id ? invitee(r) : users.get(r.fromUserId);
                if (other != null && !list.contains(other)) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    private synchronized Res buddies(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        JsonArray items = new JsonArray();
        for (User b : buddiesOf(users.get(req.userId))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", name(b));
            o.addProperty("mobileNumber", b.mobileNumber);
            o.addProperty("dpUrl", dpUrl(b, req.baseUrl()));
            items.add(o);
        }
        return ok(lists("fitnessBuddies", items));
    }

    /**
     * Removes the first ACCEPTED request linking the two users and answers it as it was before
     * removal.
     */
    private synchronized Res unfriend(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        User me = users.get(req.userId);
        User other = users.get(intOf(req.var("buddyId"), -1));
        for (BuddyRequest r : new ArrayList<>(buddyRequests.values())) {
            if (other != null && "ACCEPTED".equals(r.status) && involves(r, me) && involves(r, other)) {
                JsonObject removed = requestJson(r, req.baseUrl());
                buddyRequests.remove(r.requestId);
                return ok(removed, "Buddy removed");
            }
        }
        return error(404, "Not your buddy");
    }

    /**
     * Every message gets the sender's current name and a UTC createdDate at the time it is added.
     */
    private void addMessage(User from, int toUserId, String type, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("fromUserId", from.id);
        m.addProperty("fromUserName", name(from));
        m.addProperty("type", type);
        m.addProperty("message", text);
        m.addProperty("toUserId", toUserId);
        m.addProperty("createdDate", LocalDateTime.now(ZoneOffset.UTC).format(UTC_TIME));
        messages.add(m);
    }

    /** A buddy's reaction {type, message} (e.g. a cheer) becomes a message to that buddy. */
    private synchronized Res react(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        User me = users.get(req.userId);
        User buddy = users.get(intOf(req.var("buddyId"), -1));
        if (buddy == null || !buddiesOf(me).contains(buddy)) {
            return error(404, "Not your buddy");
        }
        JsonObject body = req.json();
        String text = str(body, "message");
        if (text == null || text.trim().isEmpty()) {
            return error(400, "message missing");
        }
        addMessage(me, buddy.id, str(body, "type"), text);
        // Answers the stored message itself, so unlike the messages route it has no fromUserDpUrl.
        return ok(messages.get(messages.size() - 1), "Sent");
    }

    private synchronized Res messages(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        JsonArray items = new JsonArray();
        // Walking from the end lists the newest messages first.
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (m.get("toUserId").getAsInt() == req.userId) {
                // The dpUrl is added to a copy, so stored messages are not changed; a removed
                // sender gives a null dpUrl.
                JsonObject item = m.deepCopy();
                User from = users.get(m.get("fromUserId").getAsInt());
                item.addProperty("fromUserDpUrl", from == null ? null : dpUrl(from, req.baseUrl()));
                items.add(item);
            }
        }
        return ok(lists("items", items));
    }

    /** Each buddy's goals of the activity with today's achieved value. */
    private synchronized Res progress(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        String type = req.query.containsKey("activityType") ? req.query.get("activityType").toUpperCase() : "WALK";
        // Today here comes from the server's default time zone, not UTC like the createdDate
        // stamps, and only today's value counts toward targetAchieved.
        LocalDate today = LocalDate.now();
        JsonArray items = new JsonArray();
        for (User b : buddiesOf(users.get(req.userId))) {
            JsonObject buddy = new JsonObject();
            buddy.addProperty("id", b.id);
            buddy.addProperty("name", name(b));
            buddy.addProperty("dpUrl", dpUrl(b, req.baseUrl()));
            JsonArray goals = new JsonArray();
            JsonObject goal = b.goals.get(type);
            if (goal != null) {
                JsonObject g = new JsonObject();
                g.addProperty("goalId", goal.get("goalId").getAsString());
                g.addProperty("activityType", type);
                g.addProperty("target", goal.get("target").getAsString());
                g.addProperty("targetAchieved", String.valueOf(value(b, today, type)));
                goals.add(g);
            }
            JsonObject entry = new JsonObject();
            entry.add("buddy", buddy);
            entry.add("goals", goals);
            items.add(entry);
        }
        return ok(lists("buddiesGoals", items));
    }

    /**
     * Open without a session; the invite text is escaped, while the status is one of the fixed
     * values.
     */
    private synchronized Res invitePage(Req req) {
        BuddyRequest r = buddyRequests.get(intOf(req.var("requestId"), -1));
        if (r == null) {
            return error(404, "No such invite");
        }
        return Res.html("<html><body><p>" + escape(r.inviteText) + "</p><p>Status: " + r.status + "</p></body></html>");
    }

    // ------------------------------------------------------------------ push and panic

    private synchronized Res fcmRegistration(Req req) {
        Res denied = notOwn(req);
        if (denied != null) {
            return denied;
        }
        // The key is read from the body field gcmRegKey and replaces any key stored before.
        String key = str(req.json(), "gcmRegKey");
        if (key == null || key.isEmpty()) {
            return error(400, "gcmRegKey missing");
        }
        users.get(req.userId).fcmRegKey = key;
        return ok(null, "Registered");
    }

    /**
     * A code's report is made on first use and records the user of that first call; later posts
     * under the same code, from any user, add to it.
     */
    private JsonObject panicReport(String code, int userId) {
        JsonObject report = panicReports.get(code);
        if (report == null) {
            report = new JsonObject();
            report.addProperty("panicCode", code);
            report.addProperty("userId", userId);
            report.add("locations", new JsonArray());
            report.add("nearbyDevices", new JsonArray());
            panicReports.put(code, report);
        }
        return report;
    }

    private synchronized Res panicLocation(Req req) {
        JsonObject body = req.json();
        String code = str(body, "panicCode");
        if (code == null || str(body, "latitude") == null || str(body, "longitude") == null) {
            return error(400, "panicCode, latitude and longitude are required");
        }
        // The whole posted body, panicCode included, is appended as one location entry.
        panicReport(code, req.userId).getAsJsonArray("locations").add(body);
        return ok(null, "Location received");
    }

    private synchronized Res panicNearbyDevices(Req req) {
        JsonObject body = req.json();
        String code = str(body, "panicCode");
        if (code == null || !body.has("deviceDetails")) {
            return error(400, "panicCode and deviceDetails are required");
        }
        // Devices are appended without removing duplicates, and the answer counts all of them
        // under the code, so two posts of three devices answer 6.
        JsonObject report = panicReport(code, req.userId);
        for (JsonElement d : body.getAsJsonArray("deviceDetails")) {
            report.getAsJsonArray("nearbyDevices").add(d);
        }
        JsonObject data = new JsonObject();
        data.addProperty("devices", report.getAsJsonArray("nearbyDevices").size());
        return ok(data, "Devices received");
    }

    /** What has been reported for a panic code (locations, nearby devices); for tests. */
    public synchronized JsonObject panicReport(String code) {
        JsonObject report = panicReports.get(code);
        return report == null ? null : report.deepCopy();
    }

    // ------------------------------------------------------------------ feedback and support

    private static final String[][] CATEGORIES = {
            {"GENERAL", "General"}, {"BAND", "Band and pairing"}, {"SYNC", "Sync and data"},
            {"APP", "App"}, {"ACCOUNT", "Account"}};

    /**
     * Describes the feedback form as fields: category with these options, then emailId and message
     * with empty option lists.
     */
    private synchronized Res feedbackCategories(Req req) {
        JsonArray options = new JsonArray();
        for (String[] c : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("value", c[0]);
            o.addProperty("text", c[1]);
            options.add(o);
        }
        JsonObject category = new JsonObject();
        category.addProperty("name", "category");
        category.add("options", options);
        JsonArray fields = new JsonArray();
        fields.add(category);
        for (String name : new String[]{"emailId", "message"}) {
            JsonObject f = new JsonObject();
            f.addProperty("name", name);
            f.add("options", new JsonArray());
            fields.add(f);
        }
        JsonObject data = new JsonObject();
        data.add("fields", fields);
        return ok(data);
    }

    /**
     * The category must match a value exactly, case included, so a missing or lower-case one gives
     * 400.
     */
    private synchronized Res postFeedback(Req req) {
        JsonObject body = req.json();
        String category = str(body, "category");
        String message = str(body, "message");
        boolean known = false;
        for (String[] c : CATEGORIES) {
            known |= c[0].equals(category);
        }
        if (!known) {
            return error(400, "Unknown category " + category);
        }
        if (message == null || message.trim().isEmpty()) {
            return error(400, "The message is empty");
        }
        // The stored feedback is the posted body with the session user and a UTC createdDate
        // added.
        body.addProperty("userId", req.userId);
        body.addProperty("createdDate", LocalDateTime.now(ZoneOffset.UTC).format(UTC_TIME));
        feedback.add(body);
        String email = str(body, "emailId");
        return ok(null, "Thanks for your feedback" + (email == null || email.trim().isEmpty() ? "!" : ", we will reply to " + email.trim()));
    }

    /** The feedback posted so far; for tests. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * The ampersand is replaced first so the entities added after it are not escaped again; null
     * gives "".
     */
    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The troubleshooting page for the posted app, device and OS: one section per tag the app can
     * ask for (DVC_DISCOVERY, DVC_CONNECT, DVC_AUTO_DISCONNECT), with the steps that apply to that
     * API level and maker. The page opens the section named by the app's UI_SUPPORT_NAV message.
     */
    private Res supportScreen(Req req) {
        JsonObject body = req.json();
        JsonObject device = body.has("device") ? body.getAsJsonObject("device") : new JsonObject();
        JsonObject platform = body.has("platform") ? body.getAsJsonObject("platform") : new JsonObject();
        int api = intOf(String.valueOf(str(platform, "apiLevel")), 0);
        String maker = String.valueOf(str(device, "manufacturer")).toLowerCase();
        List<String> discovery = new ArrayList<>();
        discovery.add("Turn Bluetooth on and keep the band within one metre of the phone.");
        // API 33 gets the Nearby devices step, API 30 the Location step, and below 23 neither.
        if (api >= 31) {
            // The steps are already HTML, with &gt; written out, because section adds them
            // unescaped.
            discovery.add("Allow the app the Nearby devices permission (Settings &gt; Apps &gt; Permissions).");
        } else if (api >= 23) {
            discovery.add("Allow the app the Location permission and turn Location on: Android " + escape(str(platform, "osVersion")) + " finds Bluetooth devices only with it.");
        }
        discovery.add("Charge the band for 10 minutes, then tap its screen to wake it.");
        List<String> connect = new ArrayList<>();
        connect.add("Make sure the band is not connected to another phone.");
        connect.add("Turn Bluetooth off and on again, then retry pairing.");
        connect.add("In the phone's Bluetooth settings, forget the band if it is listed, and pair from the app only.");
        List<String> disconnect = new ArrayList<>();
        disconnect.add("Keep the app running in the background; do not swipe it away.");
        if (api >= 23) {
            disconnect.add("Turn off battery optimisation for the app (Settings &gt; Battery).");
        }
        // The maker is matched as a lower-case substring, so a matching name adds the auto-start
        // step once, even if several entries match.
        for (String m : new String[]{"xiaomi", "huawei", "honor", "oppo", "vivo", "oneplus", "samsung", "realme"}) {
            if (maker.contains(m)) {
                disconnect.add("On " + escape(str(device, "manufacturer")) + " phones, also allow the app to auto-start and to run in the background.");
                break;
            }
        }
        // Every value from the request is escaped before it goes into the header paragraph.
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>Support</title><style>section{display:none}section.open{display:block}</style></head><body>")
                .append("<h2>Help with your band</h2><p>").append(escape(str(body, "appName"))).append(' ')
                .append(escape(str(body, "appVersion"))).append(" on ").append(escape(str(device, "manufacturer"))).append(' ')
                .append(escape(str(device, "model"))).append(", ").append(escape(str(platform, "osName"))).append(' ')
                .append(escape(str(platform, "osVersion"))).append(" (API ").append(api).append(")</p>");
        // Each section's id is its tag, which the script looks up by id.
        section(html, "DVC_DISCOVERY", "The band is not found", discovery);
        section(html, "DVC_CONNECT", "The band does not connect", connect);
        section(html, "DVC_AUTO_DISCONNECT", "The band keeps disconnecting", disconnect);
        // All sections start open; getMessage takes JSON text, ignores any message type other than
        // UI_SUPPORT_NAV or an unknown tag, and otherwise leaves only that section open and
        // scrolls to it.
        html.append("<script>var s=document.getElementsByTagName('section');for(var i=0;i<s.length;i++)s[i].className='open';")
                .append("window.CoveWebInterface=window.CoveWebInterface||{};")
                .append("window.CoveWebInterface.getMessage=function(t){var m=JSON.parse(t);")
                .append("if(m.messageType!=='UI_SUPPORT_NAV')return;var f=document.getElementById(m.data.tag);if(!f)return;")
                .append("for(var i=0;i<s.length;i++)s[i].className=(s[i]===f?'open':'');f.scrollIntoView();};</script>")
                .append("</body></html>");
        return Res.html(html.toString());
    }

    /**
     * Title and steps are appended without escaping, so callers pass fixed text or values already
     * escaped.
     */
    private static void section(StringBuilder html, String tag, String title, List<String> steps) {
        html.append("<section id=\"").append(tag).append("\"><h3>").append(title).append("</h3><ol>");
        for (String step : steps) {
            html.append("<li>").append(step).append("</li>");
        }
        html.append("</ol></section>");
    }
}
