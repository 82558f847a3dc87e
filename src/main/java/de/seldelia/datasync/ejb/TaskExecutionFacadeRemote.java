/*
 * Remote view of the execution facade that offers only marking tasks finished.
 */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;

public interface TaskExecutionFacadeRemote {

    void finishTask(long taskId, String message) throws TaskException;
}
