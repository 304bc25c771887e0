package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.patch.PatchFactContext;
import com.sun.eras.kae.facts.rfa.FactAnalyzerContext;
import com.sun.eras.kae.io.loaders.KCELoaderContext;
import com.sun.eras.kae.kpl.PredicateContext;

import java.util.Vector;

/**
 * The Interface KCEEngine.<br>
 * 
 */
public interface KCEEngine extends FactAnalyzerContext,
        KCECheckCALContext, PatchFactContext, PredicateContext {

    /**
     * Extends the fact-analysis, CAL, patch and predicate contexts, so one engine object can be
     * passed wherever any of them is expected.
     */
    public FactManager getFactManager();

    /**
     * Inits the checkRunning from check results impl.
     */
    public void init_checkRunning_from_CheckResultsKCEImpl();

    /**
     * Sets the checkRunning up from check results impl.
     * 
     * @param checkRunning
     *                The check.
     */
    public void setup_checkRunning_from_CheckResultsKCEImpl(final KCECheck checkRunning);

    /**
     * Tear down checkRunning from check results impl.
     * 
     * @param checkRunning
     *                The checkRunning.
     */
    public void tearDown_checkRunning_from_CheckResultsKCEImpl(final KCECheck checkRunning);

    /**
     * Adds the failures.
     * 
     * @param failures
     *                The failures.
     */
    public void addFailures(final CheckFailuresMap failures);

    /**
     * Gets the failures map.
     * 
     * @return the check failures map
     */
    public CheckFailuresMap getFailuresMap();

    /**
     * Gets the check running id.
     * 
     * @return Id of the current check we are running.
     */
    public String checkRunningId();

    /**
     * Adds the check note.
     * 
     * @param note
     *                The note.
     */
    public void addCheckNote(final String note);

    /**
     * Gets the check notes.
     * 
     * @return List of check notes.
     */
    public Vector getCheckNotes();

    /**
     * Log.
     * 
     * @param category
     *                The category.
     * @param tag
     *                The tag.
     * @param message
     *                The message.
     * @param continued
     *                The flag that leaves the line open.
     */
    public void log(final int category, final String tag,
            final String message, final boolean continued);

    /**
     * Log exception.
     * 
     * @param category
     *                The category.
     * @param tag
     *                The tag.
     * @param exception
     *                The exception.
     */
    public void logException(final int category, final String tag,
            final Exception exception);

    public KCELoaderContext getKCELoaderContext();
}
