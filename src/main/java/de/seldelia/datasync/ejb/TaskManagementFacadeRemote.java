package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

public interface TaskManagementFacadeRemote {

    /** @return the task, or null if there is none with that id */
    DatasyncTaskValue getTaskById(long taskId);

    void attachResourceToTask(long taskId, DatasyncResourceValue resource) throws TaskException;
}
