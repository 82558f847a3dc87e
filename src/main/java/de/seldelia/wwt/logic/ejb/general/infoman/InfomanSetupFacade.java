package de.seldelia.wwt.logic.ejb.general.infoman;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The current infoman setup of each unit: its last received configuration. */
public class InfomanSetupFacade implements InfomanSetupFacadeLocal {

    private static final Log log = LogFactory.getLog(InfomanSetupFacade.class);

    /** unit id to {configuration, checksum type, checksum} */
    private final Map<Long, String[]> setups = new HashMap<>();

    @Override
    public synchronized void updateConfiguration(long unitId, String configuration, String checksumType,
            String checksum) {
        setups.put(unitId, new String[] {configuration, checksumType, checksum});
        log.info("unit " + unitId + ": configuration of " + configuration.length() + " chars stored, "
                + checksumType + " " + checksum);
    }
}
