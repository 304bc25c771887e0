package com.sun.eras.common.checks;

import java.util.List;

/**
 * Provides access to Check's explicit product category list,
 * delegating each call to the wrapped Check.
 *
 */
public class FriendlyCheckHelper {
    protected Check check;

    /**
     * Every method dereferences the wrapped Check, so passing null here makes each later call
     * throw NullPointerException.
     */
    public FriendlyCheckHelper(Check inCheck){
        check = inCheck;
    }

    public List getExplicitProductCategoryList() {
        return check.getExplicitProductCategoryList();
    }

    public void setExplicitProductCategoryList(List explicitProductCategoryList) {
        check.setExplicitProductCategoryList(explicitProductCategoryList);
    }
    public void addToExplicitProductCategoryList(String explicitProductCategory) {
        check.addToExplicitProductCategoryList(explicitProductCategory);
    }


}
