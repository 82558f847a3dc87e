/*
 * Looks up tasks through the management facade to mark them finished and to hand out their
 * resources. Both paths throw a TaskException when the task id is unknown. A download also throws
 * one when the task has no resource with the asked id.
 */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Runs the tasks that the TaskManagementFacade holds. */
public class TaskExecutionFacade implements TaskExecutionFacadeLocal, TaskExecutionFacadeRemote {

    private static final Log log = LogFactory.getLog(TaskExecutionFacade.class);

    private final TaskManagementFacadeRemote managementFacade;

    public TaskExecutionFacade(TaskManagementFacadeRemote managementFacade) {
        this.managementFacade = managementFacade;
    }

    private DatasyncTaskValue getTask(long taskId) throws TaskException {
        DatasyncTaskValue task = managementFacade.getTaskById(taskId);
        if (task == null) {
            throw new TaskException("no task " + taskId);
        }
        return task;
    }

    @Override
    public void finishTask(long taskId, String message) throws TaskException {
        getTask(taskId).setFinished(true);
        log.info("task " + taskId + " finished: " + message);
    }

    @Override
    public DatasyncResourceValue downloadResource(long taskId, long resourceId) throws TaskException {
        // The lock is the management facade itself, the same monitor its synchronized methods use.
        // So this scan never overlaps attachResourceToTask adding to the same list. That holds
        // only when the object passed to the constructor is such a synchronized facade.
        synchronized (managementFacade) {
            for (DatasyncResourceValue resource : getTask(taskId).getResources()) {
                if (resource.getResourceId() == resourceId) {
                    return resource;
                }
            }
        }
        throw new TaskException("task " + taskId + " has no resource " + resourceId);
    }
}
