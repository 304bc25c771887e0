/*
 * Holds the settings read for one system controller: its id, whether it is the main one, failover,
 * POST diagnostic level and PROM version. The string setters refuse null with a logged warning and
 * IllegalArgumentException. The two boolean setters accept any value.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiSystemController {

    private static Logger logger =
            Logger.getLogger(SerengetiSystemController.class.getName());

    // Data members
    private String  id;
    /**
     * A primitive that defaults to false, so isMain() always has an answer, unlike
     * failoverEnabled.
     */
    private boolean isMain = false;
    /**
     * Null until setFailoverEnabled runs, which lets callers tell not reported apart from false.
     */
    private Boolean failoverEnabled;
    /**
     * Stored as given; no set of levels is checked, only that the value is not null.
     */
    private String  postDiagLevel;
    private String  promVersion;

    /**
     * Leaves the id null, so setId must follow before getId returns a value.
     */
    public SerengetiSystemController() {
        logger.fine("created SerengetiSystemController object (no id)");
    }

    public SerengetiSystemController(String id) {
        this.setId(id);
        logger.fine("created SerengetiSystemController object, id='" + id + "'");
    }

    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiSystemController");
            throw new IllegalArgumentException(
                    "null id not allowed for SerengetiSystemController");
        }
        this.id = id;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public void setFailoverEnabled(boolean failoverEnabled) {
        this.failoverEnabled  = failoverEnabled ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setPostDiagLevel(String postDiagLevel) {
        if (postDiagLevel == null) {
            logger.warning("null postDiagLevel not allowed for "
                    + "SerengetiSystemController");
            throw new IllegalArgumentException(
                    "null postDiagLevel not allowed for "
                    + "SerengetiSystemController");
        }
        this.postDiagLevel = postDiagLevel;
    }

    public void setPromVersion(String promVersion) {
        if (promVersion == null) {
            logger.warning("null promVersion not allowed for "
                    + "SerengetiSystemController");
            throw new IllegalArgumentException(
                    "null promVersion not allowed for "
                    + "SerengetiSystemController");
        }
        this.promVersion = promVersion;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The getter for isMain is named isMain(), while its setter is setIsMain.
     */
    public boolean isMain() {
        return this.isMain;
    }

    public Boolean getFailoverEnabled() {
        return this.failoverEnabled;
    }

    public String getPostDiagLevel() {
        return this.postDiagLevel;
    }

    public String getPromVersion() {
        return this.promVersion;
    }

}
