/*
 * Pairs a ValidationState with a message. VALID and INVALID are shared instances built from
 * booleans, with a null message.
 */
package com.belmevia.sdk.lib.validation;

/**
 * Represents a result of validation.
 *
 */
public final class ValidationResult 
{
	public static ValidationResult VALID = new ValidationResult(true);
	public static ValidationResult INVALID = new ValidationResult(false);
			
	private ValidationState state;
	private String message;
	
	
	public ValidationResult(boolean valid) {
		this(valid, null);
	}

	@SuppressWarnings("unused")
	private ValidationResult(boolean valid, String message) 
	{
		// Maps true to Valid and false to Invalid.
		this(valid ? ValidationState.Valid : ValidationState.Invalid, null);
	}
	
	
	public ValidationResult(ValidationState state, String message) {
		super();
		this.state = state;
		this.message = message;
	}
	
	public final String getMessage() 
	{
		return message;
	}
	
	public final boolean isValid()
	{
		return state == ValidationState.Valid;
	}
	
	/**
	 * For the Idle state both isValid and isInvalid return false.
	 */
	public final boolean isInvalid()
	{
		return state == ValidationState.Invalid;
	}	
}
