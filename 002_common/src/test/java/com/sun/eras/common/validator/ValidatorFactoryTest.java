/*
 * Validates CML with the validator the factory makes for "CML". Accepted markup passes, and an
 * element the grammar does not declare fails with its place.
 */
package com.sun.eras.common.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ValidatorFactoryTest {

    @Test
    public void goodCmlPassesAndBadCmlFailsWithItsPlace() throws Exception {
        Validator v = ValidatorFactory.getInstance().createValidator("CML");
        // Links, lists and tables with row and col elements are all accepted.
        v.validate("<p>ok <a href=\"x\">y</a></p><ul><li>a</li></ul><table><row><col width=\"50\">c</col></row></table>");
        try {
            v.validate("<p>line one</p>\n<p>bad <b>x</b></p>");
            fail("undeclared element passed");
        } catch (ValidationFailureException e) {
            // The place is 1-based: column 11 falls just past the ten characters of "<p>bad <b>"
            // on the second line.
            assertEquals(2, e.getLineNumber());
            assertEquals(11, e.getColumnNumber());
        }
    }
}
