/*
 * Builds one task per entry of tasks.properties at construction and keeps them in a map from task
 * id to task. Resources are attached to tasks later. Reads and attaches synchronize on the facade,
 * and TaskExecutionFacade locks the same object while it scans a task's resources.
 */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Keeps the datasync tasks of tasks.properties (taskId=clientId) in memory. */
public class TaskManagementFacade implements TaskManagementFacadeRemote {

    private static final Log log = LogFactory.getLog(TaskManagementFacade.class);

    private final Map<Long, DatasyncTaskValue> tasks = new HashMap<>();

    public TaskManagementFacade() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/tasks.properties")) {
            properties.load(in);
        }
        for (String taskId : properties.stringPropertyNames()) {
            DatasyncTaskValue task = new DatasyncTaskValue();
            task.setClientId(Long.parseLong(properties.getProperty(taskId).trim()));
            tasks.put(Long.valueOf(taskId.trim()), task);
        }
    }

    @Override
    public synchronized DatasyncTaskValue getTaskById(long taskId) {
        return tasks.get(taskId);
    }

    @Override
    public synchronized void attachResourceToTask(long taskId, DatasyncResourceValue resource)
            throws TaskException {
        DatasyncTaskValue task = tasks.get(taskId);
        if (task == null) {
            throw new TaskException("no task " + taskId);
        }
        List<DatasyncResourceValue> resources = task.getResources();
        // Ids count from 1 within each task, so a task already holding two resources gives the
        // next one id 3. The log line reads the byte length, so the bytes must be set before
        // attaching.
        resource.setResourceId(resources.size() + 1);
        resources.add(resource);
        log.info("task " + taskId + ": attached resource " + resource.getResourceId() + " "
                + resource.getResourceName() + " (" + resource.getResource().length + " bytes)");
    }
}
