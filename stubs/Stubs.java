/*
 * Stand-ins for the outside servers the message service talks to, JDK only: `java stubs/Stubs.java`
 * (stubs/run starts it). Each logs what it receives to standard output.
 *  - StsServer: stands in for the STS token server (HTTPS, 127.0.0.1:8443).
 *  - SmsGateway: stands in for the SMS gateway (HTTP, 127.0.0.1:8091).
 *  - BaiduSms: stands in for the Baidu SMS API (HTTP, 127.0.0.1:8092), templates from
 *    stubs/baidu-templates.txt.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Stubs {
    public static void main(String[] args) throws Exception {
        StsServer.start();
        SmsGateway.start();
        BaiduSms.start(Path.of("stubs/baidu-templates.txt"));
    }

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    static void route(HttpServer server, String path, Handler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.close();
            }
        });
    }

    static String body(HttpExchange ex) throws Exception {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange ex, int status, String json) throws Exception {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static void log(String text) {
        System.out.println(text);
        System.out.flush();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Stands in for the STS token server: a 20-digit token computed from type, device_num and params. */
    static class StsServer {
        static void start() throws Exception {
            File store = new File("target/stubs-sts.p12");
            if (!store.exists()) {
                store.getParentFile().mkdirs();
                new ProcessBuilder("keytool", "-genkeypair", "-alias", "sts", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore",
                        store.getPath(), "-storepass", "stubpass").inheritIO().start().waitFor();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new FileInputStream(store), "stubpass".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "stubpass".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            route(server, "/", ex -> {
                Map<String, Object> req = Json.parseObject(body(ex));
                String type = String.valueOf(req.getOrDefault("type", ""));
                String device = String.valueOf(req.getOrDefault("device_num", ""));
                String params = String.valueOf(req.getOrDefault("params", ""));
                log("STS " + req);
                if (device.isEmpty() || device.equals("null")) {
                    reply(ex, 200, "{\"state\":1,\"message\":\"device_num_empty\"}");
                    return;
                }
                if (params.isEmpty() || params.equals("null")) {
                    reply(ex, 200, "{\"state\":2,\"message\":\"params_empty\"}");
                    return;
                }
                byte[] hash = MessageDigest.getInstance("SHA-256")
                        .digest((type + "\n" + device + "\n" + params).getBytes(StandardCharsets.UTF_8));
                StringBuilder token = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    if (i > 0 && i % 4 == 0)
                        token.append(' ');
                    token.append((hash[i] & 0xff) % 10);
                }
                reply(ex, 200, "{\"state\":0,\"token\":\"" + token + "\"}");
            });
            server.start();
            log("STS server on https://127.0.0.1:8443");
        }
    }

    /** Stands in for the SMS gateway: takes the form sType, sTo, sContent and logs the SMS. */
    static class SmsGateway {
        static void start() throws Exception {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
            route(server, "/general/interface/smsService.php", ex -> {
                Map<String, String> form = new LinkedHashMap<>();
                for (String pair : body(ex).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2)
                        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                                URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                if (!"1".equals(form.get("sType")) || form.get("sTo") == null || form.get("sContent") == null) {
                    log("SMS refused " + form);
                    reply(ex, 400, "{\"result\":1,\"message\":\"sType, sTo and sContent are required\"}");
                    return;
                }
                log("SMS to " + form.get("sTo") + ": " + form.get("sContent"));
                reply(ex, 200, "{\"result\":0,\"message\":\"sent\"}");
            });
            server.start();
            log("SMS gateway on http://127.0.0.1:8091");
        }
    }

    /**
     * Stands in for the Baidu SMS API: GET /v1/template lists the templates, POST /bce/v2/message
     * fills one from contentVar. A refused send answers HTTP 200 with a code other than "1000".
     */
    static class BaiduSms {
        static void start(Path templateFile) throws Exception {
            // name|templateId|content, one template a line; '#' starts a comment line
            Map<String, String[]> templates = new LinkedHashMap<>();
            for (String line : Files.readAllLines(templateFile, StandardCharsets.UTF_8)) {
                String[] t = line.split("\\|", 3);
                if (t.length == 3 && !line.startsWith("#"))
                    templates.put(t[1], t);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8092), 0);
            route(server, "/v1/template", ex -> {
                log("BAIDU listTemplate: " + templates.size() + " templates");
                StringBuilder list = new StringBuilder();
                for (String[] t : templates.values()) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"templateId\":").append(quote(t[1]))
                            .append(",\"name\":").append(quote(t[0])).append(",\"content\":").append(quote(t[2]))
                            .append(",\"status\":\"READY\"}");
                }
                reply(ex, 200, "{\"templateList\":[" + list + "]}");
            });
            // Unlike the Baidu Cloud API, which rejects requests without a valid bce-auth-v1
            // Authorization signature, this stub reads no request headers and sends any message
            // whose template and phone pass its own checks.
            route(server, "/bce/v2/message", ex -> {
                Map<String, Object> req = Json.parseObject(body(ex));
                String phone = String.valueOf(req.get("phoneNumber"));
                String[] template = templates.get(String.valueOf(req.get("templateCode")));
                String requestId = UUID.randomUUID().toString();
                if (template == null) {
                    log("BAIDU refused (unknown template): " + req);
                    reply(ex, 200, "{\"requestId\":\"" + requestId + "\",\"code\":\"4004\",\"message\":\"unknown template\"}");
                    return;
                }
                if (!phone.matches("\\d{11}")) {
                    log("BAIDU refused (bad phone number): " + req);
                    reply(ex, 200, "{\"requestId\":\"" + requestId + "\",\"code\":\"4005\",\"message\":\"invalid phone number\"}");
                    return;
                }
                String text = template[2];
                Object vars = req.get("contentVar");
                if (vars instanceof Map) {
                    for (Map.Entry<?, ?> var : ((Map<?, ?>) vars).entrySet())
                        text = text.replace("${" + var.getKey() + "}", String.valueOf(var.getValue()));
                }
                log("BAIDU SMS to " + phone + ": " + text);
                reply(ex, 200, "{\"requestId\":\"" + requestId + "\",\"code\":\"1000\",\"message\":\"success\"}");
            });
            server.start();
            log("Baidu SMS API on http://127.0.0.1:8092");
        }
    }

    /** Just enough JSON for the requests above: objects, arrays, strings, numbers, true/false/null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> parseObject(String text) {
            return (Map<String, Object>) new Json(text).value();
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new java.util.ArrayList<>();
                i++;
                while (skip() != ']') {
                    list.add(value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0)
                i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word;
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
            return s.charAt(i);
        }
    }
}
