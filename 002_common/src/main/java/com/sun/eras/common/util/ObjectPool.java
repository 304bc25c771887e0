package com.sun.eras.common.util;

import java.util.ArrayList;
import java.util.List;

abstract public class ObjectPool {
   private List availableObjects = new ArrayList();
   private List busyObjects = new ArrayList();
   private static final boolean debug = false;

   public ObjectPool() {
   }

   /**
    * create() runs inside the base constructor, before subclass field initializers run.
    */
   public ObjectPool(int initialCapacity) {
      this();
      for(int i = 0; i < initialCapacity; i++) {
         availableObjects.add(create());
      }
   }

   protected synchronized Object checkout() {

      log("Client is trying to checkout an object from the pool");
      Object obj = null;

      // The newest available object is taken first. Objects failing validate are dropped for good
      // and go back to neither list.
      while (!availableObjects.isEmpty()) {

         // Pick the last Object
         // Remove it from the list, 'cause it's not available anymore
         obj = availableObjects.
            remove(availableObjects.size() - 1);

         // If it passes validation, return it from this call
         if (validate(obj)) {
            busyObjects.add(obj);
            log("Returning a pooled object: " + obj);
            return obj;
         }
         // If it fails validation, loop again and keep trying
         else {
            log("Object did not pass validation: " + obj);
            obj = null;
         }
      }

      // There are no available objects, so make one and return it
      obj = create();
      log("Created a new object instance: " + obj);
      busyObjects.add(obj);
      return obj;
   }

   protected synchronized void release(Object obj) {
      // Only checked-out objects become available again. A second release or a foreign object is
      // ignored, since the remove fails.
      if (busyObjects.remove(obj))
         availableObjects.add(obj);
      else
         log("Unknown object returned to pool: " + obj);
   }

   public String toString() {
      int total = busyObjects.size() + availableObjects.size();
      float full = total == 0 ? 0f : 100f * busyObjects.size() / total;
      return "ObjectPool of " + busyObjects.size() +
         " objects, " + full + "% full";
   }

   protected abstract boolean validate(Object obj);

   protected abstract Object create();

   private void log(String message) {
      if (debug) System.out.println(message);
   }

}
