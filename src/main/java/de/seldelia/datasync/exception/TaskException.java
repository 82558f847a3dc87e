package de.seldelia.datasync.exception;

/** Thrown when a datasync task or its resource cannot be found. */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }
}
