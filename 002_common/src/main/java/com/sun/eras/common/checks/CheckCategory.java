package com.sun.eras.common.checks;

/**
 * A named category of checks. The name also serves as the id.
 */
public class CheckCategory implements Comparable {

    /**
     * The name is the category's only state: equality, hash code, ordering and id all come from
     * it, so it must not be null.
     */
    private String name;

    public CheckCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    // categories are equal when their names are equal
    public boolean equals(Object obj) {
        if (!(obj instanceof CheckCategory)) {
            return false;
        }
        return ((CheckCategory) obj).name.equals(this.name);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("CheckCategory ");
        sb.append(this.name);
        return sb.toString();
    }

    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * Orders by name; a non-category argument throws ClassCastException.
     */
    public int compareTo(Object obj) {
        CheckCategory o = (CheckCategory) obj;
        return this.name.compareTo(o.name);
    }

}
