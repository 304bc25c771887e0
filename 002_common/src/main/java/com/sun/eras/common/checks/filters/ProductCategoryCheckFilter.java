package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.Iterator;
import java.util.List;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by product category name.
* @see com.sun.eras.common.checks.Check#getProductCategoryList 
*/
public class ProductCategoryCheckFilter extends StringCheckFilter {
    /**
     * Kept alongside the operand held by the superclass, so getProductCategory returns it without
     * going through getString.
     */
    private String productCategory = null;

    /**
    * Creates a check filter for testing product category names
    * using the given operator and operand.
    * @param op the operator used to match the product category name.
    * @param name the value of the name.
    */
    public ProductCategoryCheckFilter(int op, String name) {
	super(op, name);
	this.productCategory = name;
    }

    /**
    * Retrieves the operand with which product category names are tested.
    */
    public String getProductCategory() {
	return this.productCategory;
    }

    /**
    * Returns <CODE>true</CODE> if any the given check's product categories
    * pass English lexicographical comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	boolean aok = false;
	// A null or empty category list never matches. Otherwise the loop stops at the first matching
	// category. Every element must be a String or the cast throws ClassCastException.
	List categories = check.getProductCategoryList();
	if (categories != null) {
	    Iterator itr = categories.iterator();
	    while (itr.hasNext()) {
		String name = (String) itr.next();
		// A warning is logged for every category compared, before it is tested. A long list
		// therefore logs once per element up to the first match.
		String msg = MessageLocalizer.makeLMS(this,
		    new MessageKey("ProductCategoryCheckFiltermatchcomparingto"),
		    "ProductCategoryCheckFilter.match comparing " + name +
			" to " + this.operator,
		    new Object[] { name, new Integer(this.operator) },
		    null);
		CheckFilter.logger.warning(msg);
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
	sb.append("ProductCategoryCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
