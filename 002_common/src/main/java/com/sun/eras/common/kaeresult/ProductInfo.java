package com.sun.eras.common.kaeresult;

/**
 * This interface describes an expectation that implementers
 * retain and make available data about the Product Info
 * for a KAE report.
 */
public interface ProductInfo extends BeanToXml {

    /**
     * Get the product category.
     */
    public String getProductCategory();

    /**
     * Get the name of the product.
     */
    public String getProductName();

    /**
     * Get the unique product identifier.
     */
    public String getProductId();

    /**
     * Get the product description.
     */
    public String getProductDesc();

    /**
     * Set the product category.
     */
    public void setProductCategory(String category);

    /**
     * Set the name of the product.
     */
    public void setProductName(String name);

    /**
     * Set the unique product id.
     */
    public void setProductId(String productId);

    /**
     * Set the product description.
     */
    public void setProductDesc(String desc);
}
