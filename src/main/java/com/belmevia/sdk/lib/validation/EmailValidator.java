/*
 * Checks an email address: evaluate trims the first argument and reports, through
 * ValidationState.fromBoolean, whether the whole string matches Patterns.EMAIL_ADDRESS.
 */
package com.belmevia.sdk.lib.validation;

import android.util.Patterns;

import com.belmevia.sdk.lib.connectivity.ObjectUtils;

public final class EmailValidator extends AbstractValidator
{

	public EmailValidator(String name) {
		super(name);
	}

	/**
	 * Surrounding whitespace is ignored, e.g. " ann@example.org " is valid.
	 */
	@Override
	protected final ValidationState evaluate(Object ... objects)
	{
		// objects[0] must be a non-null String, or the cast or trim() throws.
		String email = ((String) objects[0]).trim();
		return ValidationState.fromBoolean(Patterns.EMAIL_ADDRESS.matcher(email).matches());
	}

	@Override
	protected final boolean checkArguments(Object ... objects)
	{
		return ObjectUtils.isInstanceOf(String.class, objects);
	}
}
