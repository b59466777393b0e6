// Stand-in for LTA DataMall (BusArrivalv2, EstTravelTimes, Taxi-Availability) and the Google Maps web
// APIs (directions/json in transit mode, streetview), which cannot be reached here. JDK only; run from the
// repo root: java stubs/server/ApiServer.java PORT (binds 127.0.0.1). Every answer is computed from the
// request, the Singapore clock, the app's src/main/assets/stop_list_new.json (which services call where)
// and stubs/server/datamall.txt (timetables, expressway segments). Anything else gets 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * main fills STOPS, SVCS and ROADS once before the server starts; after that the four handler
 * threads only read them.
 */
public class ApiServer {
    static final ZoneId SG = ZoneId.of("Asia/Singapore");
    /**
     * Picked by index in bus() with floorMod, so any hash sum maps to 0..2.
     */
    static final String[] LOADS = {"SEA", "SDA", "LSD"};
    /**
     * Turns an operator code into the agency name in transit_details; an unknown code is shown as
     * itself.
     */
    static final Map<String, String> AGENCY = Map.of("SBST", "SBS Transit", "SMRT", "SMRT Buses",
            "TTS", "Tower Transit Singapore", "GAS", "Go-Ahead Singapore");
    /**
     * p is {latitude, longitude} in degrees, the layout that dist, loc and the polyline encoder
     * expect.
     */
    record Stop(String code, String name, double[] p) {}
    // off[i]: seconds from the first stop to stop i (distance at 6 m/s plus 20 s dwell per stop)
    record Svc(String no, String op, int hw, LocalTime first, LocalTime last, String[] types, List<Stop> stops, long[] off) {}
    /**
     * Keyed by stop code; computeIfAbsent keeps the first asset row for each code, so a stop
     * served by several services takes its name and position from that row.
     */
    static final Map<String, Stop> STOPS = new LinkedHashMap<>();
    /**
     * Keyed by service number, in the order services first appear in the asset.
     */
    static final Map<String, Svc> SVCS = new LinkedHashMap<>();
    /**
     * Raw "E" rows split on '|': fields 1 to 6 are name, direction, far end, start, end and base
     * EstTime.
     */
    static final List<String[]> ROADS = new ArrayList<>();

    public static void main(String[] a) throws Exception {
        // Lets the AWT image code in streetView run with no display.
        System.setProperty("java.awt.headless", "true");
        Map<String, String[]> times = new HashMap<>();
        // "S" rows are timetables keyed by service number in field 1; "E" rows are expressway
        // segments; any other row is skipped.
        for (String l : Files.readAllLines(Path.of("stubs/server/datamall.txt"))) {
            String[] f = l.split("\\|");
            if (f[0].equals("S")) times.put(f[1], f);
            else if (f[0].equals("E")) ROADS.add(f);
        }
        Map<String, List<Stop>> routes = new LinkedHashMap<>();
        // Each asset entry pairs one service with one stop, so a service's stop order is the file
        // order of its entries.
        for (Object o : (List<?>) new Json(Files.readString(Path.of("src/main/assets/stop_list_new.json"))).val()) {
            Map<?, ?> e = (Map<?, ?>) o;
            Stop s = STOPS.computeIfAbsent((String) e.get("BusStopCode"), c -> new Stop(c, (String) e.get("Description"),
                    new double[]{(Double) e.get("Latitude"), (Double) e.get("Longitude")}));
            routes.computeIfAbsent((String) e.get("ServiceNo"), k -> new ArrayList<>()).add(s);
        }
        routes.forEach((no, st) -> {
            // Fields are S, number, operator, headway minutes, first and last departure as HHMM,
            // and comma-separated bus types; a service with no S row gets SBST, 12 minutes, 05:30
            // to 23:30 and type SD.
            String[] f = times.getOrDefault(no, new String[]{"S", no, "SBST", "12", "0530", "2330", "SD"});
            long[] off = new long[st.size()];
            // Example: two stops 300 m apart add round(300 / 6 + 20) = 70 s; off[0] stays 0.
            for (int i = 1; i < off.length; i++) off[i] = off[i - 1] + Math.round(dist(st.get(i - 1).p, st.get(i).p) / 6 + 20);
            SVCS.put(no, new Svc(no, f[2], Integer.parseInt(f[3]), hhmm(f[4]), hhmm(f[5]), f[6].split(","), st, off));
        });
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
        hs.createContext("/", ApiServer::handle);
        hs.setExecutor(Executors.newFixedThreadPool(4));
        hs.start();
        System.out.println("ApiServer listening on 127.0.0.1:" + a[0]);
    }

    static void handle(HttpExchange x) {
        try (x) {
            String p = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            // A single clock reading per request, in epoch seconds, so every part of one answer
            // agrees.
            long now = Instant.now().getEpochSecond();
            int code = 200;
            byte[] body;
            try {
                // A method other than GET, or an unknown path, gives null and so 404; a missing
                // BusStopCode becomes "", which matches no stop and yields an empty Services list.
                Object r = !x.getRequestMethod().equals("GET") ? null
                        : p.equals("/ltaodataservice/BusArrivalv2") ? arrivals(q.getOrDefault("BusStopCode", ""), now)
                        : p.equals("/ltaodataservice/EstTravelTimes") ? travelTimes(now)
                        : p.equals("/ltaodataservice/Taxi-Availability") ? taxis(now)
                        : p.equals("/maps/api/directions/json") ? directions(q, now)
                        : p.equals("/maps/api/streetview") ? streetView(q) : null;
                if (r == null) {
                    code = 404;
                    body = json(map("error", "not found: " + p)).getBytes(StandardCharsets.UTF_8);
                } else if (r instanceof byte[] b) {
                    type = "image/png";
                    body = b;
                } else body = json(r).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                // An exception in any endpoint becomes a 500 whose error field is the exception
                // text.
                code = 500;
                body = json(map("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- LTA DataMall

    static Object arrivals(String code, long now) {
        List<Object> svcs = new ArrayList<>();
        for (Svc s : SVCS.values()) {
            // An unknown code gives a null stop and index -1; a service calling twice at a stop is
            // only matched at its first call.
            int i = s.stops.indexOf(STOPS.get(code));
            if (i < 0) continue;
            Map<String, Object> m = map("ServiceNo", s.no, "Operator", s.op);
            List<long[]> next = new ArrayList<>();
            // deps covers yesterday to tomorrow in time order, so this keeps, in order, every trip
            // that has not yet passed stop i.
            for (long[] d : deps(s, now)) if (d[0] + s.off[i] >= now) next.add(d);
            // The first bus is always given (before service hours, the first bus of the morning); the 2nd
            // and 3rd only when due within 45 minutes, else "" as DataMall sends for no further bus.
            for (int k = 0; k < 3; k++) {
                long[] d = k < next.size() ? next.get(k) : null;
                // Example: at 08:00 with arrivals due 08:05, 08:20 and 08:50, NextBus and NextBus2
                // are filled and NextBus3 is blank, since 50 minutes exceeds 45.
                boolean live = d != null && (k == 0 || d[0] + s.off[i] <= now + 45 * 60);
                m.put(k == 0 ? "NextBus" : "NextBus" + (k + 1), live ? bus(s, i, d, now) : bus(null, 0, null, 0));
            }
            svcs.add(m);
        }
        return map("BusStopCode", code, "Services", svcs);
    }

    static Map<String, Object> bus(Svc s, int i, long[] d, long now) {
        // A missing bus is an object with every field set to "", never an absent key.
        if (s == null) return map("OriginCode", "", "DestinationCode", "", "EstimatedArrival", "", "Latitude", "",
                "Longitude", "", "VisitNumber", "", "Load", "", "Feature", "", "Type", "");
        int at = 0, trip = (int) d[1];
        while (at + 1 < s.off.length && d[0] + s.off[at + 1] <= now) at++;
        // A bus that has not yet left its first stop reports 0,0.
        double[] p = d[0] <= now ? s.stops.get(at).p : new double[]{0, 0};
        return map("OriginCode", s.stops.get(0).code, "DestinationCode", s.stops.get(s.off.length - 1).code,
                "EstimatedArrival", ZonedDateTime.ofInstant(Instant.ofEpochSecond(d[0] + s.off[i]), SG)
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                "Latitude", String.valueOf(p[0]), "Longitude", String.valueOf(p[1]), "VisitNumber", "1",
                "Load", LOADS[Math.floorMod(trip + i + s.no.hashCode() + (peak(now) ? 1 : 0), 3)], "Feature", trip % 5 == 4 ? "" : "WAB",
                "Type", s.types[trip % s.types.length]);
    }

    // Departures {epoch second, trip number} of a service from its first stop, on the service days around t.
    static List<long[]> deps(Svc s, long t) {
        List<long[]> r = new ArrayList<>();
        LocalDate d0 = LocalDate.ofInstant(Instant.ofEpochSecond(t), SG);
        // Three days are built so that trips started late yesterday, and early ones tomorrow, are
        // found from any t.
        for (int dd = -1; dd <= 1; dd++) {
            LocalDate d = d0.plusDays(dd);
            long a = d.atTime(s.first).atZone(SG).toEpochSecond(), b = d.atTime(s.last).atZone(SG).toEpochSecond();
            // Example: first 05:30 and last 00:30 give b before a, so b moves to the next day's
            // 00:30.
            if (b < a) b += 86400;
            // Departures every hw minutes from first to last inclusive; the trip number k restarts
            // at 0 each day.
            for (long x = a, k = 0; x <= b; x += s.hw * 60L, k++) r.add(new long[]{x, k});
        }
        // Days overlap when service runs past midnight, so the lists are merged by time.
        r.sort(Comparator.comparingLong(x -> x[0]));
        return r;
    }

    static Object travelTimes(long now) {
        int h = LocalDateTime.ofInstant(Instant.ofEpochSecond(now), SG).getHour();
        // Peak 1.7, before 06:00 0.8, the hours 6, 10, 16 and 20 1.25, otherwise 1; peak is tested
        // first. Example: base 8 at peak gives round(13.6) = 14, never below 1.
        double f = peak(now) ? 1.7 : h < 6 ? 0.8 : h == 6 || h == 10 || h == 16 || h == 20 ? 1.25 : 1;
        List<Object> v = new ArrayList<>();
        for (String[] e : ROADS)
            v.add(map("Name", e[1], "Direction", Integer.parseInt(e[2]), "FarEndPoint", e[3], "StartPoint", e[4],
                    "EndPoint", e[5], "EstTime", Math.max(1, Math.round(Integer.parseInt(e[6]) * f))));
        return map("value", v);
    }

    // Taxis scattered within about 800 m of the known stops; count and places change every minute.
    static Object taxis(long now) {
        // Everything below depends only on the minute, so all requests within one minute get the
        // same taxis.
        long m = now / 60;
        List<Stop> st = new ArrayList<>(STOPS.values());
        List<Object> v = new ArrayList<>();
        // The count is 90 to 169 at peak and 160 to 239 otherwise.
        for (int i = 0, n = (peak(now) ? 90 : 160) + (int) (mix(m) % 80); i < n; i++) {
            // mix never returns a negative value, so the remainders below are never negative.
            long h = mix(m * 1000 + i);
            double[] p = st.get((int) (h % st.size())).p;
            // (h >> 16) % 1601 - 800 spans -800..800, so each axis moves by at most 0.008 degrees
            // from the chosen stop.
            v.add(map("Longitude", round6(p[1] + ((h >> 16) % 1601 - 800) / 1e5),
                    "Latitude", round6(p[0] + ((h >> 32) % 1601 - 800) / 1e5)));
        }
        return map("value", v);
    }

    static boolean peak(long t) {
        int h = LocalDateTime.ofInstant(Instant.ofEpochSecond(t), SG).getHour();
        // Peak is 07:00 to 09:59 and 17:00 to 19:59, Singapore time.
        return h >= 7 && h < 10 || h >= 17 && h < 20;
    }

    // ---- Google Maps

    static Object directions(Map<String, String> q, long now) {
        double[] o, d;
        Long dep, arr;
        // A missing origin (null split), a malformed coordinate or a non-numeric time all throw
        // RuntimeException and give INVALID_REQUEST.
        try {
            o = ll(q.get("origin"));
            d = ll(q.get("destination"));
            dep = q.containsKey("departure_time") ? Long.valueOf(q.get("departure_time")) : null;
            arr = q.containsKey("arrival_time") ? Long.valueOf(q.get("arrival_time")) : null;
        } catch (RuntimeException e) {
            return map("error_message", "Invalid request. Missing or invalid 'origin' or 'destination' parameter.",
                    "routes", List.of(), "status", "INVALID_REQUEST");
        }
        Stop so = nearest(o), sd = nearest(d);
        double far = dist(o, d);
        // ZERO_RESULTS when the ends are under 1 m apart, or when either lies over 40 km from
        // every stop.
        if (far < 1 || dist(o, so.p) > 40000 || dist(d, sd.p) > 40000) return map("routes", List.of(), "status", "ZERO_RESULTS");
        boolean byArrival = arr != null;
        // arrival_time wins over departure_time; with neither, the search runs from now.
        long t = byArrival ? arr : dep != null ? dep : now;
        List<Object> routes = new ArrayList<>();
        // bus: from the stop nearest the origin, on the service whose later stop comes nearest the destination
        Svc best = null;
        int bi = 0, bj = 0;
        // Over every service calling at so, and every later stop j on it, keeps the stop closest
        // to the destination; the strict < keeps the first on ties.
        for (Svc s : SVCS.values())
            for (int i = s.stops.indexOf(so), j = i + 1; i >= 0 && j < s.stops.size(); j++)
                if (best == null || dist(d, s.stops.get(j).p) < dist(d, best.stops.get(bj).p)) {
                    best = s;
                    bi = i;
                    bj = j;
                }
        // The bus route is offered only when it ends closer to the destination than the origin is;
        // otherwise only the walking route is returned.
        if (best != null && dist(d, best.stops.get(bj).p) < far) {
            Stop a = best.stops.get(bi), b = best.stops.get(bj);
            // Walking is 1.3 m/s; example: 260 m gives 200 s.
            long w1 = Math.round(dist(o, a.p) / 1.3), w2 = Math.round(dist(b.p, d) / 1.3);
            long[] trip = null;
            for (long[] x : deps(best, t))
                if (byArrival ? x[0] + best.off[bj] + w2 <= t : trip == null && x[0] + best.off[bi] >= t + w1) trip = x;
            if (trip != null) {
                long board = trip[0] + best.off[bi], alight = trip[0] + best.off[bj];
                List<double[]> line = new ArrayList<>();
                double rode = 0;
                // line holds stops bi..bj; rode sums the hop lengths between them.
                for (int k = bi; k <= bj; k++) {
                    line.add(best.stops.get(k).p);
                    if (k > bi) rode += dist(best.stops.get(k - 1).p, best.stops.get(k).p);
                }
                Svc s = best;
                // Shaped like Google's transit_details; the headsign is the service's last stop.
                Map<String, Object> td = map("arrival_stop", map("location", loc(b.p), "name", b.name),
                        "arrival_time", time(alight), "departure_stop", map("location", loc(a.p), "name", a.name),
                        "departure_time", time(board), "headsign", s.stops.get(s.off.length - 1).name, "headway", s.hw * 60,
                        "line", map("agencies", List.of(map("name", AGENCY.getOrDefault(s.op, s.op))), "color", "#55dd33",
                                "name", s.stops.get(0).name + " - " + s.stops.get(s.off.length - 1).name,
                                "short_name", s.no, "text_color", "#000000", "vehicle", map("name", "Bus", "type", "BUS")),
                        "num_stops", bj - bi);
                List<Object> steps = new ArrayList<>();
                // A walk that rounds to 0 s is left out.
                if (w1 > 0) steps.add(step("WALKING", o, a.p, w1, dist(o, a.p), List.of(o, a.p), "Walk to " + a.name, null));
                steps.add(step("TRANSIT", a.p, b.p, alight - board, rode, line, "Bus towards " + td.get("headsign"), td));
                if (w2 > 0) steps.add(step("WALKING", b.p, d, w2, dist(b.p, d), List.of(b.p, d), "Walk to " + address(d), null));
                double meters = dist(o, a.p) + rode + dist(b.p, d);
                // step() has already encoded line for the transit step, so adding the two ends now
                // only affects the overview polyline and bounds.
                line.add(0, o);
                line.add(d);
                // In departure mode the leg starts at t rather than at the walk, so waiting at the
                // stop counts toward the duration.
                routes.add(route(o, d, byArrival ? board - w1 : t, byArrival ? t : alight + w2, meters, steps, line));
            }
        }
        // The all-walking route is always given, and comes last.
        long w = Math.round(far / 1.3);
        routes.add(route(o, d, byArrival ? t - w : t, byArrival ? t : t + w, far,
                List.of(step("WALKING", o, d, w, far, List.of(o, d), "Walk to " + address(d), null)), List.of(o, d)));
        return map("routes", routes, "status", "OK");
    }

    static Object route(double[] o, double[] d, long start, long end, double meters, List<Object> steps, List<double[]> all) {
        // Starting from impossible extremes lets the first point set both corners.
        double[] ne = {-90, -180}, sw = {90, 180};
        for (double[] p : all) {
            ne = new double[]{Math.max(ne[0], p[0]), Math.max(ne[1], p[1])};
            sw = new double[]{Math.min(sw[0], p[0]), Math.min(sw[1], p[1])};
        }
        // A single leg; its times and duration come from start and end as given.
        Map<String, Object> leg = map("arrival_time", time(end), "departure_time", time(start), "distance", distance(meters),
                "duration", duration(end - start), "end_address", address(d), "end_location", loc(d),
                "start_address", address(o), "start_location", loc(o), "steps", steps);
        return map("bounds", map("northeast", loc(ne), "southwest", loc(sw)), "copyrights", "Map data: stand-in",
                "legs", List.of(leg), "overview_polyline", map("points", Polyline.encode(all)), "summary", "",
                "warnings", List.of("Walking directions are in beta. Use caution \u2013 This route may be missing sidewalks or pedestrian paths."),
                "waypoint_order", List.of());
    }

    static Map<String, Object> step(String mode, double[] a, double[] b, long secs, double meters, List<double[]> pts,
                                    String html, Object transit) {
        // transit_details is added only for a transit step.
        Map<String, Object> m = map("distance", distance(meters), "duration", duration(secs), "end_location", loc(b),
                "html_instructions", html, "polyline", map("points", Polyline.encode(pts)), "start_location", loc(a),
                "travel_mode", mode);
        if (transit != null) m.put("transit_details", transit);
        return m;
    }

    static Object time(long t) {
        // Example text: "1:05 PM"; value stays epoch seconds.
        return map("text", ZonedDateTime.ofInstant(Instant.ofEpochSecond(t), SG).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)),
                "time_zone", "Asia/Singapore", "value", t);
    }

    static Object duration(long s) {
        // Rounds to minutes with a floor of 1. Example: 3725 s gives 62 min, so "1 hour 2 mins";
        // 3600 s gives "1 hour"; 20 s gives "1 min". value keeps the raw seconds.
        long m = Math.max(1, Math.round(s / 60.0)), h = m / 60;
        m %= 60;
        String text = (h > 0 ? h + (h == 1 ? " hour" : " hours") : "") + (h > 0 && m > 0 ? " " : "")
                + (h == 0 || m > 0 ? m + (m == 1 ? " min" : " mins") : "");
        return map("text", text, "value", s);
    }

    static Object distance(double m) {
        // Below 1000 m whole metres, else km to one decimal: 1234 gives "1.2 km".
        return map("text", m < 1000 ? Math.round(m) + " m" : String.format(Locale.US, "%.1f km", m / 1000), "value", Math.round(m));
    }

    static Object loc(double[] p) {
        return map("lat", round6(p[0]), "lng", round6(p[1]));
    }

    static String address(double[] p) {
        Stop s = nearest(p);
        // Uses the nearest stop's name within 300 m, else coordinates to five decimals; both get
        // ", Singapore".
        return (dist(p, s.p) < 300 ? s.name : String.format(Locale.US, "%.5f,%.5f", p[0], p[1])) + ", Singapore";
    }

    static byte[] streetView(Map<String, String> q) throws Exception {
        int w = 600, h = 300;
        double[] p = {1.29, 103.85};
        try {
            String[] z = q.get("size").split("x");
            // A missing or malformed size keeps 600x300; each side is clamped to 1..640.
            w = Math.max(1, Math.min(640, Integer.parseInt(z[0])));
            h = Math.max(1, Math.min(640, Integer.parseInt(z[1])));
        } catch (RuntimeException ignored) {
        }
        try {
            // A bad or missing location falls back to the default point.
            p = ll(q.get("location"));
        } catch (RuntimeException ignored) {
        }
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        // Colour is a hash of the position rounded to four decimals, so one place always gets one
        // colour; masking with 0x7f7f7f and adding 0x404040 keeps each channel within 64..191.
        g.setColor(new Color((int) (mix(Math.round(p[0] * 1e4) * 100003 + Math.round(p[1] * 1e4)) & 0x7f7f7f) + 0x404040));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    // ---- helpers

    static class Polyline { // Google's encoded polyline algorithm
        static String encode(List<double[]> pts) {
            StringBuilder b = new StringBuilder();
            // Each point is written as its difference from the previous one in 1e-5 degrees; the
            // first is taken against 0,0.
            long la = 0, lg = 0;
            for (double[] p : pts) {
                long y = Math.round(p[0] * 1e5), x = Math.round(p[1] * 1e5);
                put(b, y - la);
                put(b, x - lg);
                la = y;
                lg = x;
            }
            return b.toString();
        }

        static void put(StringBuilder b, long v) {
            // Moves the sign into the low bit: 3 becomes 6 and -1 becomes 1.
            v = v < 0 ? ~(v << 1) : v << 1;
            // Emits 5-bit groups, low first, with 0x20 marking that more follow, shifted by 63
            // into printable ASCII; example: 1 gives '@'.
            for (; v >= 0x20; v >>= 5) b.append((char) ((0x20 | (v & 0x1f)) + 63));
            b.append((char) (v + 63));
        }
    }

    static double[] ll(String v) {
        // Expects "lat,lng"; null, a single field, non-numbers, extra fields or out-of-range
        // values all throw.
        String[] f = v.split(",");
        double[] p = {Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())};
        if (f.length != 2 || !(Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180)) throw new IllegalArgumentException(v);
        return p;
    }

    static double dist(double[] a, double[] b) {
        double r = Math.PI / 180, y = Math.sin((b[0] - a[0]) * r / 2), x = Math.sin((b[1] - a[1]) * r / 2);
        // Haversine distance in metres on a sphere of radius 6371 km.
        return 2 * 6371000 * Math.asin(Math.sqrt(y * y + Math.cos(a[0] * r) * Math.cos(b[0] * r) * x * x));
    }

    static Stop nearest(double[] p) {
        // Linear scan over all stops; on ties the first in map order wins.
        return Collections.min(STOPS.values(), Comparator.comparingDouble(s -> dist(p, s.p)));
    }

    static double round6(double v) {
        // Rounds to six decimals, about 0.1 m.
        return Math.round(v * 1e6) / 1e6;
    }

    static long mix(long z) {
        // Bit mixer: nearby inputs give unrelated outputs, and the final mask clears the sign bit.
        z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
        z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return (z ^ (z >>> 33)) & Long.MAX_VALUE;
    }

    static LocalTime hhmm(String s) {
        // Takes "HHMM" with the hour mod 24, so "2430" becomes 00:30 and deps then wraps it past
        // midnight.
        return LocalTime.of(Integer.parseInt(s.substring(0, 2)) % 24, Integer.parseInt(s.substring(2)));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        // Pairs without '=' or with an empty name are dropped; a repeated name keeps its last
        // value.
        if (raw != null) for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
        return q;
    }

    static String dec(String s) {
        try {
            // A malformed percent escape leaves that part undecoded instead of failing the
            // request.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, Object> map(Object... kv) {
        // Takes alternating keys and values; LinkedHashMap keeps the JSON fields in argument
        // order.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
        StringJoiner j;
        if (o instanceof Map<?, ?> m) {
            j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
        } else if (o instanceof Collection<?> c) {
            j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
        } else return String.valueOf(o);
        return j.toString();
    }

    /**
     * Recursive-descent reader; i is the cursor shared by every nested val() call.
     */
    static class Json { // just enough of a JSON reader for the asset
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object val() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                // Handles an empty {} or [] without reading a value.
                if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
                else do {
                    if (c == '[') l.add(val());
                    else {
                        String k = (String) val();
                        ws();
                        // Steps over the ':' without checking it.
                        i++;
                        m.put(k, val());
                    }
                    ws();
                } while (s.charAt(i++) == ',');
                // Both containers are created, and only the one matching the bracket is returned.
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                while ((c = s.charAt(++i)) != '"') {
                    if (c == '\\') {
                        int e = "nrtbfu".indexOf(c = s.charAt(++i));
                        if (e == 5) {
                            c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (e >= 0) c = "\n\r\t\b\f".charAt(e);
                    }
                    b.append(c);
                }
                i++;
                return b.toString();
            }
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int j = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            // Every number becomes a Double, which main relies on when casting Latitude and
            // Longitude.
            return Double.valueOf(s.substring(j, i));
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
