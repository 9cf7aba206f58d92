/*
 * Stand-in for the ad SDK's error, handed to a listener's onError (see ADShow).
 */
package com.finder.ij.h;

public class ADError
{
	private final int mErrorCode;
	private final String mErrorMsg;

	public ADError(int errorCode, String errorMsg)
	{
		mErrorCode = errorCode;
		mErrorMsg = errorMsg;
	}

	public int getErrorCode() { return mErrorCode; }
	public String getErrorMsg() { return mErrorMsg; }

	@Override public String toString()
	{
		return "ADError " + mErrorCode + ": " + mErrorMsg;
	}
}
