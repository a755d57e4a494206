/*
 * Stand-in for the app's server, which can't be had: the API on port 8080 under /NaviAtti_CN/
 * (SearchingLocation_CN, StoreDetail_CN, AdDetail_CN, HallyuDetail_CN, SubwayDetail_CN) and, on
 * port 80, /SAN/: a plain stand-in for the map page (a renderer) and the pictures under
 * /SAN/appImg/. The featured-shop part (AdDetail_CN) is a plain stand-in of an ad service.
 * Written from the app's request senders and readers. Data: the plain files beside this one.
 * Reviews are kept in memory while it runs.
 *
 * Start from the project folder: java stubs/NaviServer.java [dataDir]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP requests from '#'-separated data files read once by the constructor,
 * before start() binds the two ports. API requests arrive as form bodies and are dispatched by
 * service name and a numeric protocol field. Each answer is a status-code line and then records
 * joined by '$' with fields joined by '#'. Reviews that are added or deleted live only in memory
 * while the process runs. The second port serves a map page whose script functions all have empty
 * bodies, and pictures that are drawn on request as 64x48 blocks of one colour.
 */
public class NaviServer {
    static final int SEARCH_PAGE = 15, REVIEW_PAGE = 15, HALLYU_PAGE = 10;
    static final double CATE_RADIUS_KM = 2.0;
    static final double WALK_M_PER_MIN = 67, RIDE_MIN_PER_STOP = 2, TRANSFER_MIN = 4;

    static class Place {
        String no, name, detail, lon, lat, rate, cate;
        String[] info; // address, tel, hours, days, food, price, more
        int photos;
    }

    static class Review {
        int no;
        String shopNo, name, date, text, rating;
    }

    static class Station {
        String line, name;
        double lon, lat;
        int index; // position on its line
    }

    final Map<String, Place> places = new LinkedHashMap<>();
    final List<String> ads = new ArrayList<>();
    final List<String[]> hallyu = new ArrayList<>();
    final List<Station> stations = new ArrayList<>();
    final List<Review> shopReviews = new ArrayList<>(), adReviews = new ArrayList<>();
    int nextReviewNo = 1;

    NaviServer(Path dir) throws IOException {
        for (String[] f : rows(dir.resolve("places.txt"))) {
            Place p = new Place();
            p.no = f[0]; p.name = f[1]; p.detail = f[2]; p.lon = f[3]; p.lat = f[4]; p.rate = f[5]; p.cate = f[6];
            p.info = java.util.Arrays.copyOfRange(f, 7, 14);
            p.photos = Integer.parseInt(f[14]);
            places.put(p.no, p);
        }
        for (String[] f : rows(dir.resolve("ads.txt"))) ads.add(f[0]);
        hallyu.addAll(rows(dir.resolve("hallyu.txt")));
        for (String[] f : rows(dir.resolve("subway.txt"))) {
            Station s = new Station();
            s.line = f[0]; s.name = f[1]; s.lon = Double.parseDouble(f[2]); s.lat = Double.parseDouble(f[3]);
            s.index = (int) stations.stream().filter(o -> o.line.equals(f[0])).count();
            stations.add(s);
        }
        for (String[] f : rows(dir.resolve("reviews.txt"))) {
            addReview(f[0].equals("ad") ? adReviews : shopReviews, f[1], f[2], f[3], f[4], f[5]);
        }
    }

    static List<String[]> rows(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) out.add(line.split("#", -1));
        }
        return out;
    }

    synchronized Review addReview(List<Review> list, String shopNo, String name, String date, String text, String rating) {
        Review r = new Review();
        r.no = nextReviewNo++;
        r.shopNo = shopNo; r.name = name; r.date = date; r.text = text; r.rating = rating;
        list.add(r);
        return r;
    }

    // ---------------------------------------------------------------- geometry

    static double distKm(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180;
        double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Distance in km, two decimals, from the asker's point; null when that point is 0/0. */
    static String distFrom(Map<String, String> q, Place p) {
        double lat = num(q, "lat"), lon = num(q, "lon");
        if (lat == 0 && lon == 0) return null;
        return String.format(Locale.ROOT, "%.2f", distKm(lat, lon, Double.parseDouble(p.lat), Double.parseDouble(p.lon)));
    }

    // ---------------------------------------------------------------- API

    String api(String service, Map<String, String> q) {
        int protocol = Integer.parseInt(q.getOrDefault("protocol", "0"));
        switch (service) {
            case "SearchingLocation_CN": return search(protocol, q);
            case "StoreDetail_CN": return detail(protocol, protocol, q, "shop_no", shopReviews);
            case "AdDetail_CN": return protocol == 4001 ? adList(q) : detail(protocol, AD_AS_SHOP.getOrDefault(protocol, 0), q, "ad_no", adReviews);
            case "HallyuDetail_CN": return hallyu(protocol, q);
            case "SubwayDetail_CN": return route(q);
            default: return null;
        }
    }

    String placeRecord(Place p, String dist, boolean withRate) {
        String r = p.no + "#" + p.name + "#" + p.detail + "#" + p.lon + "#" + p.lat + "#" + (withRate ? p.rate + "#" : "") + p.cate;
        return dist == null ? r : r + "#" + dist;
    }

    String search(int protocol, Map<String, String> q) {
        if (protocol == 1004) {
            double gLat = num(q, "goal_lat"), gLon = num(q, "goal_lon");
            List<Place> near = new ArrayList<>();
            for (Place p : places.values()) {
                if (p.cate.equals(q.get("cate_type"))
                        && distKm(gLat, gLon, Double.parseDouble(p.lat), Double.parseDouble(p.lon)) <= CATE_RADIUS_KM) near.add(p);
            }
            near.sort(Comparator.comparingDouble(p -> distKm(gLat, gLon, Double.parseDouble(p.lat), Double.parseDouble(p.lon))));
            if (near.isEmpty()) return "1006\n";
            StringJoiner j = new StringJoiner("$");
            for (Place p : near) j.add(placeRecord(p, distFrom(q, p), true));
            return "1005\n" + j + "\n";
        }
        boolean more = protocol == 1007;
        String name = q.getOrDefault("search_name", ""), detail = q.get("search_detail");
        List<Place> hits = new ArrayList<>();
        for (Place p : places.values()) {
            if (p.name.startsWith(name) && (detail == null || p.detail.contains(detail))) hits.add(p);
        }
        int from = (int) num(q, "search_index");
        if (from >= hits.size()) return (more ? "1009" : "1003") + "\n";
        StringJoiner j = new StringJoiner("$");
        for (Place p : hits.subList(from, Math.min(hits.size(), from + SEARCH_PAGE))) j.add(placeRecord(p, distFrom(q, p), true));
        return (more ? "1008" : "1002") + "\n" + j + "\n";
    }

    /** Featured shops in banner order; the app turns the list to start at the chosen one. */
    String adList(Map<String, String> q) {
        StringJoiner j = new StringJoiner("$");
        for (String no : ads) {
            Place p = places.get(no);
            j.add(placeRecord(p, distFrom(q, p), false));
        }
        return ads.isEmpty() ? "4003\n" : "4002\n" + j + "\n";
    }

    /** The ad service's requests and the shop requests that they mirror. */
    static final Map<Integer, Integer> AD_AS_SHOP = Map.of(4013, 3001, 4004, 3004, 4007, 3007, 4010, 3010, 4016, 3013);

    /**
     * Shop details and reviews, for shops and, with their own reviews, for ads: request is the code
     * asked, kind the shop request it stands for. Success answers request + 1, failure request + 2.
     */
    String detail(int request, int kind, Map<String, String> q, String key, List<Review> reviews) {
        String shopNo = q.get(key), ok = (request + 1) + "\n", fail = (request + 2) + "\n";
        switch (kind) {
            case 3001: {
                Place p = places.get(shopNo);
                if (p == null) return fail;
                List<Review> own = reviewsOf(reviews, shopNo);
                double avg = own.stream().mapToInt(r -> Integer.parseInt(r.rating)).average().orElse(0);
                // floor to one decimal, so the app's star digits never round up past the reviews
                String avgText = String.format(Locale.ROOT, "%.1f", Math.floor(avg * 10 + 1e-9) / 10);
                return ok + avgText + "#" + own.size() + "#" + String.join("#", p.info) + "\n";
            }
            case 3004:
            case 3007: {
                List<Review> own = reviewsOf(reviews, shopNo);
                int from = (int) num(q, "review_index");
                if (from >= own.size()) return fail;
                StringJoiner j = new StringJoiner("$");
                for (Review r : own.subList(from, Math.min(own.size(), from + REVIEW_PAGE))) {
                    j.add(r.no + "#" + r.name + "#" + r.date + "#" + r.text + "#" + r.rating);
                }
                return ok + j + "\n";
            }
            case 3010: {
                if (places.get(shopNo) == null) return fail;
                Review r = addReview(reviews, shopNo, clean(q.get("user_name")),
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()), clean(q.get("user_review")), q.get("user_rating"));
                return ok + r.no + "\n";
            }
            case 3013: {
                synchronized (this) {
                    boolean gone = reviews.removeIf(r -> String.valueOf(r.no).equals(q.get("review_no")));
                    return gone ? ok : fail;
                }
            }
            default:
                return null;
        }
    }

    /** A field may not carry the answer's separators or line breaks. */
    static String clean(String s) {
        return s == null ? "" : s.replaceAll("[#$\\r\\n]", " ");
    }

    /** Newest first. */
    synchronized List<Review> reviewsOf(List<Review> reviews, String shopNo) {
        List<Review> own = new ArrayList<>();
        for (Review r : reviews) if (r.shopNo.equals(shopNo)) own.add(0, r);
        return own;
    }

    String hallyu(int protocol, Map<String, String> q) {
        if (protocol == 5004) {
            Place p = places.get(q.get("hallyu_no"));
            if (p == null) return "5006\n";
            return "5005\n" + p.no + "#" + p.name + "#" + p.detail + "#" + p.lon + "#" + p.lat + "#" + p.rate + "\n";
        }
        boolean more = protocol == 5007;
        int from = (int) num(q, "hallyu_index");
        if (from >= hallyu.size()) return (more ? "5009" : "5003") + "\n";
        StringJoiner j = new StringJoiner("$");
        for (String[] h : hallyu.subList(from, Math.min(hallyu.size(), from + HALLYU_PAGE))) j.add(String.join("#", h));
        return (more ? "5008" : "5002") + "\n" + j + "\n";
    }

    // ---------------------------------------------------------------- routes

    Station nearest(double lon, double lat) {
        Station best = null;
        for (Station s : stations) {
            if (best == null || distKm(lat, lon, s.lat, s.lon) < distKm(lat, lon, best.lat, best.lon)) best = s;
        }
        return best;
    }

    static int walkMinutes(double km) {
        return (int) Math.round(km * 1000 / WALK_M_PER_MIN);
    }

    static String pt(double lon, double lat) {
        return lon + "/" + lat;
    }

    /**
     * Fewest stops between the stations nearest to start and goal (a transfer costs a little, so
     * no needless change is made), walking at both ends; walking alone when that is quicker.
     */
    String route(Map<String, String> q) {
        double sLon = num(q, "start_lon"), sLat = num(q, "start_lat"), gLon = num(q, "goal_lon"), gLat = num(q, "goal_lat");
        Station from = nearest(sLon, sLat), to = nearest(gLon, gLat);
        double walkKm = distKm(sLat, sLon, gLat, gLon);
        int walkOnly = walkMinutes(walkKm);
        String walkOnlyAnswer = "2002\n" + walkOnly + "$" + walkOnly + "$" + walkOnly + "$0\n"
                + Math.round(walkKm * 1000) + "$" + pt(sLon, sLat) + "#" + pt(gLon, gLat) + "\n0\n0\n";
        if (from.name.equals(to.name)) return walkOnlyAnswer;

        List<Station> ride = shortestRide(from.name, to.name);
        if (ride == null) return walkOnlyAnswer;
        // split the ride into legs, one per line boarded
        List<List<Station>> legs = new ArrayList<>();
        for (Station s : ride) {
            if (legs.isEmpty() || !legs.get(legs.size() - 1).get(0).line.equals(s.line)) legs.add(new ArrayList<>());
            legs.get(legs.size() - 1).add(s);
        }
        double startKm = distKm(sLat, sLon, from.lat, from.lon), endKm = distKm(to.lat, to.lon, gLat, gLon);
        int startWalk = walkMinutes(startKm), endWalk = walkMinutes(endKm), stops = 0, total = startWalk + endWalk;
        StringJoiner path = new StringJoiner("#"), timeLine = new StringJoiner("#"), count = new StringJoiner("#"), points = new StringJoiner("@");
        double rideKm = 0;
        for (int i = 0; i < legs.size(); i++) {
            List<Station> leg = legs.get(i);
            int legStops = leg.size() - 1;
            if (i > 0) {
                timeLine.add(String.valueOf((int) TRANSFER_MIN));
                total += TRANSFER_MIN;
            }
            timeLine.add(String.valueOf((int) (legStops * RIDE_MIN_PER_STOP)));
            total += legStops * RIDE_MIN_PER_STOP;
            count.add(String.valueOf(legStops));
            stops += legStops;
            StringJoiner legPoints = new StringJoiner("#");
            for (int k = 0; k < leg.size(); k++) {
                Station s = leg.get(k);
                legPoints.add(pt(s.lon, s.lat));
                if (k > 0) rideKm += distKm(leg.get(k - 1).lat, leg.get(k - 1).lon, s.lat, s.lon);
                // the station where a transfer is made is written once, on the new line, with the
                // line it came from as a third part
                if (k == 0 && i > 0) path.add(s.line + "/" + s.name + "/" + legs.get(i - 1).get(0).line);
                else if (k == 0 || k < leg.size() - 1 || i == legs.size() - 1) path.add(s.line + "/" + s.name);
            }
            points.add(legPoints.toString());
        }
        if (walkOnly <= total) return walkOnlyAnswer;
        String walk1 = startWalk > 0 ? Math.round(startKm * 1000) + "$" + pt(sLon, sLat) + "#" + pt(from.lon, from.lat) : "0";
        String walk2 = endWalk > 0 ? Math.round(endKm * 1000) + "$" + pt(to.lon, to.lat) + "#" + pt(gLon, gLat) : "0";
        return "2002\n" + total + "$" + (startWalk + endWalk) + "$" + startWalk + "$" + stops + "$" + path + "$" + timeLine + "$" + count + "\n"
                + walk1 + "\n" + walk2 + "\n" + Math.round(rideKm * 1000) + "$" + points + "\n";
    }

    /** Dijkstra over (line, station): a stop costs 1, a change of line at a station 0.01. */
    List<Station> shortestRide(String fromName, String toName) {
        Map<Station, Double> cost = new HashMap<>();
        Map<Station, Station> prev = new HashMap<>();
        PriorityQueue<Station> queue = new PriorityQueue<>(Comparator.comparingDouble(cost::get));
        for (Station s : stations) {
            if (s.name.equals(fromName)) {
                cost.put(s, 0.0);
                queue.add(s);
            }
        }
        while (!queue.isEmpty()) {
            Station s = queue.poll();
            if (s.name.equals(toName)) {
                List<Station> out = new ArrayList<>();
                for (Station c = s; c != null; c = prev.get(c)) out.add(0, c);
                return out;
            }
            for (Station n : stations) {
                double step;
                if (n.line.equals(s.line) && Math.abs(n.index - s.index) == 1) step = 1;
                else if (!n.line.equals(s.line) && n.name.equals(s.name)) step = 0.01;
                else continue;
                double c = cost.get(s) + step;
                if (c < cost.getOrDefault(n, Double.MAX_VALUE)) {
                    queue.remove(n);
                    cost.put(n, c);
                    prev.put(n, s);
                    queue.add(n);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- pictures and map page

    static final String MAP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>map</title><script>\n"
            + "function initMap(){} function showMyLoc(lon,lat){} function myLocation(lon,lat,deg){}\n"
            + "function storeLocation(lons,lats,cate,i){} function moveSelIcon(pos,cate){}\n"
            + "function drawTracking(path,goal){} function stopTracking(){}\n"
            + "function drawWay(start,goal,point,edge,type){} function roadChange(pos,type){} function drawDomain(file){}\n"
            + "</script></head><body></body></html>\n";

    /** A picture's bytes, or null when there is none. */
    byte[] picture(String path) throws IOException {
        String[] p = path.split("/");
        if (path.startsWith("shopImg/") && p.length == 3) {
            Place place = places.get(p[1]);
            int i = Integer.parseInt(p[2].replace(".jpg", ""));
            return place != null && i >= 1 && i <= place.photos ? image("jpg", place.no.hashCode() * 31 + i) : null;
        }
        if (path.startsWith("hallyuImgCN/") && p.length == 2) {
            String no = p[1].replace(".png", "");
            for (String[] h : hallyu) if (h[0].equals(no)) return image("png", no.hashCode());
            return null;
        }
        if (path.startsWith("adBanner/") && p.length == 2) {
            int i = Integer.parseInt(p[1].replace(".png", ""));
            return i >= 0 && i <= ads.size() ? image("png", 7 + i * 13) : null;
        }
        return null;
    }

    static byte[] image(String format, int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((Math.abs(seed) % 360) / 360f, 0.6f, 0.9f));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    static Map<String, String> form(String body) {
        Map<String, String> q = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    void serveApi(HttpExchange ex) throws IOException {
        try {
            String service = ex.getRequestURI().getPath().substring("/NaviAtti_CN/".length());
            String answer = api(service, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (answer == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void serveSan(HttpExchange ex) throws IOException {
        // the app asks for pictures as .../hallyuImgCN//<no>.png: empty path parts are dropped
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.equals("/SAN/") || path.equals("/SAN/index.html")) {
            send(ex, 200, "text/html; charset=UTF-8", MAP_PAGE.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] pic = null;
        try {
            if (path.startsWith("/SAN/appImg/")) pic = picture(path.substring("/SAN/appImg/".length()));
        } catch (RuntimeException e) {
            pic = null;
        }
        if (pic == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", pic);
    }

    /** Starts both ports on host; returns the two servers. */
    static HttpServer[] start(Path dir, String host, int apiPort, int webPort) throws IOException {
        NaviServer s = new NaviServer(dir);
        HttpServer api = HttpServer.create(new InetSocketAddress(host, apiPort), 0);
        api.createContext("/NaviAtti_CN/", s::serveApi);
        HttpServer web = HttpServer.create(new InetSocketAddress(host, webPort), 0);
        web.createContext("/SAN/", s::serveSan);
        for (HttpServer h : new HttpServer[]{api, web}) {
            h.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            h.start();
        }
        return new HttpServer[]{api, web};
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs");
        start(dir, "127.0.0.1", 8080, 80);
        System.out.println("NaviServer: API on http://127.0.0.1:8080/NaviAtti_CN/, map and pictures on http://127.0.0.1/SAN/");
    }
}
