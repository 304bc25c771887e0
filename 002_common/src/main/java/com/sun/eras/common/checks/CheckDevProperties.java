package com.sun.eras.common.checks;

/**
 * Development related properties of a check.
 */
public interface CheckDevProperties {

    /**
     * String representing the user who created the check.
     *
     * @return a String representing the user who created the check.
     */
    public String getAuthor();

    /**
     * Date the check was created.
     *
     * @return the creation date.
     */
    public java.util.Date getAuthorDate();

    /**
     * String representing the user who updated the check.
     *
     * @return The user who updated the check.
     */
    public String getUpdated();

    /**
     * Date the check was updated.
     *
     * @return the update date.
     */
    public java.util.Date getUpdatedDate();

    /**
     * @return the list of explorer paths that pertain to this check.
     */
    public java.util.List getExplorerPathList();

    /**
     * @return the list of CheckNote objects that go along with this check.
     */
    public java.util.List getNoteList();

    /**
     * Unique identification number for this check.
     *
     * @return  The unique identification number for this check.
     */
    public String getDbid();

    /**
     * Identification number for the meta data corresponding to this check.
     *
     * @return Returns a number represented as a String.
     */
    public String getMetadbid();


}
