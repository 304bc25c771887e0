package com.sun.eras.kae.kpl.model.cal;

/**
 * A fact slot reference, $Class.instance.slot or ${Class.instance.slot}. The class ends at the
 * first "." and the slot begins after the last one; the instance is what lies between.
 */
public class ASTCALFactNode extends SimpleNode
{
  private String name;
  private String className;
  private String instance;
  private String slotName;

  public ASTCALFactNode(int id)
  {
    super(id);
  }

  /** Takes the token image of either form. */
  public void setFactname(String image)
  {
    name = image;
    String s = image.startsWith("${") ? image.substring(2, image.length() - 1) : image.substring(1);
    int first = s.indexOf('.');
    int last = s.lastIndexOf('.');
    className = s.substring(0, first);
    instance = s.substring(first + 1, last);
    slotName = s.substring(last + 1);
  }

  /** The reference as written. */
  public String name()
  {
    return name;
  }

  public String className()
  {
    return className;
  }

  public String instance()
  {
    return instance;
  }

  public String slotName()
  {
    return slotName;
  }

  public String toString()
  {
    return super.toString() + " " + className + " [" + instance + "] " + slotName;
  }
}
