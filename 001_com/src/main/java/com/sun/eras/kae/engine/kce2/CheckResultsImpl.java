/*
 * Base for the object that runs one check and holds its outcome in the inherited CheckResultsBean
 * fields. The constructor copies the check's id, revision, problem text and severity into the bean
 * and turns the check's two product lists into ProductInfoBean entries. Subclasses implement
 * execute; what they need from the engine (fact stores, input sources, predicate context, fact
 * locator, CML translator) is fetched through the EngineContext on each call. Variable bindings
 * and fired rules live in maps owned by this object, and getStatus derives the reported status
 * from the exception, applicability and condition result.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckProduct;
import com.sun.eras.common.checks.CheckSwordfishProduct;
import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.kaeresult.CheckResultsBean;
import com.sun.eras.common.kaeresult.ProductInfoBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.PredicateContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckResultsImpl extends CheckResultsBean {

	private static Logger logger =
		Logger.getLogger((CheckResultsImpl.checkResultsImplClass == null ? (CheckResultsImpl.checkResultsImplClass = classForName("com.sun.eras.kae.engine.kce2.CheckResultsImpl")) : CheckResultsImpl.checkResultsImplClass).getName());

	/**
	 * The check definition being run, kept for subclasses.
	 */
	protected Check check;
	protected EngineContext engineContext;
	protected VariableMap variableMap;
	protected RulesFiredMap rulesFired;

	public CheckResultsImpl(
		Check check,
		EngineContext engineContext,
		boolean applicabilityOnly) {
		super(check.getId(), check.getRevisionNumber());
    	super.setApplicabilityOnly(applicabilityOnly);
		super.setDescription(check.getProblem());
		super.setSeverity(check.getSeverity());

		this.check = check;
		this.engineContext = engineContext;
		// Created fresh for each results object, so bindings and fired rules do not carry over
		// between checks.
		variableMap = new VariableMap();
		rulesFired = new RulesFiredMap();
		ArrayList products = new ArrayList();
		List<CheckSwordfishProduct> swordfishProducts = check.getSwordfishProductList();
		// Swordfish products are added first and given an empty category string; for example, one
		// swordfish product and two check products give three entries, the swordfish one at index
		// 0.
		if (swordfishProducts != null && swordfishProducts.size() > 0 ) {
			for (CheckSwordfishProduct prod : swordfishProducts) {
				ProductInfoBean p = new ProductInfoBean();
				p.setProductCategory("");
				p.setProductName(prod.getProdName());
				p.setProductId(prod.getProdUuid());
				p.setProductDesc(prod.getProdDescription());
				products.add(p);
			}
		}
		// Regular products keep their own category, name, id and description.
		List<CheckProduct> checkProducts = check.getProductList();
		if (checkProducts != null && checkProducts.size() > 0 ) {
			for (CheckProduct prod : checkProducts ) {
				ProductInfoBean p = new ProductInfoBean();
				p.setProductCategory(prod.getProdCategory());
				p.setProductName(prod.getProdName());
				p.setProductId(prod.getProdId());
				p.setProductDesc(prod.getProdDesc());
				products.add(p);
			}
		}
		super.setProducts(products);
		// Categories come straight from the check, separately from the product entries.
		super.setProductCategories(check.getProductCategoryList());
	}

    public String getStatus() {
        // Every branch below assigns status, so this initial value is not returned.
        String status = "UNKNOWN";
        // Precedence: an exception gives ERROR even if the check is also not applicable; only an
        // applicable check without an exception is judged on isConditionPasses.
        if(getException()!=null) {
            status = "ERROR";
        }
        else if(!isApplicable()) {
            status = "NOT_APPLICABLE";
        }
        else {
			status = isConditionPasses() ? "PASSED" : "FAILED";
        }
        return status;
    }
	/** 
	* Fact store of the engine context.
	*/
	public IFactStorage getFactStore() throws EngineException {
		// Each call goes to the engine context; no store reference is kept here.
		return engineContext.getFactStore();
	}

	public IFactStorage getRecommendationsFactStore() throws EngineException {
		return engineContext.getRecommendationsFactStore();
	}

	public InputSourceVector getInputSources() throws EngineException {
		return engineContext.getInputSources();
	}
	
	public VariableMap getVariableBindings() {
		return variableMap;
	}

	public RulesFiredMap getRulesFired() {
		return rulesFired;
	}

	/** The value here will override the applicabilityOnly that is set
	* by constructor at the underlying CheckResultsBean.
	*/
	public void setApplicabilityOnly(boolean applicabilityOnly) {
		super.setApplicabilityOnly(applicabilityOnly);
		return;
	}
	
	protected void setException(Exception exception) {
		super.setException(exception);
		// The bean is marked errored together with the exception and its message; a null exception
		// also gives a null message.
		super.setErrored(true);
		super.setErrorMessage(localizedMessageOf(exception));
	}

	private String localizedMessageOf(Exception ex) {
		if (ex == null) {
			return null;
		} else if (ex instanceof NestedException) {
			return ((NestedException) ex).
				concatenateLocalizedMessages();
		} else {
			return ex.getLocalizedMessage();
		}
	}

	public PredicateContext getPredicateContext(){
		return engineContext.getPredicateContext();
	}
	
	public FactLocator getFactLocator(){
		return engineContext.getFactLocator();
	}

	public abstract void execute();

	public CmlTranslator getDefaultCmlTranslator() {
		return engineContext.getDefaultCmlTranslator();
	}
	
	
	public String toString() {
		StringBuffer buf = new StringBuffer("CheckResultsImpl[");
		buf.append("checkId=").append(getCheckId()).append(",");
		buf.append("checkRevisionNumber=").append(getCheckRevisionNumber()).append(",");
		// toStringBody, not defined in this class, appends the remaining fields between the id
		// fields and the closing bracket.
		toStringBody(buf);
		buf.append("]");
		return buf.toString();

	}
	static Class checkResultsImplClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so the logger initialiser needs no
	 * checked handling.
	 */
	static Class classForName(String name) {
	    try {
	        return Class.forName(name);
	    }
	    catch(ClassNotFoundException x) {
	        throw new NoClassDefFoundError(x.getMessage());
	    }
	}

}
