/*
 * Sends POST requests over java.net connections, either as JSON over HTTPS or as a URL-encoded
 * form, and turns each reply into a small JSONObject. Both public methods build the connection and
 * the body, then hand them to post. post sets the method, timeouts and content type, writes the
 * body, and reads the status and the reply text. Any exception is logged with the URL and not
 * rethrown, so callers must check for null.
 */
package com.syviren.msg.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP calls to the internal servers. Each returns {"state":0,"data":body} on HTTP 200,
 * {"state":status,"data":body} otherwise, and null when the request fails.
 */
public class HttpUtil {
    private static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Posts JSON over HTTPS; the internal STS server's self-signed certificate is accepted.
     */
    public static JSONObject doSSLPost(String url, String json, String charset) {
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            conn.setSSLSocketFactory(ssl.getSocketFactory());
            conn.setHostnameVerifier((host, session) -> true);
            // An unknown charset name or a null json throws here and ends in the catch, so the
            // caller gets null.
            return post(conn, "application/json;charset=" + charset, json.getBytes(Charset.forName(charset)));
        } catch (Exception e) {
            logger.error("doSSLPost {} error.", url, e);
            return null;
        }
    }

    /**
     * Posts the fields as a form.
     */
    public static JSONObject send(String url, JSONObject params) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values are URL-encoded as UTF-8 and joined with '&'. A null value becomes
            // the text "null", and {"a":"x y"} posts a=x+y.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0)
                    form.append("&");
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            return post(conn, "application/x-www-form-urlencoded;charset=UTF-8",
                    form.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error("send {} error.", url, e);
            return null;
        }
    }

    private static JSONObject post(HttpURLConnection conn, String contentType, byte[] body) throws Exception {
        conn.setRequestMethod("POST");
        // A slow server can hold the caller for up to 10 s to connect and 30 s per read before the
        // exception turns into a null result.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.getOutputStream().write(body);
        int status = conn.getResponseCode();
        // Below status 400 the body comes from the input stream, otherwise from the error stream,
        // which may be null. A 201 reply therefore gives state 201 along with its body. The reply
        // is decoded as UTF-8 whatever charset the request used.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        JSONObject result = new JSONObject();
        result.put("state", status == 200 ? 0 : status);
        result.put("data", in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        conn.disconnect();
        return result;
    }
}
