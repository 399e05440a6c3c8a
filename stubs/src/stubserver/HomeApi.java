/*
 * Stand-in server, home screen part: the app's version check (api/version, from
 * stubs/data/version.json), the device report (api/app/report) and the LeanCloud feedback
 * stand-in's api/feedback. Reports and feedback are kept in memory.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeApi {
    private static final String[] REPORT_FIELDS = {"uuid", "longitude", "latitude", "province", "city", "device", "screen", "os", "phone"};

    /** The version the server offers; read from version.json at start. */
    public static JsonObject version;
    /** Every api/app/report received, field name to value. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Every feedback text received. */
    public static final List<String> feedbacks = new CopyOnWriteArrayList<>();

    static void register() {
        version = StubServer.data("version.json").getAsJsonObject();
        StubServer.get("api/version", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                ex.json(version);
            }
        });
        StubServer.post("api/app/report", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Map<String, String> report = new LinkedHashMap<>();
                for (String field : REPORT_FIELDS) {
                    report.put(field, ex.form(field));
                }
                reports.add(report);
                ex.json(result(1, "ok"));
            }
        });
        StubServer.post("api/feedback", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                String content = ex.form("content");
                if (content == null || content.isEmpty()) {
                    ex.json(result(-1, "empty feedback"));
                    return;
                }
                feedbacks.add(content);
                ex.json(result(1, "ok"));
            }
        });
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
