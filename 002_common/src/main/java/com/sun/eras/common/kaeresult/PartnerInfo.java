package com.sun.eras.common.kaeresult;

/**
 * Partner information.
 */
public interface PartnerInfo extends BeanToXml {

    /** Gets partner company name
     * @return Partner company name
     */
    public String getCompanyName();

    /** Gets smi contract id
     * @return smi contract id
     */
    public String getSMIContractId();

    /** Gets address of the partner
     * @return Address of the partner
     */
    public AddressBean getAddress();

    /** Sets partner company name
     * @param companyName Partner company name
     */
    public void setCompanyName(String companyName);

    /** Sets smi contract id
     * @param smiContractId smi contract id
     */
    public void setSMIContractId(String smiContractId);

    /** Sets address of the Partner
     * @param address Address of the Partner
     */
    public void setAddress(AddressBean address);
}
