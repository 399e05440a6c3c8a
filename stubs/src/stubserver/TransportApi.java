/*
 * Stand-in for the train ticket and flight line query service: answers
 * train/tickets/queryByStationToStation and flight/line/query with the rows of
 * stubs/data/trains.json and stubs/data/flights.json for the start and end city names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class TransportApi {

    /** The last query the app sent: path, key, start and end. */
    public static volatile String lastPath;
    public static volatile String lastKey;
    public static volatile String lastStart;
    public static volatile String lastEnd;

    public static void register() {
        StubServer.get("train/tickets/queryByStationToStation", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                ex.json(query(ex, "trains.json"));
            }
        });
        StubServer.get("flight/line/query", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                ex.json(query(ex, "flights.json"));
            }
        });
    }

    private static JsonObject query(StubServer.Exchange ex, String file) {
        lastPath = ex.http.getRequestURI().getPath();
        lastKey = ex.query("key");
        lastStart = ex.query("start");
        lastEnd = ex.query("end");
        JsonObject reply = new JsonObject();
        for (JsonElement e : StubServer.data(file).getAsJsonArray()) {
            JsonObject route = e.getAsJsonObject();
            if (route.get("start").getAsString().equals(lastStart) && route.get("end").getAsString().equals(lastEnd)) {
                reply.addProperty("msg", "success");
                reply.add("result", route.get("result"));
                return reply;
            }
        }
        reply.addProperty("msg", "查询不到相关信息");
        reply.add("result", new JsonArray());
        return reply;
    }
}
