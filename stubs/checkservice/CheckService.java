// Stand-in for the vehicle-check service, which can't be had here.
// A small HTTP server on the JDK's com.sun.net.httpserver that serves the app's endpoints under
// /api/v4/mobile/vehiclecheck/ from the customers, drivers, vehicles and question sets in
// stubs/checkservice/data.json, checks what it is sent, and keeps and prints what was posted.
// Run alone: java -cp <gson jar>:<compiled stubs> checkservice.CheckService [port]
package checkservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckService {

    static final String BASE_PATH = "/api/v4/mobile/vehiclecheck/";
    static final String BAD_LOGIN = "Unable to log in with provided credentials.";

    // ---- the data file ----
    static class Data {
        List<Customer> customers = new ArrayList<>();
        List<Driver> drivers = new ArrayList<>();
        List<Vehicle> vehicles = new ArrayList<>();
        List<QuestionSet> question_sets = new ArrayList<>();
    }
    static class Customer { int id; String cust_name; }
    static class Driver { String id; String name; String email; String code; int customer; }
    static class Vehicle { int id; String registration; String country; int vehicle_type; boolean can_attach_trailer; int customer; }
    static class QuestionSet { int id; int vehicle_type; String lang; List<Question> questions = new ArrayList<>(); }
    static class Question { int id; String text; int category; int subcategory; int order_number; }

    // ---- what the app posts (AnswerModel, Answers, AnswerImage, ReportModel, OdoModel, LocationModel) ----
    static class AnswerBody {
        String created, duration, submitting_driver_id, vehicle, email, code;
        int question_set;
        Odometer odometer;
        List<Answer> answer_set;
        Location location;
    }
    static class Answer { boolean passed; int question; String text; List<Image> answerimage_set; }
    static class Image { String image; }
    static class Odometer { int metric; int reading; }
    static class Location { double longitude, latitude; }
    static class ReportBody {
        String created, code, email, vehicle, title, text, submitting_driver_id;
        Location location;
        List<Image> images;
    }

    /** A refusal: HTTP status plus the human-readable detail. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Refusal(int status, String detail) { super(detail); this.status = status; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, List<String>> posted = new HashMap<>();

    private CheckService(Data data, HttpServer server, ExecutorService executor) {
        this.data = data;
        this.server = server;
        this.executor = executor;
        posted.put("save_answers", new ArrayList<>());
        posted.put("incident_report", new ArrayList<>());
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads the data file, starts serving. */
    public static CheckService start(int port) {
        String path = System.getProperty("checkservice.data", "stubs/checkservice/data.json");
        try {
            Data data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Data.class);
            if (data == null) throw new IllegalStateException("Empty data file " + path);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4);
            CheckService service = new CheckService(data, server, executor);
            server.createContext("/", service::handle);
            server.setExecutor(executor);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException("Check service could not start (data file " + path + ")", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + BASE_PATH; }

    /** The JSON bodies kept for "save_answers" or "incident_report", in arrival order. */
    public List<String> posted(String endpoint) {
        String key = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        synchronized (posted) {
            List<String> list = posted.get(key);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CheckService service = start(port);
        System.out.println(service.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : null;
            String method = ex.getRequestMethod();
            JsonObject answer;
            if ("drivers_list/".equals(endpoint) || "vehicles_list/".equals(endpoint) || "questions_list/".equals(endpoint)) {
                if (!"GET".equals(method)) { methodNotAllowed(ex, "GET"); return; }
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if (endpoint.equals("drivers_list/")) answer = drivers(q);
                else if (endpoint.equals("vehicles_list/")) answer = vehicles(q);
                else answer = questions(q);
            } else if ("save_answers/".equals(endpoint) || "incident_report/".equals(endpoint)) {
                if (!"POST".equals(method)) { methodNotAllowed(ex, "POST"); return; }
                String body = readBody(ex.getRequestBody());
                answer = endpoint.equals("save_answers/") ? saveAnswers(body) : incidentReport(body);
            } else {
                send(ex, 404, refusal("Not found."));
                return;
            }
            send(ex, 200, answer);
        } catch (Refusal r) {
            send(ex, r.status, refusal(r.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, refusal("Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    // ---- GET endpoints ----
    private JsonObject drivers(Map<String, String> q) throws Refusal {
        Driver me = login(q.get("email"), q.get("code"));
        String custName = customerName(me.customer);
        JsonArray list = new JsonArray();
        for (Driver d : data.drivers) {
            if (d.customer != me.customer) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("name", d.name);
            o.addProperty("email", d.email);
            JsonObject customer = new JsonObject();
            customer.addProperty("cust_name", custName);
            o.add("customer", customer);
            list.add(o);
        }
        return success(list);
    }

    private JsonObject vehicles(Map<String, String> q) throws Refusal {
        Driver me = login(q.get("email"), q.get("code"));
        JsonArray list = new JsonArray();
        for (Vehicle v : data.vehicles) {
            if (v.customer != me.customer) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id);
            o.addProperty("registration", v.registration);
            o.addProperty("country", v.country);
            o.addProperty("vehicle_type", v.vehicle_type);
            o.addProperty("can_attach_trailer", v.can_attach_trailer);
            list.add(o);
        }
        return success(list);
    }

    private JsonObject questions(Map<String, String> q) throws Refusal {
        Driver me = login(q.get("email"), q.get("code"));
        Vehicle v = vehicleOf(me, q.get("vehicle_id"));
        String lang = q.get("lang") == null || q.get("lang").isEmpty() ? "en" : q.get("lang");
        QuestionSet set = setFor(v.vehicle_type, lang);
        if (set == null) set = setFor(v.vehicle_type, "en");
        if (set == null) throw new Refusal(400, "No question set for vehicle " + v.registration + ".");
        JsonArray list = new JsonArray();
        for (Question qu : set.questions) {
            JsonObject o = new JsonObject();
            o.addProperty("id", qu.id);
            o.addProperty("text", qu.text);
            o.addProperty("category", qu.category);
            o.addProperty("subcategory", qu.subcategory);
            o.addProperty("order_number", qu.order_number);
            list.add(o);
        }
        JsonObject answer = success(list);
        answer.addProperty("question_set", set.id);
        return answer;
    }

    // ---- POST endpoints ----
    private JsonObject saveAnswers(String body) throws Refusal {
        AnswerBody a = parse(body, AnswerBody.class);
        Driver me = login(a.email, a.code);
        Vehicle v = vehicleOf(me, a.vehicle);
        QuestionSet set = null;
        for (QuestionSet s : data.question_sets) if (s.id == a.question_set) set = s;
        if (set == null) throw new Refusal(400, "Question set " + a.question_set + " does not exist.");
        driverOf(me, a.submitting_driver_id);
        Set<Integer> ids = new HashSet<>();
        for (Question qu : set.questions) ids.add(qu.id);
        List<Answer> answers = a.answer_set == null ? new ArrayList<>() : a.answer_set;
        int failed = 0;
        for (Answer ans : answers) {
            if (ans == null) throw new Refusal(400, "An answer is empty.");
            if (!ids.contains(ans.question))
                throw new Refusal(400, "Question " + ans.question + " is not in question set " + set.id + ".");
            if (!ans.passed) {
                failed++;
                if (ans.text == null || ans.text.trim().isEmpty())
                    throw new Refusal(400, "The failed answer to question " + ans.question + " needs a message.");
            }
        }
        keep("save_answers", body);
        String odo = a.odometer == null ? "none" : a.odometer.reading + " (metric " + a.odometer.metric + ")";
        System.out.println("save_answers: vehicle " + v.id + ", " + answers.size() + " answers, " + failed
                + " failed, odometer " + odo + ", driver " + a.submitting_driver_id + ", question set " + set.id);
        return success(null);
    }

    private JsonObject incidentReport(String body) throws Refusal {
        ReportBody r = parse(body, ReportBody.class);
        Driver me = login(r.email, r.code);
        Vehicle v = vehicleOf(me, r.vehicle);
        if (r.title == null || r.title.trim().isEmpty()) throw new Refusal(400, "The report needs a title.");
        if (r.text == null || r.text.trim().isEmpty()) throw new Refusal(400, "The report needs a message.");
        keep("incident_report", body);
        System.out.println("incident_report: vehicle " + v.id + ", \"" + r.title + "\", "
                + (r.images == null ? 0 : r.images.size()) + " images, driver " + r.submitting_driver_id);
        return success(null);
    }

    // ---- checks against the data ----
    private Driver login(String email, String code) throws Refusal {
        if (email != null && code != null) {
            for (Driver d : data.drivers) {
                if (d.email.equalsIgnoreCase(email.trim()) && d.code.equals(code.trim())) return d;
            }
        }
        throw new Refusal(401, BAD_LOGIN);
    }

    private Vehicle vehicleOf(Driver me, String id) throws Refusal {
        if (id == null || id.trim().isEmpty()) throw new Refusal(400, "No vehicle given.");
        for (Vehicle v : data.vehicles) {
            if (String.valueOf(v.id).equals(id.trim()) && v.customer == me.customer) return v;
        }
        throw new Refusal(400, "Vehicle " + id + " is not one of your company's vehicles.");
    }

    private void driverOf(Driver me, String id) throws Refusal {
        for (Driver d : data.drivers) {
            if (d.id.equals(id) && d.customer == me.customer) return;
        }
        throw new Refusal(400, "Driver " + id + " is not a driver of your company.");
    }

    private QuestionSet setFor(int vehicleType, String lang) {
        for (QuestionSet s : data.question_sets) {
            if (s.vehicle_type == vehicleType && s.lang.equalsIgnoreCase(lang)) return s;
        }
        return null;
    }

    private String customerName(int id) {
        for (Customer c : data.customers) if (c.id == id) return c.cust_name;
        return "";
    }

    // ---- plumbing ----
    private <T> T parse(String body, Class<T> type) throws Refusal {
        try {
            T t = gson.fromJson(body, type);
            if (t == null) throw new Refusal(400, "The request body is empty.");
            return t;
        } catch (JsonParseException e) {
            throw new Refusal(400, "The request body is not valid JSON for this endpoint.");
        }
    }

    private void keep(String endpoint, String body) {
        synchronized (posted) { posted.get(endpoint).add(body); }
    }

    private static JsonObject success(JsonArray objects) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (objects != null) o.add("objects", objects);
        return o;
    }

    private static JsonObject refusal(String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("detail", detail);
        return o;
    }

    private static Map<String, String> query(String raw) throws Refusal {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Refusal(400, "The query string is not properly encoded.");
            }
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private void methodNotAllowed(HttpExchange ex, String allowed) throws IOException {
        ex.getResponseHeaders().set("Allow", allowed);
        send(ex, 405, refusal("Method \"" + ex.getRequestMethod() + "\" not allowed."));
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
