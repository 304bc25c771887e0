package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.KPLException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An embedded class used by the KCE to represent information about an
 * individual check.  This class ultimately provides interfaces to allow 
 * scope for the check to be calculated, and for the status of the check to be
 * determined.
 */
public class KCECheck implements Serializable {
    /**
     * Serializable. The transient fields are null after deserialization, and createTransient must
     * run before execute, because setHostIdVariables writes into variables.
     */
    private static final long serialVersionUID = 2937894422810746644L;

    private String checkId;

    private KCECheckKPL applicability;
    private KCECheckKPL conditions;
    private KCECheckCAL execution;
    private KCECheckCAL severity;
    private KCECheckCAL analysis;
    private KCECheckCAL recommendations;
    private KCECheckKPL recommendationFacts;

    /* Transient information */

    private transient CheckFailuresMap failures;
    private transient Hashtable bindings;
    private transient Vector noteList;
    private transient Hashtable variables;

    /**
     * Constructs a KCECheck instance.
     */
    public KCECheck() {
        this.create(null);
    }

    /**
     * Constructs a KCECheck instance with the supplied ID.
     *
     * @param checkID the supplied ID.
     */
    public KCECheck(String checkID) {
        this.create(checkID);
    }

    /**
     * Get the analysis for the check.
     *
     * @param engine the KCEEngine instance.
     * @return the analysis.
     */
    String getAnalysis(KCEEngine engine) throws TranslationException, EngineException {
        if (analysis == null) {
            return null;
        }
        return this.analysis.execute(engine, bindings, variables);
    }

    /**
     * Test if the check is applicable to provided context (<code>InputSourceVector</code>).
     *
     * @param engine the KCEEngine instance.
     * @return true if check is applicable.
     */
    boolean isApplicable(KCEEngine engine) throws KPLException {
        
        int srcsSize = engine.getFactManager().inputSources().size();
        // Note the negation: this is true when no section refers to multi-host variables. With
        // more than one input source, such a check is reported not applicable.
        boolean noMultipleHostId = !this.isMultipleHostId();
        
        if ((srcsSize > 1) && (noMultipleHostId)) {
            return false;
        }
        
        //If applicability is null, then it doesn't matter.
        if (this.applicability == null) {
            return true;
        }
        try {
            return this.applicability.execute(engine, bindings, variables);
        } catch (EngineTerminateException e) {
            String message = e.getNotes();
            this.addNote(this.id() + ": " + message);
            return false;
        } catch (KPLException kplEx) {
            throw kplEx;
        }
    }

    /**
     * Test if the supplied context (<code>InputSourceVector</code>) indicates
     * a condition problem exists.
     *
     * @param engine the KCEEngine instance.
     * @return true if allowable.
     */
    boolean meetsConditions(KCEEngine engine) throws KPLException {
        //If conditions is null, then it doesn't matter.
        if (this.conditions == null) {
            return true;
        }
        try {
            return this.conditions.execute(engine, bindings, variables);
        } catch (EngineTerminateException e) {
            String message = e.getNotes();
            this.addNote(this.id() + ": " + message);
            return false;
        } catch (KPLException kplEx) {
            throw kplEx;
        }
    }

    /**
     * Get the execution text string.
     *
     * @param engine the KCEEngine instance.
     */
    String getExecution(KCEEngine engine) throws TranslationException, EngineException {
        String retValue = null;
        if (this.execution != null) {
            retValue = this.execution.execute(engine, bindings, variables);
        } 
        // Null is returned only when there is neither execution text nor a note. Otherwise a null
        // text becomes "" with the note lines appended.
        if ((retValue == null) && (this.noteList == null || noteList.size() <= 0)) { 
            retValue = null;
        } else {
            retValue = this.withNoteLines(retValue);
        }
        
        return retValue;
    }

    /**
     * Append the noteList contents to the supplied text.
     *
     * @param text the base text.
     * @return the text with note lines appended.
     */
    String withNoteLines(String text) {
        // Every note, empty or not, is followed by a newline, and no separator is put before the
        // first note. Example: text "A" with notes "x" and "" gives "Ax\n\n".
        String retValue = text;
        String note = "";
        if (this.noteList != null && this.noteList.size() > 0) {
            if (text == null) {
                text = "";
            }
            for (int i=0; i < this.noteList.size(); i++) {
                note = (String)this.noteList.elementAt(i);
                if (note != null && !note.equals("")) {
                    text += note;
                }
                text += "\n";
            }
            retValue = text;
        }
        return retValue;
    }

    /**
     * Get the recommendation for the check.
     *
     * @param engine the KCEEngine instance.
     */
    String getRecommendations(KCEEngine engine) throws TranslationException, EngineException {
        if (this.recommendations == null) {
            return null;
        }
        return this.recommendations.execute(engine, bindings, variables);

    }

    /**
     * Run the recommendation Facts.
     *
     * @param engine the KCEEngine instance.
     * @return the result of the recommendation facts, or true if there are
     *         none or they fail.
     */
    boolean runRecommendationFacts(KCEEngine engine) {
        // Missing facts and any exception both yield true. execute ignores the returned value.
        if (this.recommendationFacts == null) {
            return true;
        }
        try {
            return this.recommendationFacts.execute(engine, bindings, variables);
        } catch (Exception e) {
            return true;
        }
        
    }

    /**
     * Get the severity for the check.
     *
     * @param engine the KCEEngine instance.
     */
    String getSeverity(KCEEngine engine) throws TranslationException, EngineException {
        if (this.severity == null) {
            // Placeholder text, so a check without a severity section never reports null.
            return "<No severity provided>";
        }
        return this.severity.execute(engine, bindings, variables);
    }

    /**
     * Add the supplied failures to the current list of failures.
     *
     * @param failures the failures to add.
     */
    public void addFailures(CheckFailuresMap failures) {
        if (this.failures == null) {
            this.failures = new CheckFailuresMap();
        }
        this.failures.addFailures(failures);
    }

    /**
     * Add the supplied note to the list of notes.
     *
     * @param note the note to append.
     */
    public void addNote(String note) {
        if (note == null) {
            // A null note is stored as "", which still adds a blank line in withNoteLines.
            note = "";
        }
        if (this.noteList == null) {
            this.noteList = new Vector();
        }
        this.noteList.add(note);
    }

    /**
     * Append the noteList Vector to the existing contents.
     *
     * @param notes the note list to append.
     */
    public void appendNotes(Vector notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }
        if (this.noteList == null) {
            this.noteList = new Vector();
        }
        this.noteList.addAll(notes);
    }

    /**
     * Re-create the check given the supplied check ID.
     *
     * @param checkID the supplied ID.
     */
    public void create(String checkID) {
        // A null or empty ID is stored as "UNKNOWN".
        if (checkID == null || checkID.equals("")) {
            checkID = "UNKNOWN";
        }
        this.checkId = checkID;
        this.applicability = null;
        this.conditions = null;
        this.execution = null;
        this.severity = null;
        this.analysis = null;
        this.recommendations = null;
        this.recommendationFacts = null;

        // Resets all sections and per-run state. Variables set earlier are discarded.
        this.bindings = new Hashtable();
        this.variables = new Hashtable();
        this.failures = null;
        this.noteList = new Vector();
    }

    /**
     * Create the transient portion of the check.
     */
    public void createTransient() {
        // Resets only the per-run state and leaves the KPL and CAL sections intact.
        this.bindings = new Hashtable();
        this.variables = new Hashtable();
        this.failures = null;
        this.noteList = new Vector();
    }

    /**
     * Run the check, generating a KCECheckResults instance.
     *
     * @param engine the supplied KCEEngine instance.
     * @param applyChecksOnly if true only the applicability is tested.
     * @param resultOption indicates what results are desired for execution
     */
    public KCECheckResults execute(KCEEngine engine, boolean applyChecksOnly, boolean resultOption) throws EngineException {
        KCECheckResults results = new KCECheckResultsImpl();
        return this.execute(results, engine, applyChecksOnly, resultOption);
    }

    /**
     * Run the check, combining the generated KCECheckResults instance with the
     * supplied results.
     *
     * @param result the supplied execution results.
     * @param engine the supplied KCEEngine instance.
     * @param applyChecksOnly if true only the applicability is tested.
     * @param resultOption indicates what results are desired for execution
     */
    public KCECheckResults execute(KCECheckResults result, KCEEngine engine, boolean applyChecksOnly, boolean resultOption) throws EngineException  {
        // Bindings, notes and failures start fresh on each run. Variables are kept, and only the
        // host-id entries are overwritten.
        this.bindings = new Hashtable();
        this.noteList = new Vector();
        this.setHostIdVariables(engine.getFactManager().inputSources());
        this.failures = null;
        boolean applicable = false;
        boolean executed = false;

        // When applyChecksOnly is false and resultOption is true, the applicability pass is
        // skipped and conditions run directly.
        if (applyChecksOnly || !resultOption) {

            // Applicability pass; conditions follow only if applicable.
            engine.log(KCELogger.APPLICABILITY_INFO,
                       "",
                       "Executing " + this.id() + " applicabilities" + (applyChecksOnly ? " only:" : ":"),
                       false);
            try {
                applicable = this.isApplicable(engine);
                result.setApplicable(applicable);
                // Execution text is evaluated here so that notes added by a terminated
                // applicability appear in the result even when the check is not applicable.
                String exex = KCECheckCAL.makeOneLine(this.getExecution(engine));
                if ((exex != null) && !exex.equals("")) {
                    result.setExecution(exex);
                    engine.log(KCELogger.EXECUTION_INFO,
                               "",
                               "Execution: " + exex,
                               false);
                }
                if (applicable) {
                    engine.log(KCELogger.APPLICABILITY_TRUE | KCELogger.APPLICABILITY_INFO,
                               "",
                               "Check " + this.id() + " is applicable.",
                               false);
                } else {
                    engine.log(KCELogger.APPLICABILITY_INFO,
                               "",
                               "Check " + this.id() + " is not applicable.",
                               false);
                }
            } catch (Exception exc) {
                // Any failure in this pass ends the run with the result marked as excepted.
                this.reportException(engine, KCELogger.CONDITIONS_ERRORS, "applicability", result,exc);
                return result;
            }
            if (!applicable || applyChecksOnly) {
                return result;
            }
        }

        engine.log(KCELogger.CONDITIONS_INFO,
                   "",
                   "Executing " + this.id() + " conditions:",
                   false);
        try {
            executed = this.meetsConditions(engine);
            result.setExecuted(executed);
            if (executed) {
                engine.log(KCELogger.CONDITIONS_FIRED | KCELogger.CONDITIONS_INFO,
                           "",
                           "Check " + this.id() + " indicates a problem exists.",
                           false);
            } else {
                engine.log(KCELogger.CONDITIONS_INFO,
                           "",
                           "Check " + this.id() + " indicates no problem found.",
                           false);
            }
        } catch (Exception exc) {
            this.reportException(engine, KCELogger.CONDITIONS_ERRORS, "conditions", result, exc);
            return result;
        }
        try {
            // Evaluated again after the conditions and not reduced to one line. This replaces any
            // text set during applicability.
            String exex = this.getExecution(engine);
            if ((exex != null) && !exex.equals("")) {
                result.setExecution(exex);
            }
        } catch (TranslationException exc) {
            // A translation failure is recorded, but the run continues. Other EngineExceptions
            // propagate.
            this.reportException(engine, KCELogger.CAL_EXECUTION, "execution", result, exc);
        }
        // When the conditions are not met, the result gets a fixed analysis text, and severity,
        // analysis and recommendations are never evaluated.
        if (!executed) {
            result.setAnalysis("The checked-for conditions do not exist.");
            return result;
        }
        this.runRecommendationFacts(engine);

        try {
            result.setSeverity(this.getSeverity(engine));
        } catch (TranslationException exc) {
            this.reportException(engine, KCELogger.CAL_EXECUTION, "severity", result, exc);
        }
        try {
            result.setAnalysis(this.getAnalysis(engine));
        } catch (TranslationException exc) {
            this.reportException(engine, KCELogger.CAL_EXECUTION, "analysis", result, exc);
        }
        try {
            result.setRecommendations(this.getRecommendations(engine));
        } catch (TranslationException exc) {
            this.reportException(engine, KCELogger.CAL_EXECUTION, "recommendations", result, exc);
        }

        // Null unless addFailures was called during this run, since failures is cleared at the
        // start.
        result.setFailures(this.failures);

        return result;
    }

    /**
     * The category is passed through to engine.log.
     */
    private void reportException(KCEEngine engine, int category, String condition, KCECheckResults result, Exception exc) {
        engine.log(category,
                   "",
                   "Check " + this.id() + " excepted during " + condition + " evaluation.",
                   false);
        engine.logException(KCELogger.EXCEPTIONS, "", exc);
        result.setExcepted(true);
        result.setException(exc);
    }

    /**
     * HostId is the first non-empty host ID. HostId1..N number the non-empty IDs in source order,
     * repeats included. HostIds skips values that contains() already finds. Example: hosts "a",
     * "", "b" give HostId=a, HostId1=a, HostId2=b. Null srcs sets nothing, and HostIdN entries
     * left from an earlier run with more sources remain.
     */
    void setHostIdVariables(InputSourceVector srcs) {
        Vector hostIds = new Vector();
        KPLString hostIdKPL;
        int i = 0;
        if (srcs == null) {
            return;
        }
        for (int j=0; j < srcs.size(); j++) {
            InputSource src = (InputSource) srcs.elementAt(j);
            if (src == null) {
                continue;
            }
            String hostValue = src.hostId();
            if (hostValue == null || hostValue.equals("")) {
                continue;
            }
            hostIdKPL = new KPLString(hostValue);
            if (i == 0) {
                this.setVariable("HostId", hostIdKPL);
            }
            if (!hostIds.contains(hostIdKPL)) {
                hostIds.add(hostIdKPL);
            }
            this.setVariable("HostId" + (i + 1),  hostIdKPL);
            i++;
        }
        // Set even when no host ID was found, as an empty list.
        this.setVariable("HostIds", new KPLList(hostIds));
    }

    public String id() {
        return this.checkId;
    }
    
    /**
     * @return boolean
     */
    public boolean isMultipleHostId() {
    
        if (KCECheckKPL.hasMultipleHostIdVarRef(applicability) || KCECheckKPL.hasMultipleHostIdVarRef(conditions) || KCECheckKPL.hasMultipleHostIdVarRef(recommendationFacts)) {
            return true;
        }
        return false;
    }
    
    /**
     * @return boolean
     */
    public boolean isSingleHostId() {
        if (KCECheckKPL.hasSingleHostIdVarRef(applicability) || KCECheckKPL.hasSingleHostIdVarRef(conditions) || KCECheckKPL.hasSingleHostIdVarRef(recommendationFacts)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the live vector, so changes made by the caller affect later note output.
     */
    public Vector notes() {
        if (this.noteList == null) {
            this.noteList = new Vector();
        }
        return this.noteList;
    }

    public void setAnalysis(KCECheckCAL analysis) {
        this.analysis = analysis;
    }

    public void setApplicability(KCECheckKPL applicability) {
        this.applicability = applicability;
    }

    public void setConditions(KCECheckKPL conditions) {
        this.conditions = conditions;
    }

    public void setExecution(KCECheckCAL execution) {
        this.execution = execution;
    }

    public void setRecommendations(KCECheckCAL recommendations) {
        this.recommendations = recommendations;
    }

    public void setRecommendationFacts(KCECheckKPL recommendationFacts) {
        this.recommendationFacts = recommendationFacts;
    }

    public void setSeverity(KCECheckCAL severity) {
        this.severity = severity;
    }

    /**
     * Throws NullPointerException if variables has not been created, for example after
     * deserialization without createTransient.
     */
    public void setVariable(String name, KPLObject value) {
        this.variables.put(name, value);
    }
    
    /**
     * Only the KPL sections are dumped. The CAL sections are not shown.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(256);

        buf.append("Check: ");
        buf.append(this.checkId);
        buf.append("\n");
        buf.append("KPL Sections:\n");
        buf.append("applicability:");
        if (this. applicability == null) {
            buf.append(" none\n\n");
        } else {
            buf.append("\n");
            buf.append(this.applicability.dump(""));
            buf.append("\n");
        }
        buf.append("conditions:");
        if (this. conditions == null) {
            buf.append(" none\n\n");
        } else {
            buf.append("\n");
            buf.append(this.conditions.dump(""));
            buf.append("\n");
        }
        buf.append("recommendationFacts:");
        if (this. recommendationFacts == null) {
            buf.append(" none\n\n");
        } else {
            buf.append("\n");
            buf.append(this.recommendationFacts.dump(""));
            buf.append("\n");
        }
        return buf.toString();
    }
}
