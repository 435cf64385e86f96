/*
 * Runtime type annotation holding a sort clause for a data class; it defaults to ascending by _id.
 */
package com.belmevia.sdk.pub.db.util.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultSortOrder {
	String value() default "_id asc";
}
