/*
 * Stand-in for the in-app-billing helper of the Play Store billing service (outside code that
 * is not served on Maven Central). It answers unpaid and does no real billing.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

/**
 * Outcome of a billing call: a response code (0 means success) and a message.
 */
public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse()
    {
        return mResponse;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public boolean isSuccess()
    {
        return mResponse == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
