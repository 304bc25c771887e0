package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.CheckListDesignator;
import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.engine.SelfExtractingCheckListDesignator;

import java.rmi.RemoteException;

/**
* KCEngine Check List Factory
*/
public class CheckListFactory {

  //  Check List Factory Singleton Instance
  private static CheckListFactory instance = null;

  /** CheckListFactory logger */
  private static Logger logger = Logger.getLogger((CheckListFactory.checkListFactoryClass == null ? (CheckListFactory.checkListFactoryClass = classForName("com.sun.eras.kae.engine.kce2.CheckListFactory")) : CheckListFactory.checkListFactoryClass).getName());

  /**
  * Default constructor
  */
  private CheckListFactory() {
  }

  /**
  * Gets the singleton instance.
  * <p>
  * @return - the CheckListFactory instance
  */
  public static CheckListFactory getInstance() {
    // Unlocked first test. initInstance tests again under the class lock, so callers racing on
    // first use create only one instance.
    if (instance == null) {
      initInstance();
    }
    return instance;
  }

  /**
  * Private synchronized method to instantiate the singleton.
  */
  private synchronized static void initInstance() {
    if (instance == null) {
      instance = new CheckListFactory();
    }
  }

  /**
  * Gets a CheckList instance.
  * <p>
  * <pre>
  * @param   checkListDesignator  - identifies and obtains the CheckList.
  * @return  instance of the requested CheckList.
  * @throws  EngineException if an error occurs obtaining the CheckList instance.
  * @throws  RemoteException on remote communication failure.
  * </pre>
  */
  public CheckList getCheckList(CheckListDesignator checkListDesignator)
  throws
    EngineException,
    RemoteException {

    // Only SelfExtractingCheckListDesignator is supported. Any other type, and null, is logged as
    // severe and rejected with EngineConfigException.
    if (checkListDesignator instanceof SelfExtractingCheckListDesignator) {
      SelfExtractingCheckListDesignator extractingDesignator = (SelfExtractingCheckListDesignator) checkListDesignator;
      logger.fine(
        "getting checklist from " + extractingDesignator);
      try {
        return extractingDesignator.getCheckList();
      } catch (CheckStorageException cse) {
        String lms = MessageLocalizer.makeLMS(
          this,
          new MessageKey("cantGetCheckList"),
          "can't get checklist.",
          new Object[] { extractingDesignator }, 
          null );
        logger.log(Level.SEVERE, lms, cse);
        // The storage failure is kept as the cause, together with the designator.
        throw new EngineConfigException(extractingDesignator, cse);
      }
    } else {
      String lms = MessageLocalizer.makeLMS(
        this,
        new MessageKey("badCheckListDesignaor"),
        "bad CheckListDesignator.",
        new Object[] { checkListDesignator }, 
        null );
      logger.severe(lms);
      throw new EngineConfigException(checkListDesignator);
    }
  }	

  /**
   * Cached Class used only to name the logger. A missing class becomes NoClassDefFoundError.
   */
  static Class checkListFactoryClass;
  static Class classForName(String name) {
      try {
          return Class.forName(name);
      }
      catch(ClassNotFoundException x) {
          throw new NoClassDefFoundError(x.getMessage());
      }
  }
}
