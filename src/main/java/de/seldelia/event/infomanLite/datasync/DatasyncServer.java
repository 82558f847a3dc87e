/*
 * Wires the in-memory beans together and starts an HTTP server for the two web service classes.
 * start creates one management facade and hands it to the execution facade, so tasks and resources
 * are shared between them. All beans go into one global naming context under their JNDI names
 * before the server is created, so they are bound by the time any request arrives.
 */
package de.seldelia.event.infomanLite.datasync;

import de.seldelia.datasync.ejb.TaskExecutionFacade;
import de.seldelia.datasync.ejb.TaskManagementFacade;
import de.seldelia.wwt.logic.ejb.dataIn.event.traffic.TrafficMonitoring;
import de.seldelia.wwt.logic.ejb.general.config.Configuration;
import de.seldelia.wwt.logic.ejb.general.infoman.InfomanSetupFacade;
import de.seldelia.wwt.logic.ejb.general.unit.cache.sn.UnitSerialNumberCache;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xbean.naming.context.ImmutableContext;
import org.apache.xbean.naming.global.GlobalContextManager;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/** Binds the beans under their JNDI names and serves the datasync web services. */
public class DatasyncServer {

    private static final Log log = LogFactory.getLog(DatasyncServer.class);

    public static void main(String[] args) throws Exception {
        // The first argument is the port. Without one the server uses 8080, and a non-numeric
        // argument throws NumberFormatException.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** @param port port on localhost, 0 for any free one */
    public static HttpServer start(int port) throws Exception {
        TaskManagementFacade managementFacade = new TaskManagementFacade();
        TaskExecutionFacade executionFacade = new TaskExecutionFacade(managementFacade);
        Map<String, Object> beans = new HashMap<>();
        // The local and remote names both bind the same instance, so either lookup sees the same
        // tasks.
        beans.put("datasync/TaskExecutionFacade/local", executionFacade);
        beans.put("datasync/TaskExecutionFacade/remote", executionFacade);
        beans.put("datasync/TaskManagementFacade/remote", managementFacade);
        beans.put("rts/InfomanSetupFacade/local", new InfomanSetupFacade());
        beans.put("rts/TrafficMonitoring/local", new TrafficMonitoring());
        beans.put("rts/Configuration/local", new Configuration());
        beans.put("rts/UnitSerialNumberCache/remote", new UnitSerialNumberCache());
        GlobalContextManager.setGlobalContext(new ImmutableContext(beans));
        // The Jersey factory starts the server as it creates it. With port 0 the system picks a
        // free port, and the log line reads the real port from the bound address.
        HttpServer server = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"),
                new ResourceConfig(ConfigDatasyncWS.class, DatasyncWS.class));
        log.info("serving on http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }
}
