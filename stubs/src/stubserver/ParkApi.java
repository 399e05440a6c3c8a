/*
 * Stand-in server, parking part (stands in for the city parking service's free-space query).
 * GYJC_ParkManager/parkSpace/getSpaces.do answers the lots of stubs/data/parks.json, each with
 * name, address, location and its free and total spaces, as a JSON array. The lots are kept in
 * memory; queries counts the calls.
 */
package stubserver;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ParkApi {

    public static JsonArray lots;
    public static final AtomicInteger queries = new AtomicInteger();

    public static void register() {
        lots = StubServer.data("parks.json").getAsJsonArray();
        StubServer.get("GYJC_ParkManager/parkSpace/getSpaces\\.do", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                queries.incrementAndGet();
                ex.json(lots);
            }
        });
    }
}
