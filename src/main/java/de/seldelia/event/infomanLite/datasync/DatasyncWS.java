/*
 * Serves the bytes of datasync task resources over HTTP GET and records the estimated traffic for
 * the unit that owns the task. The constructor looks up the facades and the assumed MTU once
 * through JNDI. Each download fetches the resource, then loads its task to get the client id, then
 * books traffic before returning the bytes.
 */
package de.seldelia.event.infomanLite.datasync;

import de.seldelia.datasync.ejb.TaskExecutionFacadeLocal;
import de.seldelia.datasync.ejb.TaskManagementFacadeRemote;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.wwt.logic.ejb.dataIn.event.traffic.TrafficMonitoringLocal;
import de.seldelia.wwt.logic.ejb.general.config.ConfigurationLocal;

import javax.ejb.EJBException;
import javax.naming.InitialContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("datasync")
public class DatasyncWS {

    private static final Log               log = LogFactory.getLog(DatasyncWS.class);

    private final TaskExecutionFacadeLocal      executionFacade;

    private final TaskManagementFacadeRemote    managementFacade;

    private final TrafficMonitoringLocal        trafficMonitoring;

    private final int assumedMaxMTU;
    
    /**
     * Any failed lookup or missing configuration value propagates, so the resource cannot be built
     * without these services.
     */
    public DatasyncWS() throws Exception {
        InitialContext context = new InitialContext();
        executionFacade = (TaskExecutionFacadeLocal) context.lookup("datasync/TaskExecutionFacade/local");
        managementFacade = (TaskManagementFacadeRemote) context.lookup("datasync/TaskManagementFacade/remote");
        trafficMonitoring = (TrafficMonitoringLocal) context.lookup("rts/TrafficMonitoring/local");
        ConfigurationLocal configuration = (ConfigurationLocal) context.lookup("rts/Configuration/local");
        assumedMaxMTU = configuration.getInteger("infoman.event.infomanLite.assumedMTU");
    }
    
    @GET
    @Path("/task/{tid}/resource/{rid}")
    public byte[] getResourceContent(@PathParam("tid") long taskId, @PathParam("rid") long resourceId)
            throws Exception {
        log.info("called from here with tid and rid" + taskId + resourceId);
        try {
            DatasyncResourceValue datasyncResourceValue = executionFacade.downloadResource(taskId, resourceId);
            byte[] resource = datasyncResourceValue.getResource();
            DatasyncTaskValue datasyncTaskValue = managementFacade.getTaskById(taskId);
            // The task's client id serves as the unit id, so traffic is booked only after both
            // facade calls succeed.
            addTraffic(datasyncTaskValue.getClientId(), resource.length);
            return resource;
        } catch (EJBException e) {
            // Unwraps the container exception so the caller sees the facade's own failure.
            throw e.getCausedByException();
        }
    }

    /**
     * Same as the two-argument variant; the file name only appears in the log.
     */
    @GET
    @Path("/task/{tid}/resource/{rid}/{fname}")
    public byte[] getResourceContent(@PathParam("tid") long taskId, @PathParam("rid") long resourceId,
            @PathParam("fname") String fileName) throws Exception {
        log.info("called from here with tid and rid" + taskId + resourceId + " " + fileName);
        try {
            DatasyncResourceValue datasyncResourceValue = executionFacade.downloadResource(taskId, resourceId);
            byte[] resource = datasyncResourceValue.getResource();
            DatasyncTaskValue datasyncTaskValue = managementFacade.getTaskById(taskId);
            addTraffic(datasyncTaskValue.getClientId(), resource.length);
            return resource;
        } catch (EJBException e) {
            throw e.getCausedByException();
        }
    }

    // estimates the bytes exchanged with the device, including per-packet protocol overhead
    protected void addTraffic(Long unitId, int resourceLength) {
        int receivedFromDevice = 0;
        int sendToDevice = 0;
        receivedFromDevice += 172;
        sendToDevice += 120;
        receivedFromDevice += 272;
        sendToDevice += 52;
        // Each packet carries assumedMaxMTU minus 52 bytes of payload and always adds one packet,
        // so an empty resource counts as one packet; assumedMaxMTU must exceed 52. With an MTU of
        // 1500 and 3000 bytes, 3000 / 1448 = 2, giving 3 packets.
        int packets = (resourceLength / (assumedMaxMTU - 52)) + 1;
        // The resource goes to the device, so its bytes count as sent, while the device side only
        // gets 52 bytes per packet.
        sendToDevice += ((52 * packets) + resourceLength);
        receivedFromDevice += 52 * packets;
        sendToDevice += 143;
        receivedFromDevice += 52;
        sendToDevice += 52;
        receivedFromDevice += 52;
        // For the 3000-byte example this records 3523 bytes sent and 704 received.
        trafficMonitoring.addTraffic(unitId, sendToDevice, receivedFromDevice);
    }
}
