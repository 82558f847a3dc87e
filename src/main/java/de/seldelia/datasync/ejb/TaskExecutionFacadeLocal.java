/*
 * Local view of the execution facade that offers only the resource download.
 */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;

public interface TaskExecutionFacadeLocal {

    DatasyncResourceValue downloadResource(long taskId, long resourceId) throws TaskException;
}
