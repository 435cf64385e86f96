/*
 * Checks that one String reaches a minimum length, optionally measured after trimming whitespace.
 */
package com.belmevia.sdk.lib.validation;

import com.belmevia.sdk.lib.connectivity.ObjectUtils;

public final class MinLengthValidator extends AbstractValidator 
{

	private int minLength;
	private boolean trimmed = false;
	
	
	public MinLengthValidator(String name, int minLength, boolean trimmed) {
		super(name);
		this.minLength = minLength;
		this.trimmed = trimmed;
	}

	public MinLengthValidator(String name, int minLength) {
		this(name, minLength, false);
	}

	@Override
	protected final ValidationState evaluate(Object ... objects) 
	{
		String s1 = (String) objects[0];
		if(trimmed)
		{
			// With minLength 3, "  ab " fails when trimmed (length 2) but passes untrimmed (length
			// 5).
			s1 = s1.trim();
		}
		boolean result = s1.length() >= minLength;
		return ValidationState.fromBoolean(result);
	}

	@Override
	protected final boolean checkArguments(Object ... objects) 
	{
		// Argument checking is delegated to ObjectUtils.isInstanceOf with String.class.
		return ObjectUtils.isInstanceOf(String.class, objects);
	}
}
