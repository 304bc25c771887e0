/*
 * Designates a check list by holding the CheckList object itself, which getCheckList returns as
 * given; toString embeds the list's own toString, or "null".
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.CheckList;

public class
IdentityCheckListDesignator implements SelfExtractingCheckListDesignator {
    private CheckList checkList;
    
    public IdentityCheckListDesignator(CheckList checkList) {
        this.checkList = checkList;
    }
    
    public CheckList getCheckList() {
        return(checkList);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer("IdentityCheckListDesignator[");
        buffer.append("checkList=").append(this.checkList);
        buffer.append("]");
        return(buffer.toString());
    }
}
