/*
 * Builds lookup tables from the checks of a CheckList once, at construction, so that queries by
 * keyword or product name or id, by product category, or for the distinct keywords, products and
 * categories need no pass over the checks. The constructor runs setReferences, which fills three
 * vectors of distinct items, using equals to skip repeats, and the maps keyed by name, id and
 * category. Nothing rebuilds the tables afterwards, so changes made to the list later are not
 * seen. Getters return stored map entries directly, or fresh arrays copied from the vectors.
 */
package com.sun.eras.common.checks;

import com.sun.eras.common.logging4.Logger;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * CheckListReferences collects the keywords, products and categories
 * of the checks in a check list and provides lookups by name and id,
 * so that the checks need not be looped through each time.
 */
public class CheckListReferences {

    static Class checkListReferencesClass;


    /**
     * Standard Logger object
     */
    private static final Logger logger = Logger.getLogger((checkListReferencesClass == null ? (checkListReferencesClass = loadClass("com.sun.eras.common.checks.CheckListReferences")) : checkListReferencesClass).getName());

    /**
     * Map of keyword references by id.
     */
    private java.util.Map keywordById = new java.util.TreeMap();

    /**
     * Map of keyword references by name.
     */
    private java.util.Map keywordByName = new java.util.TreeMap();


    /**
     * Map of products by category.
     */
    private java.util.Map productsByCategory = new java.util.TreeMap();

    /**
     * Map of products by id
     */
    private java.util.Map productById = new java.util.TreeMap();

    /**
     * Map of products by name.
     */
    private java.util.Map productByName = new java.util.TreeMap();

    /**
     * Vector of category references.
     */
    private java.util.Vector categories = new java.util.Vector();

    /**
     * Vector of keyword references.
     */
    private java.util.Vector keywords = new java.util.Vector();

    /**
     * Vector of product references.
     */
    private java.util.Vector products = new java.util.Vector();


    /**
     * A null list leaves every table empty.
     */
    public CheckListReferences(CheckList cl) {
        setReferences(cl);
    }

    public CheckListReferences() {
        this(null);
    }

    public CheckKeyword getKeywordById(String id) {
        if (keywordById == null) return null;
        return (CheckKeyword) keywordById.get(id);
    }

    public CheckKeyword getKeywordByName(String keyword) {
        if (keywordByName == null) return null;
        return (CheckKeyword) keywordByName.get(keyword);
    }

    /**
     * Returns the stored array for the category, with products in the order they were first met;
     * null when no product had that category.
     */
    public CheckProduct [] getProductsByCategory(String cat) {
        if (productsByCategory == null) return null;
        return (CheckProduct[]) productsByCategory.get(cat);
    }

    public CheckProduct getProductById(String id) {
        if (productById == null) return null;
        return (CheckProduct) productById.get(id);
    }

    public CheckProduct getProductByName(String nm) {
        if (productByName == null) return null;
        return (CheckProduct) productByName.get(nm);
    }

    /**
     * Vector.toArray with a zero-length array fills a new array, so callers changing it leave the
     * stored vector unchanged.
     */
    public CheckCategory[] getCategories() {
        if (categories == null) return null;
        return (CheckCategory[]) categories.toArray(new CheckCategory[]{});
    }

    public CheckProduct [] getProducts() {
        if (products == null) return null;
        return (CheckProduct[]) products.toArray(new CheckProduct[]{});
    }

    public CheckKeyword [] getKeywords() {
        if (keywords == null) return null;
        return (CheckKeyword[]) keywords.toArray(new CheckKeyword[]{});
    }

    /**
     * Walks the checks in list order; null checks, null keyword or product lists, and null items
     * in those lists are skipped.
     */
    private void setReferences(CheckList checkList) {
        if (checkList == null) {
            this.keywords = new Vector();
            this.keywordByName = new TreeMap();
            this.products = new Vector();
            this.productByName = new TreeMap();
            this.productById = new TreeMap();
            this.productsByCategory = new TreeMap();
            this.categories = new Vector();
        } else if (checkList != null) {
            CheckIterator it = checkList.checkIterator();
            while (it.hasNext()) {
                Check tc = it.nextCheck();
                if (tc == null) continue;
                List keywordList = tc.getKeywordList();
                if (keywordList != null) {
                    java.util.Iterator itt = keywordList.iterator();
                    while (itt.hasNext()) {
                        final CheckKeyword keyword = (CheckKeyword) itt.next();
                        if (keyword == null) continue;
                        // Vector.contains uses CheckKeyword.equals, so a keyword is dropped only
                        // when both name and id match an earlier one. Two keywords with the same
                        // name but different ids both enter the vector, and the name map then
                        // keeps the later one.
                        if (!this.keywords.contains(keyword)) {
                            this.keywords.add(keyword);
                            // These maps are TreeMaps with natural ordering, which reject null
                            // keys, so keywords need a non-null name and id, as
                            // fillRequiredProperties gives them.
                            this.keywordByName.put(keyword.getKeywordName(), keyword);
                            this.keywordById.put(keyword.getKeywordId(), keyword);
                        }
                    }
                }
                List productList = tc.getProductList();
                if (productList != null) {
                    java.util.Iterator itt = productList.iterator();
                    while (itt.hasNext()) {
                        final CheckProduct product = (CheckProduct) itt.next();
                        if (product == null) continue;
                        // Repeats are judged by CheckProduct's equals; only a product not seen
                        // before is indexed.
                        if (!this.products.contains(product)) {
                            this.products.add(product);
                            this.productByName.put(product.getProdName(), product);
                            this.productById.put(product.getProdId(), product);
                            String prodCategory = product.getProdCategory();
                            CheckCategory category = new CheckCategory(prodCategory);
                            // Only a non-null category name gets an entry in productsByCategory.
                            if (category != null && prodCategory != null) {
                                CheckProduct[] prev = (CheckProduct[]) this.productsByCategory.get(prodCategory);
                                // Grows the category's array by one: with two products already
                                // under a category, a third gives a new array of length 3, the
                                // first two copied in and the new one at index 2.
                                int n = (prev == null) ? 0 : prev.length;
                                CheckProduct[] next = new CheckProduct[n + 1];
                                if (prev != null) System.arraycopy(prev, 0, next, 0, n);
                                next[n] = product;
                                this.productsByCategory.put(prodCategory, next);
                            }
                            if (category != null) {
                                // CheckCategory equality is by name, so each category name is
                                // listed once, in first-seen order.
                                if (!this.categories.contains(category)) {
                                    this.categories.add(category);
                                }
                            }
                        }
                    }
                }

            }
        }
        return;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError during static setup.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}
