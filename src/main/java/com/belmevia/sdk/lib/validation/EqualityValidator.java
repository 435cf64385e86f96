package com.belmevia.sdk.lib.validation;

import com.belmevia.sdk.lib.connectivity.ObjectUtils;

/**
 * Validator to check if two String objects are equal.
 *
 */
public final class EqualityValidator extends AbstractValidator {

	/**
	 * Create a new instance of {@link EqualityValidator}  
	 * @param name a name this validator will be addressed by.
	 */
	public EqualityValidator(String name) {
		super(name);
	}

	@Override
	protected final ValidationState evaluate(Object... objects) 
	{
		String s1 = (String) objects[0];
		String s2 = (String) objects[1];
		// Null or empty strings never count as equal, so two empty fields give Invalid.
		boolean result = s1 != null && s2 != null && s1.length() > 0 && s2.length() > 0;
		result = result && (s1.equals(s2));
		return ValidationState.fromBoolean(result);
	}

	@Override
	protected final boolean checkArguments(Object... objects) 
	{
		boolean result = true;
		// Only the argument count and the runtime String type of both values decide acceptance
		// here.
		if(objects.length == 2 && !ObjectUtils.hasNull(String.class, String.class))
		{
			if(String.class.isInstance(objects[0]) && String.class.isInstance(objects[1]))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}
}
