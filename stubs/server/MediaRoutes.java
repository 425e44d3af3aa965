/*
 * Stand-in for the SDK's media upload server (the media kit's "media/upload" under the social base
 * URL). It takes a multipart upload with the fields "remark" and "file", stores the file in memory
 * under a URL of its own, and answers that URL with the remark. An upload without a file or with an
 * empty one is refused. A page's image upload ("web/upload", the bridge's uploadImage) is kept the
 * same way and answered in the SDK's usual form with the URL and the page's text fields.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaRoutes {
    /** Stored files by the URL the server gave them. */
    private static final Map<String, byte[]> files = new LinkedHashMap<>();

    public static void register() {
        StandInServer.route("media/upload", MediaRoutes::upload);
        StandInServer.route("web/upload", MediaRoutes::pageUpload);
    }

    /** The bytes stored under a URL this server answered, or null. */
    public static synchronized byte[] file(String url) {
        return files.get(url);
    }

    private static synchronized String upload(StandInServer.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String url = store(request, parts);
        if (url == null) {
            return "{\"code\":1,\"msg\":\"no file\"}";
        }
        String remark = parts.containsKey("remark") ? new String(parts.get("remark"), StandardCharsets.UTF_8) : "";
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"url\":" + quote(url) + ",\"remark\":" + quote(remark)
                + ",\"status\":1}}";
    }

    private static synchronized String pageUpload(StandInServer.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String url = store(request, parts);
        if (url == null) {
            return StandInServer.error("1", "no file");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("url", url);
        parts.forEach((field, bytes) -> {
            if (!field.equals("file")) data.put(field, new String(bytes, StandardCharsets.UTF_8));
        });
        return StandInServer.ok(data);
    }

    /** Parses the upload into parts and keeps its "file" under a URL of its own: that URL, or null when there is no file. */
    private static String store(StandInServer.Request request, Map<String, byte[]> parts) {
        Map<String, String> fileNames = new LinkedHashMap<>();
        parseMultipart(request, parts, fileNames);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return null;
        }
        String name = fileNames.getOrDefault("file", "file").replaceAll("[^A-Za-z0-9._-]", "_");
        // the file is kept beside the upload path: .../media/files/<n>-<name>, .../web/files/<n>-<name>
        String dir = request.path.substring(1, request.path.length() - "upload".length()) + "files/";
        String url = System.getProperty(StandInServer.PROPERTY) + dir + (files.size() + 1) + "-" + name;
        files.put(url, file);
        System.out.println("[server] stored " + file.length + " bytes at " + url);
        return url;
    }

    /** Splits a multipart/form-data body into its fields' bytes and the file names given. */
    private static void parseMultipart(StandInServer.Request request, Map<String, byte[]> parts,
                                       Map<String, String> fileNames) {
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String fieldName = attribute(headers, "name");
            if (fieldName == null) continue;
            parts.put(fieldName, content.getBytes(StandardCharsets.ISO_8859_1));
            String fileName = attribute(headers, "filename");
            if (fileName != null) fileNames.put(fieldName, fileName);
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
