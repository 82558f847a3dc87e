/*
 * One resource of a task: an id within its task, a name and its bytes, all set through plain
 * setters.
 */
package de.seldelia.domain.values.datasync;

/** A named resource of a datasync task. */
public class DatasyncResourceValue {

    /**
     * Stays 0 until attachResourceToTask numbers it from 1 within its task.
     */
    private long resourceId;

    private String resourceName;

    private byte[] resource;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public byte[] getResource() {
        return resource;
    }

    public void setResource(byte[] resource) {
        this.resource = resource;
    }
}
