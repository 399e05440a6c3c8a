/*
 * Stand-in for the report backend and the emergency platform: violation reports
 * (api/report/post), disposal records (SmartRF/AddEventDisposalRecordFromAPP.action), the event
 * list and each event's records (ResourceManage/...). Events and their first records come from
 * stubs/data/events.json; what the app sends is kept in memory, in the static lists below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportApi {

    /** One multipart upload: its text parts by name and its file parts in order. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<StubServer.Part> files = new ArrayList<>();

        Upload(List<StubServer.Part> parts) {
            for (StubServer.Part p : parts) {
                if (p.filename != null) {
                    files.add(p);
                } else {
                    fields.put(p.name, p.text());
                }
            }
        }
    }

    /** Violation reports from api/report/post. */
    public static final List<Upload> REPORTS = Collections.synchronizedList(new ArrayList<Upload>());
    /** Disposal records from SmartRF/AddEventDisposalRecordFromAPP.action, field assEventId = event. */
    public static final List<Upload> RECORDS = Collections.synchronizedList(new ArrayList<Upload>());
    /** Field maps from ResourceManage/AddEventLocation.action. */
    public static final List<Map<String, String>> LOCATIONS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void register() {
        StubServer.post("api/report/post", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                REPORTS.add(new Upload(ex.parts()));
                ex.json(result(1, "ok"));
            }
        });

        StubServer.post("SmartRF/AddEventDisposalRecordFromAPP\\.action", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                RECORDS.add(new Upload(ex.parts()));
                ex.json(result(1, "ok"));
            }
        });

        StubServer.get("ResourceManage/QueryAllEventList\\.action", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                String type = ex.query("eventsType");
                JsonArray list = new JsonArray();
                for (JsonElement e : events()) {
                    if (type == null || "-1".equals(type)
                            || type.equals(e.getAsJsonObject().get("eventsType").getAsString())) {
                        list.add(e);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("eventsList", list);
                ex.json(o.toString());
            }
        });

        StubServer.get("ResourceManage/getEventRecord\\.action", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                String eventId = ex.query("eventId");
                JsonObject event = event(eventId);
                JsonArray list = new JsonArray();
                JsonObject stored = StubServer.data("events.json").getAsJsonObject().getAsJsonObject("records");
                if (eventId != null && stored.has(eventId)) {
                    list.addAll(stored.getAsJsonArray(eventId));
                }
                synchronized (RECORDS) {
                    for (Upload r : RECORDS) {
                        if (eventId != null && eventId.equals(r.fields.get("assEventId"))) {
                            String content = r.fields.get("content");
                            JsonObject item = new JsonObject();
                            item.addProperty("recordDetail", content == null || content.isEmpty()
                                    ? r.fields.get("assRecordDetail") : content);
                            item.addProperty("recordTime", r.fields.get("time"));
                            list.add(item);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("eventRecord", event == null ? null : event.get("eventsName"));
                o.add("recordList", list);
                ex.json(StubServer.GSON.toJson(o));
            }
        });

        StubServer.post("ResourceManage/AddEventLocation\\.action", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                LOCATIONS.add(StubServer.parseUrlEncoded(ex.bodyText()));
                ex.json(result(1, "ok"));
            }
        });
    }

    private static JsonArray events() {
        return StubServer.data("events.json").getAsJsonObject().getAsJsonArray("eventsList");
    }

    private static JsonObject event(String eventId) {
        for (JsonElement e : events()) {
            if (e.getAsJsonObject().get("eventsId").getAsString().equals(eventId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }
}
