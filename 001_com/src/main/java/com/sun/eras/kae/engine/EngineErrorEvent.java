package com.sun.eras.kae.engine;

/**
 * Event indicating that this engine got an error when attempting
 * to perform work.
 * 
 */
public class EngineErrorEvent
extends EngineEvent {
    
    private Exception exception = null;

    public EngineErrorEvent(EngineViewAPI source, Exception exception) {
        super(source);
        // The exception is stored as given and may be null.
        this.exception = exception;
    }

    public Exception getException() { return exception; }

    public String toString() {
        StringBuffer buf = new StringBuffer(120 /* slop */);
        buf.append("EngineErrorEvent[");
        // The ",\n" puts the closing "]" on its own line.
        buf.append("exception=").append(exception).append(",\n");
        buf.append("]");
        return buf.toString();
    }
}
