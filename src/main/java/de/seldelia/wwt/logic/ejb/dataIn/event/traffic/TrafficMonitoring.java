package de.seldelia.wwt.logic.ejb.dataIn.event.traffic;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Running totals of the bytes sent to and received from each unit. */
public class TrafficMonitoring implements TrafficMonitoringLocal {

    private static final Log log = LogFactory.getLog(TrafficMonitoring.class);

    /** unit id to {sent, received} */
    private final Map<Long, long[]> totals = new HashMap<>();

    @Override
    public synchronized void addTraffic(Long unitId, int sendToDevice, int receivedFromDevice) {
        long[] total = totals.computeIfAbsent(unitId, id -> new long[2]);
        total[0] += sendToDevice;
        total[1] += receivedFromDevice;
        log.info("unit " + unitId + ": traffic sent " + total[0] + ", received " + total[1] + " bytes");
    }
}
