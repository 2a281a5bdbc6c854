// A stand-in for the app's backend, which cannot be had here: it answers the app's POST /service/<name> calls.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * Keeps users, OTPs, cards, billing data, bookings, seat maps and device tokens in memory; reads
 * routes, trips and coupons from the data file. Every request is a form POST, every reply a JSON
 * object whose "status" is "1" (done) or "0" (refused), all values strings.
 * Run: java -Dbackend.port=8080 stubs/backend/BackendServer.java (from the repo root).
 */
public class BackendServer {

    static final int SEATS = 8;
    static final String[] BILLING = {"name", "email", "street", "nhood", "phone", "enumber", "postal_code",
            "city", "state", "country", "gov_id"};

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("backend.port", "8080"));
        BackendServer server = start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + "/service/");
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one), data from -Dbackend.data. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(
                    Paths.get(System.getProperty("backend.data", "stubs/backend/backend-data.txt")));
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- data

    static class Route {
        String id, origin, destination;
        Set<String> types;
    }

    static class Trip {
        String id, vanId, dept, arrival, from;
        Set<String> days;
        int fare;
        Route route;
    }

    static class User {
        String username, password, email, phone, otp;
        boolean verified;
    }

    static class Card {
        String id, email, name, cardNo, cardType, expDate, cvv, token;
    }

    static class SeatMap {
        String id;
        boolean[] taken = new boolean[SEATS];
    }

    static class Booking {
        String bookId, email, username, tripType, bDate;
        int passenger, totalFare;
        List<Leg> legs = new ArrayList<>();
    }

    static class Leg {
        String bId, jType, jDate, seatNo;
        Trip trip;
        Booking booking;
        boolean cancelled;
    }

    HttpServer http;
    final Map<String, Function<Map<String, String>, String>> services = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Integer> coupons = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final List<Card> cards = new ArrayList<>();
    final Map<String, Map<String, String>> billing = new HashMap<>();
    final Map<String, SeatMap> seatMaps = new HashMap<>();
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, String> devices = new HashMap<>();
    final Random random = new Random();
    int cardSeq, seatMapSeq, bookSeq = 1000, legSeq;

    BackendServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0].trim()) {
                case "route": {
                    Route r = new Route();
                    r.id = f[1].trim();
                    r.origin = f[2];
                    r.destination = f[3];
                    r.types = Set.of(f[4].trim().split("\\s*,\\s*"));
                    routes.put(r.id, r);
                    break;
                }
                case "trip": {
                    Trip t = new Trip();
                    t.id = f[1].trim();
                    t.route = routes.get(f[2].trim());
                    t.vanId = f[3].trim();
                    t.days = Set.of(f[4].trim().split("\\s*,\\s*"));
                    t.dept = f[5].trim();
                    t.arrival = f[6].trim();
                    t.from = f[7].trim();
                    t.fare = Integer.parseInt(f[8].trim());
                    if (t.route == null) {
                        throw new IllegalArgumentException("trip of an unknown route: " + line);
                    }
                    trips.put(t.id, t);
                    break;
                }
                case "coupon":
                    coupons.put(f[1].trim().toUpperCase(Locale.ROOT), Integer.parseInt(f[2].trim()));
                    break;
                default:
                    throw new IllegalArgumentException("bad line in " + data + ": " + line);
            }
        }
        services.put("register", this::register);
        services.put("resend_otp", this::resendOtp);
        services.put("verify_otp", this::verifyOtp);
        services.put("login", this::login);
        services.put("get_origin_one_way", p -> origins("one_way"));
        services.put("get_origin_two_way", p -> origins("two_way"));
        services.put("get_destination_one_way", p -> destinations(p, "one_way"));
        services.put("get_destination_two_way", p -> destinations(p, "two_way"));
        services.put("tripinfo", this::tripinfo);
        services.put("get_seat_avail", this::seatAvail);
        services.put("bookseat", this::bookseat);
        services.put("booktrip", this::booktrip);
        services.put("bookhistory", p -> legRows(v(p, "email"), false));
        services.put("activereservation", p -> legRows(v(p, "email"), true));
        services.put("get_cancel_status", this::cancelStatus);
        services.put("cancel_ticket", this::cancelTicket);
        services.put("booking_date", this::bookingDate);
        services.put("edit_ticket", this::editTicket);
        services.put("get_card_details", this::cardDetails);
        services.put("get_total_no_card", p -> reply("1", "data", "" + cardsOf(v(p, "email_id")).size()));
        services.put("addcard", this::addcard);
        services.put("createtokan", this::createtokan);
        services.put("edit_card_details", this::editCardDetails);
        services.put("edit_save_card_details", this::editSaveCardDetails);
        services.put("delete_card_details", this::deleteCard);
        services.put("check_valid_coupan", this::checkCoupon);
        services.put("check_invoice", p -> billing.containsKey(key(v(p, "email")))
                ? reply("1", "msg", "Datos de facturación registrados")
                : reply("0", "msg", "Sin datos de facturación"));
        services.put("create_invoice", this::createInvoice);
        services.put("invoice_list", this::invoiceList);
        services.put("device_info", this::deviceInfo);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Function<Map<String, String>, String> service =
                    path.startsWith("/service/") ? services.get(path.substring("/service/".length())) : null;
            int code = 200;
            String json;
            if (service == null) {
                code = 404;
                json = reply("0", "msg", "Servicio desconocido: " + path);
            } else {
                Map<String, String> params =
                        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                try {
                    synchronized (this) {
                        json = service.apply(params);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    json = reply("0", "msg", "Error del servidor: " + e);
                }
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** A form value, trimmed; "" when missing. */
    static String v(Map<String, String> p, String name) {
        String s = p.get(name);
        return s == null ? "" : s.trim();
    }

    // ---------------------------------------------------------------- JSON

    /** JSON text put into an object or array as it is. */
    record Raw(String json) {
    }

    /** An object from key, value pairs: a String value is quoted, a Raw kept, a List an array. */
    static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Raw(sb.append('}').toString());
    }

    static String value(Object o) {
        if (o instanceof Raw) {
            return ((Raw) o).json();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) o) {
                sb.append(sb.length() == 1 ? "" : ",").append(value(item));
            }
            return sb.append(']').toString();
        }
        return quote(o == null ? "" : o.toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** The reply object: status first, then the given pairs. */
    static String reply(String status, Object... kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "status";
        all[1] = status;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return obj(all).json();
    }

    // ---------------------------------------------------------------- helpers

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    /** Place names compare trimmed, case ignored, a dash matching a space. */
    static String place(String s) {
        return s.replace('-', ' ').trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /** yyyy-MM-dd (slashes also taken); null when it does not parse. */
    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim().replace('/', '-'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String dayName(LocalDate d) {
        return d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /** Seat numbers 1..8 from text such as "1, 3" or "[1, 3]"; null when one is not a seat number. */
    static List<Integer> seats(String s) {
        Set<Integer> list = new LinkedHashSet<>();
        for (String part : s.split("[\\s,\\[\\]]+")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                int n = Integer.parseInt(part);
                if (n < 1 || n > SEATS) {
                    return null;
                }
                list.add(n);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return new ArrayList<>(list);
    }

    static String seatText(List<Integer> seats) {
        return String.join(", ", seats.stream().map(String::valueOf).toArray(String[]::new));
    }

    /** The trip with that id when it runs on that date, else null. */
    Trip tripOn(String id, LocalDate d) {
        Trip t = trips.get(id);
        return t == null || d == null || !t.days.contains(dayName(d)) ? null : t;
    }

    SeatMap seatMap(Trip t, LocalDate d) {
        return seatMaps.computeIfAbsent(t.id + "|" + d, k -> {
            SeatMap m = new SeatMap();
            m.id = "" + (++seatMapSeq);
            return m;
        });
    }

    static boolean free(SeatMap m, List<Integer> seats) {
        for (int n : seats) {
            if (m.taken[n - 1]) {
                return false;
            }
        }
        return true;
    }

    static void mark(SeatMap m, List<Integer> seats, boolean taken) {
        for (int n : seats) {
            m.taken[n - 1] = taken;
        }
    }

    /** More than 72 hours from now to the start of the journey day. */
    static boolean cancellable(LocalDate d) {
        return LocalDateTime.now().plusHours(72).isBefore(d.atStartOfDay());
    }

    /** A return leg (j_type 2) runs the route backwards. */
    static String legFrom(Leg l) {
        return ("2".equals(l.jType) ? l.trip.route.destination : l.trip.route.origin).trim();
    }

    static String legTo(Leg l) {
        return ("2".equals(l.jType) ? l.trip.route.origin : l.trip.route.destination).trim();
    }

    Leg leg(String bId) {
        for (Booking b : bookings) {
            for (Leg l : b.legs) {
                if (l.bId.equals(bId)) {
                    return l;
                }
            }
        }
        return null;
    }

    List<Card> cardsOf(String email) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.email.equals(key(email))) {
                list.add(c);
            }
        }
        return list;
    }

    Card card(String email, String id) {
        for (Card c : cardsOf(email)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    void newOtp(User u) {
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("OTP for " + u.email + ": " + u.otp);
    }

    String register(Map<String, String> p) {
        String email = v(p, "email_address");
        if (email.isEmpty() || v(p, "password").isEmpty()) {
            return reply("0", "msg", "Faltan el correo o la contraseña");
        }
        if (users.containsKey(key(email))) {
            return reply("0", "msg", "Este correo ya está registrado");
        }
        User u = new User();
        u.username = v(p, "username");
        u.password = v(p, "password");
        u.email = email;
        u.phone = v(p, "phone_no");
        users.put(key(email), u);
        newOtp(u);
        return reply("1", "msg", "Registro exitoso. Te enviamos un código por SMS");
    }

    String resendOtp(Map<String, String> p) {
        User u = users.get(key(v(p, "email")));
        if (u == null) {
            return reply("0", "msg", "Correo no registrado");
        }
        newOtp(u);
        return reply("1", "msg", "Te enviamos un nuevo código por SMS");
    }

    String verifyOtp(Map<String, String> p) {
        User u = users.get(key(v(p, "email")));
        if (u == null || u.otp == null || !u.otp.equals(v(p, "otp"))) {
            return reply("0", "msg", "Código incorrecto");
        }
        u.verified = true;
        u.otp = null;
        return reply("1", "msg", "Cuenta verificada");
    }

    String login(Map<String, String> p) {
        User u = users.get(key(v(p, "email")));
        if (u == null || !u.password.equals(v(p, "password"))) {
            return reply("0", "msg", "Correo o contraseña incorrectos");
        }
        if (!u.verified) {
            return reply("0", "msg", "Cuenta sin verificar: ingresa el código que te enviamos por SMS");
        }
        return reply("1", "msg", "Bienvenido", "data",
                obj("username", u.username, "email_address", u.email, "phone_no", u.phone));
    }

    // ---------------------------------------------------------------- routes and trips

    String origins(String type) {
        Map<String, Raw> found = new LinkedHashMap<>();
        for (Route r : routes.values()) {
            if (r.types.contains(type)) {
                found.putIfAbsent(place(r.origin), obj("origin", r.origin));
            }
        }
        return found.isEmpty() ? reply("0", "msg", "Sin orígenes")
                : reply("1", "data", new ArrayList<>(found.values()));
    }

    String destinations(Map<String, String> p, String type) {
        Map<String, Raw> found = new LinkedHashMap<>();
        for (Route r : routes.values()) {
            if (r.types.contains(type) && place(r.origin).equals(place(v(p, "destination")))) {
                found.putIfAbsent(place(r.destination),
                        obj("destination", r.destination, "destination2", r.destination.trim()));
            }
        }
        return found.isEmpty() ? reply("0", "msg", "Sin destinos")
                : reply("1", "data", new ArrayList<>(found.values()));
    }

    String tripinfo(Map<String, String> p) {
        LocalDate d = date(v(p, "date"));
        String day = v(p, "day");
        if (day.isEmpty() && d != null) {
            day = dayName(d);
        }
        String type = v(p, "trip_type");
        List<Raw> rows = new ArrayList<>();
        for (Trip t : trips.values()) {
            Route r = t.route;
            if (place(r.origin).equals(place(v(p, "origin"))) && place(r.destination).equals(place(v(p, "destination")))
                    && (type.isEmpty() || r.types.contains(type)) && t.days.contains(day)) {
                rows.add(obj("id", t.id, "van_id", t.vanId, "origin", r.origin.trim(),
                        "destination", r.destination.trim(), "dept_time", t.dept, "from", t.from,
                        "arrival_time", t.arrival, "fare", "" + t.fare));
            }
        }
        return rows.isEmpty() ? reply("0", "msg", "No hay salidas para esa fecha")
                : reply("1", "date", v(p, "date"), "data", rows);
    }

    String seatAvail(Map<String, String> p) {
        LocalDate d = date(v(p, "jj_date"));
        Trip t = tripOn(v(p, "trip_id"), d);
        int n = 0;
        if (t != null) {
            for (boolean taken : seatMap(t, d).taken) {
                n += taken ? 0 : 1;
            }
        }
        return n > 0 ? reply("1", "data", "" + n) : reply("0", "data", "0");
    }

    String bookseat(Map<String, String> p) {
        LocalDate d = date(v(p, "date"));
        Trip t = tripOn(v(p, "trip_id"), d);
        if (t == null) {
            return reply("0", "msg", "Ese viaje no sale en esa fecha");
        }
        SeatMap m = seatMap(t, d);
        String[] states = new String[SEATS];
        for (int i = 0; i < SEATS; i++) {
            states[i] = m.taken[i] ? "1" : "0";
        }
        return reply("1", "data",
                obj("status", String.join(",", states), "id", m.id, "van_id", t.vanId, "trip_id", t.id));
    }

    // ---------------------------------------------------------------- bookings

    String booktrip(Map<String, String> p) {
        boolean two = v(p, "trip_type").equalsIgnoreCase("two_way");
        LocalDate od = date(v(p, "date"));
        Trip ot = tripOn(v(p, "trip_id"), od);
        List<Integer> os = seats(v(p, "seat_no"));
        LocalDate rd = two ? date(v(p, "rdate")) : null;
        Trip rt = two ? tripOn(v(p, "rtrip_id"), rd) : null;
        List<Integer> rs = two ? seats(v(p, "rseat_no")) : null;
        if (ot == null || os == null || os.isEmpty() || two && (rt == null || rs == null || rs.isEmpty())) {
            return reply("0", "msg", "Faltan datos del viaje o de los asientos");
        }
        SeatMap om = seatMap(ot, od);
        SeatMap rm = two ? seatMap(rt, rd) : null;
        boolean clash = two && rm == om && rs.stream().anyMatch(os::contains);
        if (!free(om, os) || two && !free(rm, rs) || clash) {
            return reply("0", "msg", "Uno de los asientos elegidos ya está ocupado; elige otro");
        }
        User u = users.get(key(v(p, "email_id")));
        Booking b = new Booking();
        b.bookId = "" + (++bookSeq);
        b.email = key(v(p, "email_id"));
        b.username = u != null ? u.username : v(p, "username");
        b.tripType = two ? "two_way" : "one_way";
        b.bDate = LocalDate.now().toString();
        b.passenger = os.size();
        b.totalFare = os.size() * ot.fare + (two ? rs.size() * rt.fare : 0);
        Integer discount = coupons.get(v(p, "coupan_code").toUpperCase(Locale.ROOT));
        if (discount != null) {
            b.totalFare = Math.max(0, b.totalFare - discount);
        }
        addLeg(b, "1", ot, od, os);
        if (two) {
            addLeg(b, "2", rt, rd, rs);
        }
        bookings.add(b);
        List<Raw> rows = new ArrayList<>();
        for (Leg l : b.legs) {
            rows.add(obj("book_from", legFrom(l), "book_to", legTo(l), "date", l.jDate, "dept_time", l.trip.dept,
                    "j_type", l.jType, "seat_no", l.seatNo, "username", b.username));
        }
        return reply("1", "msg", "Reservación confirmada", "book_id", b.bookId, "data", rows);
    }

    void addLeg(Booking b, String jType, Trip t, LocalDate d, List<Integer> seats) {
        mark(seatMap(t, d), seats, true);
        Leg l = new Leg();
        l.bId = "" + (++legSeq);
        l.jType = jType;
        l.trip = t;
        l.jDate = d.toString();
        l.seatNo = seatText(seats);
        l.booking = b;
        b.legs.add(l);
    }

    /** One row per leg; "active" keeps legs not cancelled and not yet travelled. */
    String legRows(String email, boolean active) {
        List<Raw> rows = new ArrayList<>();
        for (Booking b : bookings) {
            if (!b.email.equals(key(email))) {
                continue;
            }
            for (Leg l : b.legs) {
                if (active && (l.cancelled || LocalDate.parse(l.jDate).isBefore(LocalDate.now()))) {
                    continue;
                }
                rows.add(active
                        ? obj("b_id", l.bId, "book_id", b.bookId, "passenger", "" + b.passenger, "j_type", l.jType,
                                "trip_type", b.tripType, "j_date", l.jDate, "book_from", legFrom(l), "book_to", legTo(l),
                                "total_fare", "" + b.totalFare, "van_id", l.trip.vanId, "trip_id", l.trip.id,
                                "seat_no", l.seatNo)
                        : obj("id", l.bId, "book_id", b.bookId, "passenger", "" + b.passenger,
                                "trip_type", b.tripType, "b_date", l.jDate, "book_from", legFrom(l), "book_to", legTo(l),
                                "total_fare", "" + b.totalFare, "van_id", l.trip.vanId, "trip_id", l.trip.id,
                                "seat_no", l.seatNo));
            }
        }
        return rows.isEmpty() ? reply("0", "msg", "Sin reservaciones") : reply("1", "data", rows);
    }

    String cancelStatus(Map<String, String> p) {
        LocalDate d = date(v(p, "j_date"));
        if (d == null) {
            return reply("0", "msg", "Fecha no válida");
        }
        return reply("1", "data", cancellable(d)
                ? "Tu viaje sale en más de 72 horas. ¿Deseas cancelar esta reservación?"
                : "Tu viaje sale en menos de 72 horas; ya no se puede cancelar.");
    }

    String cancelTicket(Map<String, String> p) {
        Leg l = leg(v(p, "booking_id"));
        if (l == null || l.cancelled) {
            return reply("0", "msg", "Reservación no encontrada");
        }
        LocalDate d = LocalDate.parse(l.jDate);
        if (!cancellable(d)) {
            return reply("1", "data", "late", "msg", "Solo se puede cancelar con más de 72 horas de anticipación");
        }
        mark(seatMap(l.trip, d), seats(l.seatNo), false);
        l.cancelled = true;
        return reply("1", "data", "one", "msg", "Reservación cancelada");
    }

    String bookingDate(Map<String, String> p) {
        for (Booking b : bookings) {
            if (b.bookId.equals(v(p, "book_id"))) {
                return reply("1", "data", b.legs.get(0).jDate);
            }
        }
        return reply("0", "msg", "Reservación no encontrada");
    }

    String editTicket(Map<String, String> p) {
        Leg l = leg(v(p, "booking_id"));
        LocalDate d = date(v(p, "j_date"));
        List<Integer> s = seats(v(p, "seat_no"));
        if (l == null || l.cancelled || d == null || s == null || s.isEmpty()) {
            return reply("0", "data", "0", "msg", "No se pudo cambiar la reservación");
        }
        Trip t = trips.getOrDefault(v(p, "trip_id"), l.trip);
        SeatMap old = seatMap(l.trip, LocalDate.parse(l.jDate));
        SeatMap now = seatMap(t, d);
        mark(old, seats(l.seatNo), false);
        if (!free(now, s)) {
            mark(old, seats(l.seatNo), true);
            return reply("0", "data", "0", "msg", "Uno de los asientos elegidos ya está ocupado");
        }
        mark(now, s, true);
        l.trip = t;
        l.jDate = d.toString();
        l.seatNo = seatText(s);
        return reply("1", "data", "1", "msg", "Reservación modificada");
    }

    // ---------------------------------------------------------------- cards

    String cardDetails(Map<String, String> p) {
        List<Raw> rows = new ArrayList<>();
        for (Card c : cardsOf(v(p, "email_id"))) {
            rows.add(obj("id", c.id, "email_id", c.email, "card_no", c.cardNo, "card_type", c.cardType,
                    "exp_date", c.expDate, "cvv", c.cvv));
        }
        return rows.isEmpty() ? reply("0", "msg", "Sin tarjetas") : reply("1", "data", rows);
    }

    String addcard(Map<String, String> p) {
        String email = v(p, "email_id");
        if (email.isEmpty() || cardsOf(email).size() >= 3) {
            return reply("0", "msg", "Solo puedes guardar 3 tarjetas");
        }
        Card c = new Card();
        c.id = "" + (++cardSeq);
        c.email = key(email);
        fillCard(c, p);
        cards.add(c);
        return reply("1", "msg", "Tarjeta agregada", "id", c.id);
    }

    static void fillCard(Card c, Map<String, String> p) {
        c.name = v(p, "name");
        c.cardNo = v(p, "card_no");
        c.cardType = v(p, "card_type");
        c.expDate = v(p, "exp_date");
        c.cvv = v(p, "cvv");
    }

    String createtokan(Map<String, String> p) {
        List<Card> own = cardsOf(v(p, "email"));
        for (int i = own.size() - 1; i >= 0; i--) {
            if (own.get(i).cardNo.equals(v(p, "card_no"))) {
                own.get(i).token = v(p, "tokan_id");
                return reply("1", "msg", "Token guardado");
            }
        }
        return reply("0", "msg", "Tarjeta no encontrada");
    }

    String editCardDetails(Map<String, String> p) {
        Card c = card(v(p, "email_id"), v(p, "id"));
        return c == null ? reply("0", "msg", "Tarjeta no encontrada")
                : reply("1", "data", obj("card_no", c.cardNo, "card_type", c.cardType, "exp_date", c.expDate,
                        "cvv", c.cvv, "name", c.name));
    }

    String editSaveCardDetails(Map<String, String> p) {
        Card c = card(v(p, "email_id"), v(p, "id"));
        if (c == null) {
            return reply("0", "msg", "Tarjeta no encontrada");
        }
        fillCard(c, p);
        return reply("1", "msg", "Tarjeta actualizada");
    }

    String deleteCard(Map<String, String> p) {
        Card c = card(v(p, "email_id"), v(p, "id"));
        if (c == null) {
            return reply("1", "data", "0", "msg", "Tarjeta no encontrada");
        }
        cards.remove(c);
        return reply("1", "data", "1", "msg", "Tarjeta eliminada");
    }

    // ---------------------------------------------------------------- coupon, billing, device

    String checkCoupon(Map<String, String> p) {
        Integer discount = coupons.get(v(p, "coupan_code").toUpperCase(Locale.ROOT));
        return discount == null ? reply("0", "msg", "Cupón no válido")
                : reply("1", "msg", "Cupón aplicado: $" + discount + " de descuento");
    }

    String createInvoice(Map<String, String> p) {
        String owner = v(p, "main_email");
        if (owner.isEmpty()) {
            return reply("0", "msg", "Falta el correo de la cuenta");
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (String f : BILLING) {
            data.put(f, v(p, f));
        }
        billing.put(key(owner), data);
        return reply("1", "msg", "Datos de facturación guardados");
    }

    String invoiceList(Map<String, String> p) {
        Map<String, String> data = billing.get(key(v(p, "email_id")));
        if (data == null) {
            return reply("0", "msg", "Sin datos de facturación");
        }
        List<Object> kv = new ArrayList<>();
        data.forEach((k, val) -> kv.addAll(Arrays.asList(k, val)));
        return reply("1", "data", obj(kv.toArray()));
    }

    String deviceInfo(Map<String, String> p) {
        if (v(p, "reg_id").isEmpty()) {
            return reply("0", "msg", "Falta el token del dispositivo");
        }
        devices.put(v(p, "device_id"), v(p, "reg_id"));
        return reply("1", "msg", "Dispositivo registrado");
    }
}
