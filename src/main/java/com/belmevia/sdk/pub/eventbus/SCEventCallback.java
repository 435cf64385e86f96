package com.belmevia.sdk.pub.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to identify a method as callback for event type received via events bus. <br>
 * Please see: {@link SCEventBus} for details   
 * 
 *
 * @see SCEventBus
 * @see {@link SCThreadMode}
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SCEventCallback {
	/** Specify thread context, the callback has to be executed in */
	public SCThreadMode threadMode() default SCThreadMode.PostThread; 

	/**
	 * Defaults to true, so a callback that leaves this unset is treated as sticky.
	 */
	public boolean 	isSticky() default true;
}
