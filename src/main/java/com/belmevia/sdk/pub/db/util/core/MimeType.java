/*
 * Runtime type annotation carrying a MIME type string for a data class; it is empty by default.
 */
package com.belmevia.sdk.pub.db.util.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface MimeType {
	String value() default "";
}
