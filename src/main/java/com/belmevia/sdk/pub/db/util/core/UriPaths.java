package com.belmevia.sdk.pub.db.util.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation applied to classes representing views that should be available 
 * with the content provider using a specific content URI. 
 * The <code>value</code> for this annotation defines sub path relative to the content URI 
 * 
 * Typicaly sub path names correspond to view name used to open a prepared statement.<br />
 * Example: 
 * <pre>
 * <code>
 * &#064;ObservableDataView
 * &#064;UriPaths({"by_min_strength"})
 * class Card {
 *   public static final String FILTER_STRENGTH = "Card.filter.strength";
 * 	 &#064;PStmt("strength", PStmtType.Prepared, new String[]{FILTER_STRENGTH})
 *   public static final String PSTMT_FILTER_STRENGTH = "Card.filter.strength";
 * }
 * </code>
 * </pre>
 * Will allow content provider (using the <code>DefaultProvider</code> class to access the prepared
 * statement using the uri <i>content://authority/card/by_min_strength</i>
 * 
 * 
 * 
 *
 * 
 * @see {@link ObservableDataView}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UriPaths{
		/**
		 * Sub paths relative to the class content URI. The default is empty, so by default no
		 * extra paths are registered.
		 */
		public String[] value() default {};
}
