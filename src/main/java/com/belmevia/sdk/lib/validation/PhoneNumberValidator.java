/*
 * Accepts a phone number whose E.164 form, built with this validator's own converter, exceeds
 * three characters.
 */
package com.belmevia.sdk.lib.validation;

import com.belmevia.sdk.lib.connectivity.ObjectUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.phone.NumberFormat2;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;

public final class PhoneNumberValidator extends AbstractValidator 
{
	PhoneNumberConverter converter;
	
	
	public PhoneNumberValidator(String name, String defaultCountryCode) {
		super(name);
		// This is a separate instance, not the default one, so its country code is never published
		// to the shared cache.
		converter = new PhoneNumberConverter(NumberFormat2.E164, defaultCountryCode);
	}

	@Override
	protected final ValidationState evaluate(Object ... objects) 
	{
		String number = (String) objects[0];
		number =  converter.format(number, true);
		// An empty input formats to the bare prefix, for example "+49" (three characters), and is
		// invalid; "+4930" is valid.
		boolean result = !(StringUtils.isEmpty(number) || number.length() <= 3);
		return ValidationState.fromBoolean(result);
	}

	@Override
	protected final boolean checkArguments(Object ... objects) 
	{
		return ObjectUtils.isInstanceOf(String.class, objects);
	}

}
