/*
 * Implements each EngineListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package com.sun.eras.kae.engine;

public class AbstractEngineListener implements EngineListener {
    public void checkListStarted(CheckListStartedEvent ev) { }
    public void checkStarted(CheckStartedEvent ev) { }
    public void checkFinished(CheckFinishedEvent ev) { }
    public void checkListFinished(CheckListFinishedEvent ev) { }
    public void engineError(EngineErrorEvent ev) { }
}
