/*
 * Integer send-state codes for queued messages: zero is ready, one is complete, four is sending,
 * five is writing cache, and negative values are failure states.
 */
package com.renrirex.dexpt.ext.leiimpl;

public class SendConstant
{
    public static final int STATE_READY_TO_SEND = 0;
    public static final int STATE_SEND_COMPLETE = 1;
    public static final int STATE_SEND_FAILED_WAITING_RESEND = -1;
    public static final int STATE_SEND_FAILED = -2;
    public static final int STATE_SEND_DELETED = -2; //已作废
    public static final int STATE_SENDING = 4;

    public static int STATE_WRITING_CACHE = 5;
}
