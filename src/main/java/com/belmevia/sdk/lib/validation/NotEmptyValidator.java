package com.belmevia.sdk.lib.validation;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.connectivity.ObjectUtils;

/**
 * Validates if the String object is not empty.
 *
 */
public final class NotEmptyValidator extends AbstractValidator {

	/**
	 * Create a new instance with the given validator name.
	 * @param name the name of this validator
	 */
	public NotEmptyValidator(String name) {
		super(name);
	}

	@Override
	protected final ValidationState evaluate(Object... objects) 
	{
		String s = (String) objects[0];
		// Both null and "" give Invalid; whitespace alone still counts as not empty.
		boolean result = !StringExtra.isNullOrEmpty(s);
		return ValidationState.fromBoolean(result);
	}

	@Override
	protected final boolean checkArguments(Object... objects) 
	{
		// Uses the same String type check as the other single string validators.
		return ObjectUtils.isInstanceOf(String.class, objects);
	}

}
