package de.seldelia.domain.values.datasync;

import java.util.ArrayList;
import java.util.List;

/** A datasync task of a client unit. */
public class DatasyncTaskValue {

    /** id of the unit the task is for, 0 if none */
    private long clientId;

    private final List<DatasyncResourceValue> resources = new ArrayList<>();

    private boolean finished;

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public List<DatasyncResourceValue> getResources() {
        return resources;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
