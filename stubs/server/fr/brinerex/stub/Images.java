// A stand-in for the image host (Cloudinary's upload API and image URLs as cloudinary-core 1.30.0 builds them) and for any other host's images, written from the app's uploads and image URLs.
package fr.brinerex.stub;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import fr.brinerex.stub.StubServer.Req;
import fr.brinerex.stub.StubServer.Res;

/**
 * POST api.cloudinary.com/v1_1/{cloud}/image/{upload|rename|destroy}; GET res.cloudinary.com/{cloud}/image/upload/.../{public_id}
 * answers the stored file, else a plain placeholder PNG.
 */
public class Images {

    /** Uploaded files by public_id (without extension). */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static byte[] placeholder;

    static Res handle(Req req) throws Exception {
        String[] p = req.path.split("/");
        // Uploads, renames and deletes need no api_key, timestamp or signature here, whereas
        // Cloudinary rejects an unsigned request that names no unsigned upload preset.
        if (req.method.equals("POST") && p.length == 5 && p[1].equals("v1_1")) {
            String cloud = p[2];
            switch (p[4]) {
                case "upload": {
                    Map<String, byte[]> parts = req.header("Content-Type") != null && req.header("Content-Type").startsWith("multipart/")
                            ? multipart(req) : new LinkedHashMap<String, byte[]>();
                    byte[] file = parts.get("file");
                    if (file == null) {
                        return error(400, "Missing required parameter - file");
                    }
                    String folder = parts.containsKey("folder") ? new String(parts.get("folder"), StandardCharsets.UTF_8) : null;
                    String id = parts.containsKey("public_id") ? new String(parts.get("public_id"), StandardCharsets.UTF_8) : Store.randomId(20);
                    id = (folder == null || folder.isEmpty() ? "" : folder + "/") + id;
                    files.put(id, file);
                    return Res.json(200, result(cloud, id, file));
                }
                case "rename": {
                    Map<String, String> form = req.form();
                    byte[] file = files.remove(form.get("from_public_id"));
                    if (file == null) {
                        return error(404, "Resource not found - " + form.get("from_public_id"));
                    }
                    files.put(form.get("to_public_id"), file);
                    return Res.json(200, result(cloud, form.get("to_public_id"), file));
                }
                case "destroy": {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", files.remove(req.form().get("public_id")) != null ? "ok" : "not found");
                    return Res.json(200, answer);
                }
                default:
                    return error(404, "Unsupported action " + p[4]);
            }
        }
        if (req.method.equals("GET")) {
            // /{cloud}/image/upload/[transformations/][v123/]{public_id}[.ext]
            String[] segments = req.path.replaceFirst("^/[^/]+/image/(upload|fetch|private)/", "").split("/");
            int i = 0;
            // Transformation and version segments are skipped and the stored bytes are served
            // unchanged, unlike Cloudinary, which applies the transformations to the image it
            // returns.
            while (i < segments.length - 1 && (segments[i].matches("v\\d+") || segments[i].matches("^[a-z]{1,3}_[^/]*"))) {
                i++;
            }
            String id = String.join("/", java.util.Arrays.copyOfRange(segments, i, segments.length));
            byte[] file = files.get(id);
            if (file == null) {
                file = files.get(id.replaceFirst("\\.[A-Za-z0-9]+$", ""));
            }
            if (file != null) {
                return new Res(200, "image/" + format(file), file);
            }
        }
        // Any image that is not stored gets a 200 placeholder PNG, where Cloudinary answers 404
        // for an unknown public_id.
        return placeholder(req);
    }

    /** Any other host: an image path (or lorempixel.com) answers the placeholder PNG, anything else a small page. */
    static Res placeholder(Req req) throws Exception {
        if (req.host.equals("lorempixel.com") || req.host.endsWith("cloudinary.com")
                || req.path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
            return new Res(200, "image/png", placeholderPng());
        }
        return Res.text(200, "text/html; charset=utf-8",
                "<html><head><title>" + req.host + "</title></head><body><h1>" + req.host + "</h1><p>" + req.path + "</p></body></html>");
    }

    static synchronized byte[] placeholderPng() throws Exception {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, 200, 200);
            g.setColor(new Color(0xBBBBBB));
            g.fillOval(50, 50, 100, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static JsonObject result(String cloud, String id, byte[] file) throws Exception {
        long version = System.currentTimeMillis() / 1000;
        String format = format(file);
        JsonObject r = new JsonObject();
        r.addProperty("public_id", id);
        r.addProperty("version", version);
        r.addProperty("signature", Store.randomId(40));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        r.addProperty("width", image == null ? 0 : image.getWidth());
        r.addProperty("height", image == null ? 0 : image.getHeight());
        r.addProperty("format", format);
        r.addProperty("resource_type", "image");
        r.addProperty("created_at", java.time.Instant.now().toString());
        r.addProperty("bytes", file.length);
        r.addProperty("type", "upload");
        String path = "res.cloudinary.com/" + cloud + "/image/upload/v" + version + "/" + id + "." + format;
        r.addProperty("url", "http://" + path);
        r.addProperty("secure_url", "https://" + path);
        return r;
    }

    private static String format(byte[] file) {
        if (file.length > 3 && (file[0] & 0xFF) == 0x89 && file[1] == 'P') {
            return "png";
        }
        if (file.length > 3 && file[0] == 'G' && file[1] == 'I') {
            return "gif";
        }
        // Any bytes that are neither PNG nor GIF are called jpg, even when they are no image at
        // all, whereas Cloudinary rejects an upload it cannot read as an image.
        return "jpg";
    }

    private static Res error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return Res.json(status, answer);
    }

    /** The parts of a multipart/form-data body by field name (bytes read as ISO-8859-1, so binary parts stay intact). */
    static Map<String, byte[]> multipart(Req req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
