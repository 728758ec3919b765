package com.calrovex.buyerswall.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had here. One small HTTP server on 127.0.0.1: the
 * app posts form fields (Action=..&WSParam=..&DeviceId=.., or multipart with files) to
 * /CallForDataOperations, and each Action has a handler that answers from the server's state
 * (Store) the JSON that the app's code reads. Uploaded images are kept and served back under
 * /Uploaded_Images/. It sends no SMS and no push: the codes and notifications it makes stay in
 * the Store, where a test or the start example reads them.
 */
public class BackendServer {
    /** The WSParam that the app sends with every call (Common.WsParam). */
    static final String WS_PARAM = "BiddP-3";

    /** A posted form: its fields and its uploaded files. */
    public static class Request {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        private final Map<String, java.util.List<Object>> all = new HashMap<>();

        /** Every value (String, or byte[] for a file) posted under a name, in order: a name may repeat. */
        public java.util.List<Object> all(String name) {
            return all.getOrDefault(name, new java.util.ArrayList<>());
        }

        void add(String name, Object value) {
            all.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(value);
        }

        /** A field's value, "" when it was not posted. */
        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }
    }

    public interface Action {
        Object handle(Request request, Store store) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    public Store store = new Store();
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/CallForDataOperations", this::call);
        http.createContext("/Uploaded_Images/", this::image);
        http.createContext("/maps/api/place/autocomplete/json", this::places);
        http.setExecutor(Executors.newCachedThreadPool());
        Actions.registerAll(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets every stored thing and every handler a test put in place of the written ones. */
    public void reset() {
        synchronized (this) {
            store = new Store();
            actions.clear();
            Actions.registerAll(this);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** The answer to a call that the server refuses or does not understand. */
    public static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "false");
        answer.put("message", message);
        return answer;
    }

    private void call(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = parse(exchange);
            Action action;
            Store store;
            synchronized (this) {
                action = actions.get(request.get("Action"));
                store = this.store;
            }
            if (action == null) {
                answer = failure("Unknown action " + request.get("Action"));
            } else if (!WS_PARAM.equals(request.get("WSParam"))) {
                answer = failure("Invalid WSParam");
            } else {
                synchronized (store) {
                    answer = action.handle(request, store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = failure(String.valueOf(e.getMessage()));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8").substring("/Uploaded_Images/".length());
        byte[] body;
        synchronized (store) {
            body = store.images.get(path);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Stands in for the map's place search (Google's Places autocomplete): the areas and cities of
     * the reference data whose "area, city, state, country" description contains the input.
     */
    private void places(HttpExchange exchange) throws IOException {
        Request request = parse(exchange);
        java.util.List<Map<String, Object>> predictions = new java.util.ArrayList<>();
        Store store;
        synchronized (this) {
            store = this.store;
        }
        for (Map<String, Object> city : store.reference("cities")) {
            Map<String, Object> state = store.find("states", "StateId", String.valueOf(city.get("StateId")));
            String place = city.get("CityName") + ", " + state.get("StateName") + ", "
                    + store.find("countries", "CountryId", String.valueOf(state.get("CountryId"))).get("CountryName");
            java.util.List<String> names = new java.util.ArrayList<>();
            names.add(place);
            for (Map<String, Object> area : store.where("areas", "CityId", String.valueOf(city.get("CityId")))) {
                names.add(area.get("AreaName") + ", " + place);
            }
            for (String name : names) {
                // An empty or missing input matches every city and area here, while Google's
                // service answers INVALID_REQUEST when input is missing. No API key is asked for,
                // and each prediction carries only its description, without the place_id and the
                // other fields that Google sends.
                if (name.toLowerCase().contains(request.get("input").toLowerCase())) predictions.add(Store.row("description", name));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.put("predictions", predictions);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request);
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static void parseForm(String form, Request request) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                request.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) continue;
            if (fileName != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                request.fileNames.put(name, fileName);
                request.add(name, request.files.get(name));
            } else {
                request.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                request.add(name, request.fields.get(name));
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until it is stopped: BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.url());
    }
}
