package com.sun.eras.common.checkstorage;

/**
  A keyword, identified by its id and carrying a name.
  */
public class Keyword
  implements Comparable
{


  
  private String id;
  private String name;
  /**
  * Creates a Keyword object.
  */
  public Keyword(String id, String name)
  {
    this.id = id;
    this.name = name;
  }
  
  /**
  * Retrieves the keyword id.
  */
  public String getId()
  {
    return this.id;
  }
  
  /**
  * Retrieves the keyword name.
  */
  public String getName()
  {
    return this.name;
  }

    /**
     * Equality and hashCode use the id only, and both need it non-null. compareTo orders by name,
     * so keywords with equal names compare as 0 even when their ids differ.
     */
    public boolean equals (Object o)
    {
	if (!(o instanceof Keyword)) {
	    return false;
	} else {
	    return ( ((Keyword) o).id.equals(this.id) );
	}
    }
  
  public String toString()
  {
    return "Keyword " + this.id + ", " + this.name;
  }
  
  public int hashCode()
  {
    return this.id.hashCode();
  }
  
  /**
  * Orders keywords by name.
  */
  public int compareTo(Object o)
  {
    // Throws ClassCastException for a non-Keyword argument.
    Keyword that = (Keyword) o ;
    return this.name.compareTo(that.name);
  }
  
}
