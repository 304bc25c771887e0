package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckProduct;

import java.util.Iterator;
import java.util.List;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches
* checks by product name.
* @see com.sun.eras.common.checks.CheckProduct#getProdName 
*/
public class ProductNameCheckFilter extends StringCheckFilter
{
    /**
     * Holds the same value as the superclass operand and backs getProductName.
     */
    private String productName = null;

    /**
    * Creates a check filter for testing product names
    * using the given operator and operand.
    * @param op the operator used to test product names.
    * @param name the operand against which product names will be tested.
    */
    public ProductNameCheckFilter(int op, String name) {
	super(op, name);
	this.productName = name;
    }

    /**
    * Retrieves the operand with which product names will be tested.
    */
    public String getProductName() {
	return this.productName;
    }

    /**
    * Returns <CODE>true</CODE> if any the given check's product names
    * pass English lexicographical comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	boolean aok = false;
	// A null or empty product list never matches. Elements must be CheckProduct, and the loop
	// stops at the first product whose name matches.
	List products = check.getProductList();
	if (products != null) {
	    Iterator itr = products.iterator();
	    while (itr.hasNext()) {
		CheckProduct prod = (CheckProduct) itr.next();
		// A null name is passed through as is. Under the substring operator it never matches.
		String name = prod.getProdName();
		if (matchString(name)) {
		    aok = true;
		    break;
		}
	    }
	}
	return aok;
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("ProductNameCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
