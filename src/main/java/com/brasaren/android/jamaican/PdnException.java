/*
 * Carries a PositionError code plus a detail whose type the constructor checks: a String for
 * INVALID_PDN_TAG, an Integer position for the other two PDN codes, and null for all others.
 */
package com.brasaren.android.jamaican;

public final class PdnException extends Exception 
{

	public PdnException(PositionError code) 
	{
		this(code, null);
	}

	public PdnException(PositionError code, Object detail) 
	{
		switch (code) 
		{
		case INVALID_PDN_TAG:
			Assertions.check(detail instanceof String);
			break;
		case INVALID_PDN_HISTORY:
		case INVALID_PDN_FORMAT:
			Assertions.check(detail instanceof Integer);
			break;
		default:
			Assertions.checkIsNull(detail);
			break;
		}
		error = code;
		this.detail = detail;
	}

	public final PositionError error;

	public final Object detail;

}
