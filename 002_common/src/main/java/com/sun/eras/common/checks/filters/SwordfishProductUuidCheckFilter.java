package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckSwordfishProduct;

import java.util.Iterator;
import java.util.List;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* Swordfish checks by product uuid.
* @see com.sun.eras.common.checks.CheckSwordfishProduct#getProdUuid 
*/
public class SwordfishProductUuidCheckFilter extends StringCheckFilter
{
    private String uuid;
    private boolean includingParents;

    /**
     * Constructs a filter.
     */
    public SwordfishProductUuidCheckFilter(String uuid, boolean includingParents)
    {
	// The operator is fixed at EQ. Callers choose only the uuid and whether parents count.
	super(FilterOperators.EQ, uuid);
	this.uuid = uuid;
	this.includingParents = includingParents;
    }
    
    public String getUuid()
    {
	return uuid;
    }
    
    public boolean isIncludingParents()
    {
	return includingParents;
    }

    /**
     * @see com.sun.eras.common.checks.filters.CheckFilter#match(com.sun.eras.common.checks.Check)
     */
    public boolean match(Check check)
    {
	boolean aok = false;
	// A null or empty product list never matches. The first matching product ends the loop.
	List products = check.getSwordfishProductList();
	if (products != null) {
	    Iterator itr = products.iterator();
	    while (itr.hasNext()) {
		CheckSwordfishProduct prod = (CheckSwordfishProduct) itr.next();
		/* 
		* When including parents, all products are considered;
		* otherwise only the primary link products.
		*/
 		if (true == includingParents || prod.isPrimaryLink()) {
		    // This local shadows the uuid field. It holds the product's uuid, not the operand.
		    String uuid = prod.getProdUuid();	    
		    if (matchString(uuid)) {
			aok = true;
			break;
		    }
		}
	    }
	}
	return aok;
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("SwordfishProductUuidCheckFilter[");
	toStringBody(sb);
	sb.append(", should include parents=").append
	(String.valueOf(this.includingParents));
	sb.append("]");
	return sb.toString();
    }
}
