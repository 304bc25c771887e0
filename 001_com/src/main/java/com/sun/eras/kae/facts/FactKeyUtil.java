/*
 * Builds string keys by joining names with fixed separators.
 */
package com.sun.eras.kae.facts;

public class FactKeyUtil {
   public static String classSlotKey(
         String className,
         String slotName) {
      // For example "Host" and "name" give "Host|name".
      return className + "|" + slotName;
   }

   public static String factKey(
         String className,
         String name) {
      return Fact.key(className, name);
   }

   public static String factSlotKey(
         String className,
         String instanceName,
         String slotName) {
      // Appends "^" and the slot name to whatever Fact.key produces for the class and instance.
      return factKey(className, instanceName) + "^" + slotName;
   }
}
