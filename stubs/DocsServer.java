/*
 * Stand-in for the Google Documents List API v3 and for Google's ClientLogin, for runs and tests on
 * this machine. It listens on loopback only, keeps the documents in memory and signs in the one
 * account that it was started with.
 *
 * java stubs/DocsServer.java [port] [login:password]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocsServer implements HttpHandler {

    private static final String FEED = "/feeds/default/private/full";
    private static final String CREATE_SESSION = "/feeds/upload/create-session/default/private/full";
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String FOLDER = "http://schemas.google.com/docs/2007#folder";
    private static final String ROOT = "folder:root";
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private static class Doc {
        String id;
        String title;
        String parent;
        String type;
        String etag = "\"" + UUID.randomUUID() + "\"";
        // null for a folder
        byte[] data;
        boolean trashed;
        // while it is being uploaded
        long length;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final String account;
    private final String token = UUID.randomUUID().toString();
    private final Map<String, Doc> docs = new LinkedHashMap<String, Doc>();
    private final Map<String, Doc> uploads = new HashMap<String, Doc>();
    private int lastId = 0;

    public DocsServer(String account) {
        this.account = account;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String account = args.length > 1 ? args[1] : "tester@example.com:secret";
        HttpServer server = start(port, account);
        System.out.println("Documents List stand-in on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String account) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new DocsServer(account));
        server.start();
        return server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("/accounts/ClientLogin")) {
                Map<String, String> login = form(new String(read(exchange.getRequestBody()), "UTF-8"));
                // Only the single login:password given at start signs in. Every field but Email
                // and Passwd, such as service and accountType, is ignored here, unlike
                // ClientLogin, which reads them.
                if (account.equals(login.get("Email") + ":" + login.get("Passwd"))) {
                    // SID, LSID and Auth all carry the same token in this stub, where ClientLogin
                    // issues three different values.
                    send(exchange, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
                } else {
                    send(exchange, 403, "text/plain", "Error=BadAuthentication\n");
                }
            } else if (!("GoogleLogin auth=" + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "text/plain", "Token invalid");
            } else if (path.equals(FEED)) {
                sendFeed(exchange, base, path, query, children(null), ROOT);
            } else if (path.startsWith(FEED + "/") && path.endsWith("/contents")) {
                String id = collection(path, FEED);
                if (!isFolder(id)) {
                    send(exchange, 404, "text/plain", "No such collection");
                } else if (method.equals("GET")) {
                    sendFeed(exchange, base, path, query, children(id), id);
                } else {
                    createFolder(exchange, base, id);
                }
            } else if (path.startsWith(FEED + "/")) {
                Doc doc = docs.get(path.substring(FEED.length() + 1));
                if (doc == null) {
                    send(exchange, 404, "text/plain", "No such entry");
                } else if (method.equals("GET")) {
                    send(exchange, 200, "application/atom+xml", entry(base, doc));
                } else {
                    // Here any method but GET on an entry reaches delete, so a PUT trashes or
                    // removes the entry. The Documents List API instead treats a PUT as an update.
                    delete(exchange, doc, query);
                }
            } else if (path.startsWith(CREATE_SESSION + "/") && path.endsWith("/contents") && isFolder(collection(path, CREATE_SESSION))) {
                Doc doc = new Doc();
                doc.parent = collection(path, CREATE_SESSION);
                doc.title = title(exchange.getRequestBody());
                doc.type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
                doc.length = Long.parseLong(exchange.getRequestHeaders().getFirst("X-Upload-Content-Length"));
                String session = nextId("session");
                uploads.put(session, doc);
                exchange.getResponseHeaders().set("Location", base + "/upload/" + session);
                send(exchange, 200, null, "");
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                putChunk(exchange, base, path.substring(8));
            } else if (path.startsWith("/download/") && docs.containsKey(path.substring(10)) && !isFolder(path.substring(10))) {
                Doc doc = docs.get(path.substring(10));
                send(exchange, 200, doc.type, doc.data);
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void createFolder(HttpExchange exchange, String base, String parent) throws Exception {
        Element entry = parse(exchange.getRequestBody());
        NodeList categories = entry.getElementsByTagNameNS(ATOM, "category");
        for (int i = 0; i < categories.getLength(); i++) {
            if (FOLDER.equals(((Element) categories.item(i)).getAttribute("term"))) {
                Doc doc = new Doc();
                doc.id = nextId("folder:");
                doc.parent = parent;
                doc.title = entry.getElementsByTagNameNS(ATOM, "title").item(0).getTextContent();
                docs.put(doc.id, doc);
                send(exchange, 201, "application/atom+xml", entry(base, doc));
                return;
            }
        }
        send(exchange, 400, "text/plain", "Only folders are created without content");
    }

    private void putChunk(HttpExchange exchange, String base, String session) throws Exception {
        Doc doc = uploads.get(session);
        byte[] chunk = read(exchange.getRequestBody());
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
        if (!range.matches() || Long.parseLong(range.group(1)) != doc.received.size()
                || Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)) + 1 != chunk.length
                || Long.parseLong(range.group(3)) != doc.length) {
            send(exchange, 400, "text/plain", "Content-Range does not follow the bytes received");
            return;
        }
        doc.received.write(chunk);
        if (doc.received.size() < doc.length) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (doc.received.size() - 1));
            send(exchange, 308, null, "");
            return;
        }
        uploads.remove(session);
        doc.id = nextId("file:");
        doc.data = doc.received.toByteArray();
        docs.put(doc.id, doc);
        send(exchange, 201, "application/atom+xml", entry(base, doc));
    }

    private void delete(HttpExchange exchange, Doc doc, Map<String, String> query) throws IOException {
        String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
        if (ifMatch != null && !ifMatch.equals("*") && !ifMatch.equals(doc.etag)) {
            send(exchange, 412, "text/plain", "Etag does not match");
            return;
        }
        if ("true".equals(query.get("delete"))) {
            remove(doc);
        } else {
            doc.trashed = true;
        }
        send(exchange, 200, null, "");
    }

    private void remove(Doc doc) {
        docs.remove(doc.id);
        for (Doc child : children(doc.id)) {
            remove(child);
        }
    }

    private static String collection(String path, String prefix) {
        return path.substring(prefix.length() + 1, path.length() - "/contents".length());
    }

    private boolean isFolder(String id) {
        return id.equals(ROOT) || docs.containsKey(id) && docs.get(id).data == null;
    }

    /**
     * The entries in the parent that are not in the trash; with a null parent, all of them.
     */
    private List<Doc> children(String parent) {
        List<Doc> children = new ArrayList<Doc>();
        for (Doc doc : docs.values()) {
            if (!doc.trashed && (parent == null || parent.equals(doc.parent))) {
                children.add(doc);
            }
        }
        return children;
    }

    private void sendFeed(HttpExchange exchange, String base, String path, Map<String, String> query, List<Doc> entries, String collection) throws IOException {
        int start = query.containsKey("start-index") ? Integer.parseInt(query.get("start-index")) : 1;
        int max = query.containsKey("max-results") ? Integer.parseInt(query.get("max-results")) : 100;
        int from = Math.min(start - 1, entries.size());
        int to = Math.min(from + max, entries.size());
        StringBuilder xml = new StringBuilder("<feed xmlns='" + ATOM + "'>");
        link(xml, "http://schemas.google.com/g/2005#resumable-create-media", base + CREATE_SESSION + "/" + collection + "/contents");
        if (to < entries.size()) {
            link(xml, "next", base + path + "?start-index=" + (to + 1) + "&max-results=" + max);
        }
        for (Doc doc : entries.subList(from, to)) {
            xml.append(entry(base, doc));
        }
        send(exchange, 200, "application/atom+xml", xml.append("</feed>").toString());
    }

    private String entry(String base, Doc doc) throws IOException {
        StringBuilder xml = new StringBuilder("<entry xmlns='" + ATOM + "' xmlns:gd='http://schemas.google.com/g/2005'"
                + " xmlns:docs='http://schemas.google.com/docs/2007' gd:etag='" + escape(doc.etag) + "'>");
        xml.append("<title>").append(escape(doc.title)).append("</title>");
        xml.append("<gd:resourceId>").append(doc.id).append("</gd:resourceId>");
        xml.append("<category scheme='http://schemas.google.com/g/2005#kind' term='")
                .append(doc.data == null ? FOLDER : "http://schemas.google.com/docs/2007#file").append("'/>");
        if (doc.trashed) {
            xml.append("<category scheme='http://schemas.google.com/g/2005/labels' term='http://schemas.google.com/g/2005/labels#trashed'/>");
        }
        link(xml, "self", base + FEED + "/" + doc.id);
        if (doc.data == null) {
            link(xml, "http://schemas.google.com/g/2005#resumable-create-media", base + CREATE_SESSION + "/" + doc.id + "/contents");
        } else {
            xml.append("<content type='").append(escape(doc.type)).append("' src='").append(base).append("/download/").append(doc.id).append("'/>");
            xml.append("<gd:quotaBytesUsed>").append(doc.data.length).append("</gd:quotaBytesUsed>");
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(doc.data);
                xml.append("<docs:md5Checksum>").append(String.format("%032x", new BigInteger(1, md5))).append("</docs:md5Checksum>");
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return xml.append("</entry>").toString();
    }

    private static void link(StringBuilder xml, String rel, String href) {
        xml.append("<link rel='").append(escape(rel)).append("' href='").append(escape(href)).append("'/>");
    }

    private String nextId(String prefix) {
        return prefix + (++lastId);
    }

    private static String title(InputStream body) throws Exception {
        return parse(body).getElementsByTagNameNS(ATOM, "title").item(0).getTextContent();
    }

    private static Element parse(InputStream body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(body).getDocumentElement();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type == null ? null : type + "; charset=UTF-8", body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
