package de.seldelia.wwt.logic.ejb.general.unit.cache.sn;

import java.util.List;

public interface UnitSerialNumberCacheRemote {

    /** @return ids of the units with that serial number (IMEI) */
    List<Long> getUnitIds(String serialNumber);
}
