package com.sun.eras.kae.engine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class used by the ClassNameDataCollectorDesignator to instantiate
 * an InputSource.
 * 
 *
 */
public class ConstructorInstantiator {
	
	private String className = null;
	private Class[] parameterTypes = null;
	private Object[] arguments = null;
	
	public ConstructorInstantiator (String className, Class[] parameterTypes, 
	Object[] arguments) {
		this.className = className;
		// A null array becomes an empty one. That selects the no-arg constructor and lets
		// constructorToString loop without a null check.
		if (parameterTypes == null) {
			parameterTypes = new Class[0];
		}
		this.parameterTypes = parameterTypes;
		if (arguments == null) {
			arguments = new Object[0];
		}
		this.arguments = arguments;
		return;
	}
	
	/** 
	 * Create the constructor, and construct the object.  Checks that
	 * the created object is an instance of a given class (if classParam
	 * is not null).
	 * 
	 * @param classParam Constructed object must be an instance of this
	 * class, or null if no requirement applies.
	 * 
	 * @return Created object.
	 * 
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws ClassCastException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	public Object construct(Class classParam) 
	throws ClassNotFoundException,NoSuchMethodException, ClassCastException,
	IllegalAccessException, InvocationTargetException, InstantiationException {
	    Constructor constructor =
	        getConstructor(this.className,this.parameterTypes);
	    Object constructedObject =
	        newInstance(constructor,this.arguments);
        // The type check runs after construction, so any side effects of the constructor have
        // already happened when the ClassCastException is thrown. Its message is the required
        // class name.
        if ((classParam != null) &&
            (! classParam.isInstance(constructedObject))) {
            throw new ClassCastException(classParam.getName());
        }
        return constructedObject;
	}
	
	/** 
	 * Create the constructor.
	 * 
	 * @param className Fully.qualified.class.name.String
	 * 
	 * @param parameterTypes Arrays of parameter classes for the constructor.
	 * Cannot be null.
	 * 
	 * @return Constructor.
	 * 
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 */
	private Constructor getConstructor
	(String className, Class[] parameterTypes) 
	throws ClassNotFoundException,NoSuchMethodException {
		// Class.forName loads and initializes the class using this class's loader.
		Class workingClass = Class.forName(className);
		// getConstructor finds only public constructors whose parameter types match the array
		// exactly.
		Constructor constructor = workingClass.getConstructor(parameterTypes);
		return constructor;
	}
	/**
	 * deliver an object created using the constructor.
	 * @param constructor Constructor to construct from.
	 * @param args Arguments for the constructor.
	 * @return Newly constructed object.
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private Object newInstance(Constructor constructor, Object[] args) 
	throws InvocationTargetException, IllegalAccessException, 
	InstantiationException {
		Object object;
		try {
			// An exception thrown by the constructor itself arrives wrapped in
			// InvocationTargetException and is rethrown unchanged.
			object = constructor.newInstance(args);
		}
		catch (InvocationTargetException caughtByTargetException) {
		    throw caughtByTargetException;
		}
		return object;
	}
	
    /**
     * Retrieves the constructor info formatted for human beings.
     * @return The constructor info.
     */
    public String constructorToString() {
        String result = className + "(";
        for (int typeIndex = 0; typeIndex < parameterTypes.length; ++typeIndex) {
            // Class.toString is used, so a String parameter prints as "class java.lang.String" and
            // an int prints as "int", e.g. "a.B(class java.lang.String, int)".
            result += parameterTypes[typeIndex];
            if (typeIndex < parameterTypes.length - 1) {
                result += ", ";
            }
        }
        result += ")";
        return result;
    }
}
