/*
 * Stand-in for the news part of the app's backend: news lists by type (1-3 news, 4-10 knowledge,
 * 11 notices, some of them for one phone only), banners, the newest items, title search, the
 * article pages, the instructions page and the cover images. Items come from stubs/data/news.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class NewsServerApi {
    static final int PAGE_SIZE = 10;

    /** What the app sent last: the phone of a notice list request and the search keyword. */
    public static volatile String lastNoticePhone;
    public static volatile String lastSearchKey;
    /**
     * While system property stub.news.down is "true" the news paths answer 503, as a server that
     * cannot be reached (a property, so a test in another Robolectric sandbox reaches it too).
     */

    private static List<JsonObject> items;

    public static void register() {
        items = new ArrayList<>();
        for (JsonElement e : StubServer.data("news.json").getAsJsonObject().getAsJsonArray("news")) {
            items.add(e.getAsJsonObject());
        }
        // Newest first.
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(b.get("date").getAsString()), Long.parseLong(a.get("date").getAsString()));
            }
        });

        StubServer.get("api/banner/list/(\\d+)", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (refused(ex)) {
                    return;
                }
                JsonArray banner = new JsonArray();
                for (JsonObject item : ofType(Integer.parseInt(ex.group(1)), null)) {
                    if (banner.size() == 3) {
                        break;
                    }
                    JsonObject b = new JsonObject();
                    b.addProperty("id", item.get("id").getAsInt());
                    b.addProperty("type", item.get("type").getAsInt());
                    b.addProperty("title", item.get("title").getAsString());
                    b.addProperty("cover", absolute(ex, item.get("cover").getAsString()));
                    banner.add(b);
                }
                JsonObject o = new JsonObject();
                o.add("banner", banner);
                ex.json(o.toString());
            }
        });
        StubServer.get("api/lastest/list", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (refused(ex)) {
                    return;
                }
                JsonArray rows = new JsonArray();
                for (JsonObject item : items) {
                    if (rows.size() == 5) {
                        break;
                    }
                    if (!item.has("phone")) {
                        rows.add(view(ex, item));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("rows", rows);
                ex.json(o.toString());
            }
        });
        StubServer.get("api/news/list/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (refused(ex)) {
                    return;
                }
                int type = Integer.parseInt(ex.group(1));
                String phone = ex.query("phone");
                if (type == 11) {
                    lastNoticePhone = phone;
                }
                page(ex, ofType(type, phone), Integer.parseInt(ex.group(2)));
            }
        });
        StubServer.post("api/news/search/(\\d+)", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (refused(ex)) {
                    return;
                }
                String key = ex.form("key");
                lastSearchKey = key;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject item : items) {
                    if (key != null && !item.has("phone") && item.get("title").getAsString().contains(key)) {
                        found.add(item);
                    }
                }
                page(ex, found, Integer.parseInt(ex.group(1)));
            }
        });
        StubServer.get("api/news/(\\d+)", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (refused(ex)) {
                    return;
                }
                int id = Integer.parseInt(ex.group(1));
                for (JsonObject item : items) {
                    if (item.get("id").getAsInt() == id) {
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(item.get("date").getAsString()));
                        ex.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + item.get("title").getAsString()
                                + "</title></head><body><h3>" + item.get("title").getAsString() + "</h3><p>"
                                + item.get("author").getAsString() + " " + date + "</p><p>"
                                + item.get("body").getAsString() + "</p></body></html>");
                        return;
                    }
                }
                ex.status(404, "no news " + id);
            }
        });
        StubServer.get("res/introduction/introduction.html", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                ex.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>使用说明</title></head>"
                        + "<body><h3>使用说明</h3><p>使用说明的内容在此页显示。</p></body></html>");
            }
        });
        StubServer.get("res/cover/(\\d+)\\.png", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                byte[] png = png(96, 64, Integer.parseInt(ex.group(1)) * 0x2F4D7B & 0xFFFFFF);
                ex.http.getResponseHeaders().set("Content-Type", "image/png");
                ex.http.sendResponseHeaders(200, png.length);
                OutputStream os = ex.http.getResponseBody();
                os.write(png);
                os.close();
            }
        });
    }

    private static boolean refused(StubServer.Exchange ex) throws IOException {
        boolean down = Boolean.getBoolean("stub.news.down");
        if (down) {
            ex.status(503, "unavailable");
        }
        return down;
    }

    /** Items of a type, newest first; notices (11) with a phone only for that phone. */
    private static List<JsonObject> ofType(int type, String phone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("type").getAsInt() == type
                    && (!item.has("phone") || item.get("phone").getAsString().equals(phone))) {
                list.add(item);
            }
        }
        return list;
    }

    private static void page(StubServer.Exchange ex, List<JsonObject> list, int page) throws IOException {
        JsonArray news = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) {
            news.add(view(ex, list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("news", news);
        ex.json(o.toString());
    }

    /** An item as the lists give it; knowledge covers (types 4-10) stay relative to the base. */
    private static JsonObject view(StubServer.Exchange ex, JsonObject item) {
        int type = item.get("type").getAsInt();
        String cover = item.get("cover").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", item.get("id").getAsInt());
        o.addProperty("type", type);
        o.addProperty("title", item.get("title").getAsString());
        o.addProperty("author", item.get("author").getAsString());
        o.addProperty("date", item.get("date").getAsString());
        o.addProperty("cover", type >= 4 && type <= 10 ? cover : absolute(ex, cover));
        return o;
    }

    /** The URL of a path on this server as the app reached it. */
    private static String absolute(StubServer.Exchange ex, String path) {
        return "http://" + ex.http.getRequestHeaders().getFirst("Host") + "/" + path;
    }

    /** A w x h PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = new byte[13];
        int[] head = {w, h};
        for (int i = 0; i < 2; i++) {
            ihdr[i * 4] = (byte) (head[i] >> 24);
            ihdr[i * 4 + 1] = (byte) (head[i] >> 16);
            ihdr[i * 4 + 2] = (byte) (head[i] >> 8);
            ihdr[i * 4 + 3] = (byte) head[i];
        }
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }
}
