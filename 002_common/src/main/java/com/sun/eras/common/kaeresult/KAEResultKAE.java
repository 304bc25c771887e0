package com.sun.eras.common.kaeresult;

/**
 * Interface for KAERT beans that are part of the
 * core KAERT beans that are used.
 */
public interface KAEResultKAE {
    /**
     * Return the GeneralInfoBean
     *
     * @return the GeneralInfo bean this bean contains
     */
    public GeneralInfoBean getGeneralInfo();

    /**
     * Sets the GeneralInfo bean.
     *
     * @param gib    the GeneralInfoBean to set.
     */
    public void setGeneralInfo (GeneralInfoBean gib) ;

    /**
     * Returns the CustomerInfoBean
     *
     * @return customer info bean this bean contains, or null if none present.
     */
    public CustomerInfoBean getCustomerInfo();

    /**
     * Sets the CustomerInfo bean
     *
     * @param cib   the CustomerInfoBean to set.
     */
    public void setCustomerInfo(CustomerInfoBean cib);
    
    /**
     * Return the FieldEngInfoBean
     *
     * @return FieldEngInfoBean this bean contains, or null if none present.
     */
    public FieldEngInfoBean getFieldEngInfo();

    /**
     * Sets the FieldEnginfo bean
     *
     * @param feib   the FieldEngInfoBean to set.
     */
    public void setFieldEngInfo(FieldEngInfoBean feib);


    /**
     * Returns the list of RunResultBeans added with
     * <code>addRunResult</code>
     *
     * @see #addRunResult
     */
    public java.util.List getRunResults();

    /**
    *  Adds the given RunResultBean to the end of the list of
    * RunResultBeans for this object.
    *
    * @param result        The RunResultBean for this current  result
    */
    public void addRunResult(RunResultBean result);

}
