package com.sun.eras.common.kaeresult;

/**
 * Interface for KAERT beans that are part of the
 * KAE group of methods that can be called by app-layer
 * programs.
 */
public interface KAEResultApp {
    
    /**
     * Get the <code>generatedBy</code> value.
     * @return The <code>generatedBy</code> value.
     */
    public java.lang.String getGeneratedBy();
        
    /**
     * Set the <code>generatedBy</code> value.
     * @param generatedBy The new <code>generatedBy</code> value.
     */
    public void setGeneratedBy(java.lang.String generatedBy);

    
    /**
     * Return the PartnerInfoBean.
     */
    public PartnerInfoBean getPartnerInfo();
    
    /**
     * Sets the PartnerInfo bean
     *
     * @param pi the PartnerInfoBean to set.
     */
    public void setPartnerInfo(PartnerInfoBean pi);

}
