package com.belmevia.sdk.lib.validation;

/**
 * Implementations keep the latest result, so getResult() reflects the most recent validate call
 * only.
 */
public interface Validator 
{
	/**
	 * Check the validation status of the provided objects.
	 * @param objects objects to validate
	 * @return validation result
	 */
	ValidationResult validate(Object ... objects);	
	/**
	 * Returns objects validation result.
	 * @return the result of latest validation
	 */
	ValidationResult getResult();
}
