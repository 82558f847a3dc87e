/*
 * Local view that stores a unit's configuration together with its checksum.
 */
package de.seldelia.wwt.logic.ejb.general.infoman;

public interface InfomanSetupFacadeLocal {

    void updateConfiguration(long unitId, String configuration, String checksumType, String checksum);
}
