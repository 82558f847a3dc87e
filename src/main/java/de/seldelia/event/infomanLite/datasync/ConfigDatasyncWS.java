package de.seldelia.event.infomanLite.datasync;

import de.seldelia.datasync.ejb.TaskExecutionFacadeRemote;
import de.seldelia.datasync.ejb.TaskManagementFacadeRemote;
import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.util.rest.RESTUtil;
import de.seldelia.wwt.logic.ejb.dataIn.event.traffic.TrafficMonitoringLocal;
import de.seldelia.wwt.logic.ejb.general.config.ConfigurationLocal;
import de.seldelia.wwt.logic.ejb.general.config.ConfigurationParameterNotFoundException;
import de.seldelia.wwt.logic.ejb.general.infoman.InfomanSetupFacadeLocal;
import de.seldelia.wwt.logic.ejb.general.unit.cache.sn.UnitSerialNumberCacheRemote;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InfomanLite special requirement datasync implementation.
 * Each IEFM sends regularly its system configuration to the server.
 * Additionally there are requirements for IEFM/InfomanLite
 * 1) the communication traffic shall be calculated
 * 2) the current (e.g. last received) configuration shall be stored
 *    InfomanSetup allows only editing => newly generated InfomanSetup
 *
 */
@Path("config")
public class ConfigDatasyncWS {
    
    /** Logging facility */
    private static final Log log = LogFactory.getLog(ConfigDatasyncWS.class);
    
    private static final String CONFIGURATION_RESOURCE_NAME = "configuration.iefm";

    private TaskExecutionFacadeRemote executionFacade;

    private InfomanSetupFacadeLocal   infomanSetupFacade;

    private TrafficMonitoringLocal    trafficMonitoring;

    protected TaskManagementFacadeRemote managementFacade;

    protected UnitSerialNumberCacheRemote  unitSerialNumberCache;

    private int                       assumedMaxMTU;
    
    public ConfigDatasyncWS() throws NamingException, ConfigurationParameterNotFoundException {
        InitialContext context = new InitialContext();
        executionFacade = (TaskExecutionFacadeRemote) context.lookup("datasync/TaskExecutionFacade/remote");
        managementFacade = (TaskManagementFacadeRemote) context.lookup("datasync/TaskManagementFacade/remote");
        unitSerialNumberCache = (UnitSerialNumberCacheRemote) context.lookup("rts/UnitSerialNumberCache/remote");
        infomanSetupFacade = (InfomanSetupFacadeLocal) context.lookup("rts/InfomanSetupFacade/local");
        trafficMonitoring = (TrafficMonitoringLocal) context.lookup("rts/TrafficMonitoring/local");
        ConfigurationLocal configuration = (ConfigurationLocal) context.lookup("rts/Configuration/local");
        assumedMaxMTU = configuration.getInteger("infoman.event.infomanLite.assumedMTU");
    }
    
    ConfigDatasyncWS(Object test) {
    }
    
    // ==============================================================================
    /**
     * Uploads configuration received from IEFM
     * ==== requirements ====
     * 1) if there is an InfomanLiteRequest of task type DATASYNC and job type RESOURCEUPLOAD
     *    store the received configuration as resource to this job
     * 2) calculate the communication traffic 
     * 3) IEFM always requires a configuration response.
     *    store the received configuration also to the current infoman setup value
     *    
     * so this method does:
     * 1) request is always defined as far as getUnitId() ensures that
     * 2) save configuration to DataSync ResourceUpload job if taskId is greater than 0
     * 3) calculate traffic if unitId was determined
     * 4) save configuration to current InfomanSetup if unitID was determined
     *    (will be taken from discovered deviceIMEIs)
     * @param taskId ID of task to send Resource to
     * @param checksum from header field
     * @param deviceIMEI imei from header field
     * @param config received configuration as string
     */
    @PUT
    @Path("/upload/{taskId}")
    @Consumes("text/plain")
    public void upload(@PathParam("taskId") long taskId, @HeaderParam("Lines-CRC-8-Dallas") String checksum,
            @HeaderParam("device-imei") String deviceIMEI, String config) {
        if (checksum == null || checksum.isEmpty()) {
            RESTUtil.throwResponseError(Response.Status.PRECONDITION_FAILED,
                    "<p>IMEI: " + deviceIMEI + " checksum missing</p>", null, null);
        }
        if(log.isTraceEnabled()) {
            log.trace(String.format("Config Upload: taskId:%d IMEI:%s Checksum:%s",
                    taskId,
                    deviceIMEI,
                    checksum));
        }
        
        if (taskId>0L) {
            uploadConfigToDataSyncJob(taskId, config);
        }
        
        Long unitId = getUnitId(taskId, deviceIMEI);
        if (unitId != null) {
            calculateTraffic(config.length(), unitId);
            uploadConfigToCurrentInfomanSetup(unitId, config, checksum);
        }
    }
    
    /**
     * upload configuration to jobs resources if the job exists
     * suppress API call errors by log only
     * @param taskId id of job that requires configuration resource upload
     * @param config configuration data as string
     */
    protected void uploadConfigToDataSyncJob(long taskId, String config) {
        // create resource with value and upload
        try {
            DatasyncResourceValue resource = new DatasyncResourceValue();
            resource.setResourceName(CONFIGURATION_RESOURCE_NAME);
            resource.setResource(config.getBytes());
            managementFacade.attachResourceToTask(taskId, resource);
            executionFacade.finishTask(taskId, null);
        } catch (TaskException ex) {
            log.error("uploadConfigToDataSyncJob() runs into", ex);
        }
    }
    
    /**
     * update current infoman setup with the returnedConfiguration
     * @param unitId id of the unit that returns configuration
     * @param config returned configuration value as string
     * @param checksum ccalculated checksum on returned configuration
     */
    protected void uploadConfigToCurrentInfomanSetup(long unitId, String config, String checksum) {
        infomanSetupFacade.updateConfiguration(unitId, config, "Lines-CRC-8-Dallas", checksum);
    }

    /**
     * get unit id for DATASYNC in following priority order.
     * 1) the given taskId references a task.
     *    this task should have set the unitId as clientId
     * 2) if no task found determine the unit that is generating request by searching
     *    unit ids by device imei.
     * @param taskId taskId of DATASYNC tasks. unitId was set as clientId. 0 if configuration not needed
     * @param imei IMEI as taken from HTTP header
     * @return determined unit Id like specified above, or null if no unit id can be determined.
     */
    protected Long getUnitId(long taskId, String imei) {
        Long unitId = null;
        try {
            DatasyncTaskValue task = managementFacade.getTaskById(taskId);
            if (task != null && task.getClientId() != 0) {
                unitId = task.getClientId();
            } else {
                List<Long> unitIds = unitSerialNumberCache.getUnitIds(imei);
                if (unitIds != null && !unitIds.isEmpty()) {
                    unitId = unitIds.get(0);
                }
            }
        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error(imei + ": getUnitId() runs for taskId:" + taskId + " into", ex);
            }
        }
        return unitId;
    }

    /**
     * calculate the communications traffic, including the estimated
     * protocol overhead per packet, and record it for the unit.
     * @param configLength number of bytes the response required for the configuration
     * @param unitId Id of unit that is generating the traffic.
     */
    protected void calculateTraffic(int configLength, Long unitId) {
        int receivedFromDevice = 0;
        int sendToDevice = 0;
        receivedFromDevice += 172;
        sendToDevice += 120;
        receivedFromDevice += 272;
        sendToDevice += 52;
        int packets = (configLength / (assumedMaxMTU - 52)) + 1;
        receivedFromDevice += ((52 * packets) + configLength);
        sendToDevice += 52 * packets;
        sendToDevice += 143;
        receivedFromDevice += 52;
        sendToDevice += 52;
        receivedFromDevice += 52;
        trafficMonitoring.addTraffic(unitId, sendToDevice, receivedFromDevice);
    }
}
