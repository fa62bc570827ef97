package com.brasaren.android.jamaican;

public final class PdnException extends Exception 
{

	public PdnException(PositionError code) 
	{
		this(code, null);
	}

	public PdnException(PositionError code, Object obj) 
	{
		switch (code) 
		{
		case INVALID_PDN_TAG:
			Assertions.check(obj instanceof String);
			break;
		case INVALID_PDN_HISTORY:
		case INVALID_PDN_FORMAT:
			Assertions.check(obj instanceof Integer);
			break;
		default:
			Assertions.checkIsNull(obj);
			break;
		}
		error = code;
		detail = obj;
	}

	public final PositionError error;

	public final Object detail;

}
