/*
 * Shared helpers for the reflection wrappers. findMethod and findField resolve public members, and
 * getFieldValue, invokeMethod and invokeBooleanMethod use what they return. Every helper catches
 * exceptions, prints the stack trace and returns null or false. A missing member therefore
 * degrades to a default value instead of an exception.
 */
package com.belmevia.sdk.lib.reflect.base;

import com.belmevia.lib.androidlog.Ln;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionBase {

	protected static Method findMethod(Class clazz, String methodName, Class ... args) {
		Method result = null;
		try {
			// getMethod sees public methods only, inherited ones included. The args must match the
			// declared parameter types exactly, so an int parameter needs int.class, not
			// Integer.class.
			result = clazz.getMethod(methodName, args);
		} catch (Exception e) {
			logDebug("Invalid value in initMethod");
			e.printStackTrace();
		}
		return result;

	}

	protected static Field findField(Class clazz, String fieldName) {
		Field result = null;
		try {
			result = clazz.getField(fieldName);
		} catch (Exception e) {
			logDebug("Invalid value in initField");
			e.printStackTrace();
		}
		return result;
	}

	protected static Object getFieldValue(Object source, Field field) {
		Object result = null;


		if(field == null) {
			logDebug("Invalid value in invokeMethodString");
		}else {
			try {
				result = field.get(source);
			} catch (Exception e) {
				logDebug("Invalid value in getFieldValue");
				e.printStackTrace();
			}	
		}

		return result;
	}

	protected static Object invokeMethod(Method method, Object target, Object ... args) {
		Object result = null;
		if(method == null) {
			logDebug("Invalid value in invokeMethod");
		}else {
			try {
				// A null target works only for static methods. An exception thrown inside the
				// invoked method arrives wrapped in an InvocationTargetException and is caught
				// here as well.
				result = method.invoke(target, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected static boolean invokeBooleanMethod(Method method, Object target, Object ... args) {
		boolean result = false;
		if(method == null) {
		}else {
			try {
				Object value = invokeMethod(method, target, args);
				// A non-Boolean return value fails the cast, and the catch then leaves the result
				// false.
				result = value != null ? ((Boolean)value).booleanValue() : false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static void logDebug(Object ... values) {
		Ln.d("fc_backward", values);
	}

}
