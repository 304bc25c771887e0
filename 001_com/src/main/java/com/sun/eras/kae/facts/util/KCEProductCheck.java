/*
 * Collects the data of one product check and converts it to and from a ProductCheck fact whose
 * instance name is product|variant. Callers fill the lists through the add methods, which skip
 * duplicates, and put then stores the fact built by createFact. The get method reads the same fact
 * back and replaces each list, description or notes that has a matching slot. Package names and
 * their versions sit in two parallel vectors indexed together, and the list accessors hand out the
 * live vectors rather than copies.
 */
package com.sun.eras.kae.facts.util;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public	class	KCEProductCheck {
	private	Vector		bugs;
	private	String		description;
	private	Vector		files;
	private	String		notes;
	private	Vector		patches;
	/**
	 * packages and packageVersions are parallel, so index i of each holds one name/version pair;
	 * addPkgElement appends to both together.
	 */
	private	Vector		packages;
	private	Vector		packageVersions;
	private	Vector		subProducts;
	private	String		product;
	private	String		variant;

	/**
	 * All six vectors start empty, while description and notes may be null, which createFact
	 * treats like an empty string.
	 */
	public KCEProductCheck(
		String	product,
		String	variant,
		String	description,
		String	notes) {
		this.description	= description;
		this.notes				= notes;
		this.product			=	product;
		this.variant			=	variant;

		bugs		=new Vector();
		files		= new Vector();
		patches = new Vector();
		packages= new Vector();
		packageVersions	= new Vector();
		subProducts		=	new Vector();
	}
	/**
	 * Add a unique bug to the list of bugs
	 * @param bug	The bug ID
	 */
	public	void	addBugElement(String bug) {
		if (!bugs.contains(bug))
			bugs.add(bug);
	}
	public	void	addFileElement(String file) {
		if (!files.contains(file))
			files.add(file);
	}
	public	void	addPatchElement(String patch) {
		if (!patches.contains(patch))
			patches.add(patch);
	}
	/**
	 * Skips the pair only when both name and version match an existing entry, so one package with
	 * different versions is kept. For example, adding (pkgA, 1.0) and then (pkgA, 2.0) stores both
	 * pairs.
	 */
	public	void	addPkgElement(String pkg, String version) {
		for (int eachElement=0; eachElement<packages.size(); eachElement++) {
			String	_pkg	=(String)packages.elementAt(eachElement);
			String _ver	=(String)packageVersions.elementAt(eachElement);

			if (_pkg.equals(pkg) && _ver.equals(version))
				return;
		}
			// Both appends happen together so the two vectors keep the same length.
			packages.add(pkg);
			packageVersions.add(version);
	}
	public	void	addProductElement(String product) {
		if (!subProducts.contains(product))
			subProducts.add(product);
	}
	/**
	 * Returns the internal vector itself, so changes the caller makes show up in later createFact
	 * output.
	 */
	public	Vector	bugList() {
		return	bugs;
	}
	/**
	 * List slots are added only when their vector is non-empty, and description and notes only
	 * when non-null and non-empty; product and variant are always added. The instance name joins
	 * product and variant with a bar, so product A and variant B give A|B, the key that get looks
	 * up.
	 */
	public Fact	createFact() {
		Fact	pFact =new Fact("ProductCheck", product+"|"+variant);

		Vector		values;
		Slot			slot;

		// add the bugs slot
		if (bugs.size() > 0) {
			values	=	new Vector();
			slot=new Slot	("bugList", KPLObject.LIST, true, null);

			for (int each=0; each<this.bugs.size(); each++)
				values.add
				(new KPLString((String)bugs.elementAt	(each)));

			slot.setOverride(new KPLList(values));
			pFact.addSlot(slot);
		}
		// add the description slot
		if	(this.description!=null	&& !this.description.equals ("")) {
			KPLString	des	=	new KPLString(description);
			slot=new Slot	("description", KPLObject.STRING, true, null);

			slot.setOverride(des);
			pFact.addSlot(slot);
		}

		// add the files slots
		if (this.files.size() > 0) {
			values	=	new Vector();
			slot=new Slot	("fileList", KPLObject.LIST, true, null);

			for	(int each=0;	each<this.files.size();	each++)
				values.add	(
					new KPLString((String)files.elementAt	(each)));

			slot.setOverride(new   KPLList(values));
			pFact.addSlot			(slot);
		}

		// add the note slot
		if	(this.notes!=null	&& !this.notes.equals ("")) {
			KPLString	tempNote	=	new KPLString(notes);
			slot=new Slot	("notes", KPLObject.STRING, true, null);

			slot.setOverride(tempNote);
			pFact.addSlot(slot);
		}

		// add the package list slots
		if (this.packages.size() > 0) {
			values	=	new Vector();
			slot	=new Slot ("packageList", KPLObject.LIST, true, null);

			for	(int each=0;	each<this.packages.size();	each++)
			{
				values.add	(
					new KPLString((String)packages.elementAt(each)));
			}

			slot.setOverride(new KPLList(values));
			pFact.addSlot						(slot);

			// packageVersions is written whenever packages is non-empty, using its own length, so
			// the two lists line up only if the vectors were filled in step.
			values	=	new Vector();
			slot=new Slot("packageVersions", KPLObject.LIST, true, null);

			for (int each=0;	each<this.packageVersions.size();	each++)
				values.add	(
					new KPLString((String)packageVersions.
					elementAt	(each)));

			slot.setOverride(new KPLList(values));
			pFact.addSlot(slot);
		}

		// add the patch list slots
		if (this.patches.size() > 0) {
			values	= new	Vector();
			slot=new Slot	("patchList", KPLObject.LIST, true, null);

			for	(int each=0;	each<this.patches.size();	each++)
				values.add	(
					new KPLString((String)patches.
						elementAt(each)));

			slot.setOverride(new KPLList(values));
			pFact.addSlot			(slot);
		}

		// add the product name
		KPLString	slotValue	=new KPLString(product);

		slot	=	new Slot("product", KPLObject.STRING, true, null);
		slot.setOverride(slotValue);
		pFact.addSlot(slot);

		if	(this.subProducts.size() != 0) {
			values	=	new Vector();
			slot		= new	Slot("subProductList", KPLObject.LIST, true, null);

			for	(int each=0;	each<this.subProducts.size();	each++)
				values.add	(
					new KPLString((String)subProducts.
					elementAt	(each)));

			slot.setOverride(new KPLList(values));
			pFact.addSlot(slot);
		}
		// The variant is stored under the slot name variant1. get reads neither this slot nor
		// product back, since both come from the constructor and form the lookup key.
		slotValue=new KPLString(variant);

		slot=new Slot	("variant1", KPLObject.STRING, true, null);
		slot.setOverride(slotValue);
		pFact.addSlot	(slot);

		return pFact;
	}
	public	String	description	()	{
		return	description;
	}
	public	Vector	fileList			()	{
		return	files;
	}
	/**
	 * Each list slot that exists replaces its vector with a new one holding the slot's string
	 * values. A missing slot leaves the current vector untouched, so get merges into the object
	 * rather than resetting it. A slot value of another type raises ClassCastException.
	 */
	public	void		get(IFactStorage fs)	throws	FactException {
		Fact	pfact	=	fs.get("ProductCheck", product+"|"+variant);
		Slot	pSlot =	pfact.getSlot("bugList");
		KPLString	kplValues;

		if	(pSlot	!= null) {
			// A fresh vector is made here, so a vector returned earlier by bugList no longer
			// tracks this object.
			this.bugs	=new Vector();
			Vector	v	=((KPLList)pSlot.value()).value();

			for	(int	count=0;	count<v.size();	count++) {
				kplValues	=(KPLString)	v.elementAt(count);
				this.bugs.add(kplValues.value());
			}
		}
		if (pfact.getSlot("description") != null)
			description	= ((KPLString)pfact.value("description")).value();

		pSlot	=	pfact.getSlot	("fileList");
		if	(pSlot != null) {
			files																= new	Vector();
			Vector	v	=((KPLList)pSlot.value()).value();

			for (int count=0; count<v.size(); count++)	{
				kplValues	=(KPLString) v.elementAt	(count);
				files.add	(kplValues.value());
			}
		}
		if (pfact.getSlot("notes") != null)
			notes	=	((KPLString)pfact.value("notes")).	value();

		pSlot	=	pfact.getSlot	("packageList");
		if	(pSlot != null) {
			packages						=	new	Vector();
			Vector	v	=((KPLList)pSlot.value()).value();

			for (int count=0;count<v.size();count++) {
				kplValues	=	(KPLString) v.elementAt(count);
				packages.add(kplValues.value());
			}
		}
		pSlot	=	pfact.getSlot	("packageVersions");
		if	(pSlot != null) {
			this.packageVersions	=	new	Vector();
			Vector v=((KPLList)pSlot.value()).value();
			
			for (int count=0;count<v.size();count++) {
				kplValues	=	(KPLString)	v.elementAt(count);
				packageVersions.add	(kplValues.value());
			}
		}
		pSlot	=	pfact.getSlot	("patchList");

		if	(pSlot != null) {
			patches																	=	new	Vector();
			Vector v =((KPLList)pSlot.value()).value();

			for (int count=0;count<v.size();count++) {
				kplValues	= (KPLString)	v.elementAt	(count);
				patches.add(kplValues.value());
			}
		}
		pSlot	=	pfact.getSlot	("subProductList");

		if	(pSlot != null) {
			subProducts=new Vector();
			Vector v=	((KPLList)pSlot.value()).value();

			for (int count=0;count<v.size();count++) {
				kplValues=(KPLString)	v.elementAt	(count);
				subProducts.			add					(kplValues.value());
			}
		}
	}
	public	String	notes			()	{
		return	notes;
	}
	public	Vector	patchList	()	{
		return	this.patches;
	}
	public	Vector	pkgList		()	{
		return	this.packages;
	}
	public	Vector	pkgVerList()	{
		return	this.packageVersions;
	}
	public	Vector	productList	() {
		return subProducts;
	}
	public	void		put					(IFactStorage fs) throws FactException {
			fs.put(createFact());
	}
	public String variant() {
		return variant;
	}
}
