// Stand-in for the image web server of client/DiagraadClient: serves the DICOM files of a folder (action= API, images bzip2-compressed) and stores scrapbook uploads.
package webserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.tools.bzip2.CBZip2OutputStream;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET ?action=getstudylist|getpatstudylist|getpriorstudylist|getserieslist|getimagelist|getimage,
 * POST /cgi-bin/NR.PRD/GetImageDV.pl (multipart field "dcmfile"). Usage: ImageWebServer FOLDER [PORT].
 */
public class ImageWebServer {

    private static final Logger log = LoggerFactory.getLogger(ImageWebServer.class);

    public static final String UPLOAD_PATH = "/cgi-bin/NR.PRD/GetImageDV.pl";

    private final File folder;
    private final HttpServer server;
    /** Header (up to pixel data) and file of every indexed instance by SOP instance UID, in file name order. */
    private final Map<String, DicomObject> index = new LinkedHashMap<String, DicomObject>();
    private final Map<String, File> files = new HashMap<String, File>();

    public ImageWebServer(File folder, int port) throws IOException {
        this.folder = folder;
        scan(folder);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else {
                add(f);
            }
        }
    }

    private boolean add(File f) {
        try (DicomInputStream in = new DicomInputStream(f)) {
            in.setHandler(new StopTagInputHandler(Tag.PixelData));
            DicomObject dcm = in.readDicomObject();
            if (dcm.getString(Tag.SOPInstanceUID) == null || dcm.getString(Tag.SeriesInstanceUID) == null
                    || dcm.getString(Tag.StudyInstanceUID) == null) {
                return false;
            }
            synchronized (index) {
                index.put(dcm.getString(Tag.SOPInstanceUID), dcm);
                files.put(dcm.getString(Tag.SOPInstanceUID), f);
            }
            return true;
        } catch (Exception e) {
            log.debug("Skipping {}: {}", f, e.getMessage());
            return false;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (UPLOAD_PATH.equals(ex.getRequestURI().getPath()) && "POST".equals(ex.getRequestMethod())) {
                upload(ex);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String action = q.getOrDefault("action", "");
            if ("getimage".equals(action)) {
                image(ex, q.get("imageuid"));
            } else if (action.startsWith("get") && action.endsWith("list")) {
                send(ex, 200, "text/xml", studyList(action, q).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 400, "text/html", ("<html>Unknown action: " + action + "</html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            send(ex, 500, "text/html", ("<html>" + e + "</html>").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(),
                            URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private boolean matches(String action, Map<String, String> q, DicomObject d) {
        switch (action) {
            case "getstudylist":
                return eq(q.get("studyid"), d.getString(Tag.StudyID));
            case "getpatstudylist":
                return eq(q.get("patid"), d.getString(Tag.PatientID));
            case "getpriorstudylist":
                // the reference study (by UID or study ID) is not a prior
                String ref = q.get("refstudyid");
                return eq(q.get("patid"), d.getString(Tag.PatientID)) && (ref == null
                        || !ref.equals(d.getString(Tag.StudyInstanceUID)) && !ref.equals(d.getString(Tag.StudyID)));
            case "getserieslist":
                return eq(q.get("stuinsuid"), d.getString(Tag.StudyInstanceUID));
            case "getimagelist":
                return eq(q.get("serinsuid"), d.getString(Tag.SeriesInstanceUID));
            default:
                return false;
        }
    }

    private static boolean eq(String wanted, String value) {
        return wanted != null && wanted.equals(value);
    }

    /** Study, series and image elements of the matching instances; priors are announced only, the rest is eager. */
    private String studyList(String action, Map<String, String> q) {
        Map<String, Map<String, List<DicomObject>>> studies = new LinkedHashMap<String, Map<String, List<DicomObject>>>();
        synchronized (index) {
            for (DicomObject d : index.values()) {
                if (matches(action, q, d)) {
                    studies.computeIfAbsent(d.getString(Tag.StudyInstanceUID), k -> new LinkedHashMap<String, List<DicomObject>>())
                            .computeIfAbsent(d.getString(Tag.SeriesInstanceUID), k -> new ArrayList<DicomObject>()).add(d);
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<studylist");
        attr(sb, "count", String.valueOf(studies.size()));
        for (String key : new String[]{"patid", "studyid", "stuinsuid", "serinsuid"}) {
            attr(sb, key, q.get(key));
        }
        sb.append(">\n");
        for (Map<String, List<DicomObject>> study : studies.values()) {
            DicomObject d = study.values().iterator().next().get(0);
            sb.append(" <study");
            attr(sb, "uid", d.getString(Tag.StudyInstanceUID));
            attr(sb, "date", d.getString(Tag.StudyDate, ""));
            attr(sb, "time", d.getString(Tag.StudyTime, ""));
            attr(sb, "patid", d.getString(Tag.PatientID, ""));
            attr(sb, "id", d.getString(Tag.StudyID));
            attr(sb, "accnum", d.getString(Tag.AccessionNumber));
            attr(sb, "descr", d.getString(Tag.StudyDescription));
            attr(sb, "patnam", d.getString(Tag.PatientName));
            attr(sb, "patbirdat", d.getString(Tag.PatientBirthDate));
            attr(sb, "patsex", d.getString(Tag.PatientSex));
            attr(sb, "download", "getpriorstudylist".equals(action) ? null : "eager");
            sb.append(">\n");
            for (List<DicomObject> series : study.values()) {
                DicomObject s = series.get(0);
                sb.append("  <series");
                attr(sb, "uid", s.getString(Tag.SeriesInstanceUID));
                attr(sb, "modality", s.getString(Tag.Modality, "OT"));
                attr(sb, "num", s.getString(Tag.SeriesNumber));
                attr(sb, "date", s.getString(Tag.SeriesDate));
                attr(sb, "time", s.getString(Tag.SeriesTime));
                attr(sb, "descr", s.getString(Tag.SeriesDescription));
                sb.append(">\n");
                for (DicomObject i : series) {
                    sb.append("   <image");
                    attr(sb, "uid", i.getString(Tag.SOPInstanceUID));
                    sb.append("/>\n");
                }
                sb.append("  </series>\n");
            }
            sb.append(" </study>\n");
        }
        return sb.append("</studylist>\n").toString();
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;")).append('"');
        }
    }

    /** The file as application/x-bzip2 ("BZ" magic, then Ant's compressed stream), or an error document. */
    private void image(HttpExchange ex, String uid) throws IOException {
        File file;
        synchronized (index) {
            file = uid == null ? null : files.get(uid);
        }
        if (file == null) {
            String xml = "<error message=\"Image not found: " + uid + "\" code=\"404\"/>";
            send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/x-bzip2");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write('B');
            out.write('Z');
            CBZip2OutputStream bz = new CBZip2OutputStream(out);
            Files.copy(file.toPath(), bz);
            bz.close();
        }
    }

    /** Stores the multipart field "dcmfile" in the folder and serves it from then on. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = b < 0 ? -1 : text.indexOf("name=\"dcmfile\"");
        if (part < 0) {
            send(ex, 400, "text/html", "<html>No dcmfile part</html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = "\r\n--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(boundary, start);
        String name = "upload.dcm";
        int fn = text.indexOf("filename=\"", part);
        if (fn >= 0 && fn < start) {
            name = new File(text.substring(fn + 10, text.indexOf('"', fn + 10))).getName();
        }
        File out = new File(folder, System.currentTimeMillis() + "-" + name);
        Files.write(out.toPath(), Arrays.copyOfRange(body, start, end < 0 ? body.length : end));
        log.info("Stored upload {} (DICOM: {})", out, add(out));
        send(ex, 200, "text/html", "<html>OK</html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ImageWebServer FOLDER [PORT]");
            System.exit(2);
        }
        ImageWebServer s = new ImageWebServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        s.start();
        System.out.println("Image web server on http://localhost:" + s.getPort() + UPLOAD_PATH + " serving " + args[0]
                + " (" + s.index.size() + " images)");
    }
}
