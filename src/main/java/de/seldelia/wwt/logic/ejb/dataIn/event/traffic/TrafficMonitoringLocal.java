/*
 * Local view of the per-unit traffic totals, taking bytes sent and received.
 */
package de.seldelia.wwt.logic.ejb.dataIn.event.traffic;

public interface TrafficMonitoringLocal {

    void addTraffic(Long unitId, int sendToDevice, int receivedFromDevice);
}
