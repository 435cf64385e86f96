/*
 * Template for validators: validate rejects bad arguments, evaluates them and keeps the latest
 * result.
 */
package com.belmevia.sdk.lib.validation;

public abstract class AbstractValidator implements Validator
{
	private ValidationResult result;
	private String name = null;
	
	
	
	public AbstractValidator(String name) {
		super();
		this.name = name;
	}

	@Override
	public final ValidationResult validate(Object ... objects) 
	{
		if(!(checkArguments(objects)))
		{
			// Thrown before evaluate runs, so subclasses may cast arguments without checking them
			// again.
			throw new IllegalArgumentException();
		}
		ValidationState state = evaluate(objects);
		// The validator's name becomes the result's message. getResult returns null until validate
		// has first succeeded.
		this.result = new ValidationResult(state, this.name);
		return result;
	}

	@Override
	public final ValidationResult getResult() 
	{
		return result;
	}

	protected abstract ValidationState evaluate(Object...objects);
	protected abstract boolean checkArguments(Object...objects);

}
