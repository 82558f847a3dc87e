/*
 * Loads units.properties once at construction and answers which unit ids carry a given serial
 * number.
 */
package de.seldelia.wwt.logic.ejb.general.unit.cache.sn;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Serial numbers (IMEIs) of the units of units.properties (unitId=IMEI). */
public class UnitSerialNumberCache implements UnitSerialNumberCacheRemote {

    private static final Log log = LogFactory.getLog(UnitSerialNumberCache.class);

    private final Properties units = new Properties();

    public UnitSerialNumberCache() throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/units.properties")) {
            units.load(in);
        }
    }

    @Override
    public List<Long> getUnitIds(String serialNumber) {
        List<Long> unitIds = new ArrayList<>();
        for (String unitId : units.stringPropertyNames()) {
            if (units.getProperty(unitId).trim().equals(serialNumber)) {
                unitIds.add(Long.valueOf(unitId.trim()));
            }
        }
        log.info("serial number " + serialNumber + ": units " + unitIds);
        return unitIds;
    }
}
