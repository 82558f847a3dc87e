/*
 * Starts the server once on a free port for all tests and calls it over HTTP. The calls upload a
 * configuration, download resources by two paths, check error statuses and check how a unit is
 * chosen. All tests share one server and its in-memory tasks.
 */
package de.seldelia.event.infomanLite.datasync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.seldelia.wwt.logic.ejb.dataIn.event.traffic.TrafficMonitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatasyncServerTest {

    private static final String IMEI_101 = "356938035643809";

    private static final String IMEI_102 = "490154203237518";

    private static HttpServer server;

    private static WebTarget target;

    @BeforeClass
    public static void start() throws Exception {
        server = DatasyncServer.start(0);
        // Port 0 lets the system choose, so the client reads the actual port back from the server.
        target = ClientBuilder.newClient().target("http://localhost:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static Response upload(long taskId, String checksum) {
        // A null checksum makes the JAX-RS client leave that header out.
        return target.path("config/upload/" + taskId).request().header("Lines-CRC-8-Dallas", checksum)
                .header("device-imei", IMEI_102).put(Entity.text("key=value\n"));
    }

    @Test
    public void uploadToTaskThenDownloadByBothRoutes() {
        // The first resource attached to task 1 gets id 1, which is why both download paths below
        // ask for resource 1.
        assertEquals(204, upload(1, "5A").getStatus());
        for (String path : new String[] {"datasync/task/1/resource/1", "datasync/task/1/resource/1/configuration.iefm"}) {
            assertArrayEquals("key=value\n".getBytes(), target.path(path).request().get(byte[].class));
        }
    }

    @Test
    public void downloadIsCountedAsSentToDevice() throws Exception {
        List<String> lines = new ArrayList<>();
        // Collects messages logged through java.util.logging under TrafficMonitoring's class name,
        // so the test can compare the exact log line.
        Logger logger = Logger.getLogger(TrafficMonitoring.class.getName());
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { lines.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        new DatasyncWS().addTraffic(999L, 10);
        assertEquals("[unit 999: traffic sent 429, received 600 bytes]", lines.toString());
    }

    @Test
    public void missingChecksumIsRefused() {
        // Uploads without the checksum header and expects 412, with the device IMEI named in the
        // response body.
        Response response = upload(0, null);
        assertEquals(412, response.getStatus());
        assertTrue(response.readEntity(String.class).contains(IMEI_102));
    }

    @Test
    public void unknownResourceOrTaskIsAnError() {
        // Both an unknown resource of a known task and an unknown task are expected to answer 500.
        assertEquals(500, target.path("datasync/task/1/resource/99").request().get().getStatus());
        assertEquals(500, target.path("datasync/task/99/resource/1").request().get().getStatus());
    }

    @Test
    public void unitIsTaskClientBeforeImei() throws Exception {
        ConfigDatasyncWS ws = new ConfigDatasyncWS();
        // Task 1 resolves to unit 101 though the IMEI belongs to 102, so a task's client wins over
        // the IMEI. Task 0 falls back to the IMEI lookup, and an unknown IMEI gives null.
        assertEquals(Long.valueOf(101), ws.getUnitId(1, IMEI_102));
        assertEquals(Long.valueOf(102), ws.getUnitId(2, IMEI_102));
        assertEquals(Long.valueOf(101), ws.getUnitId(0, IMEI_101));
        assertNull(ws.getUnitId(0, "000000000000000"));
    }
}
