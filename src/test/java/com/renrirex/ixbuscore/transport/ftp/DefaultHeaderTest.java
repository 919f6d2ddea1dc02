/*
 * Checks that DefaultHeader puts a 38-byte header in front of a body and parses the same fields
 * back, and that it refuses a function code longer than one character.
 */
package com.renrirex.ixbuscore.transport.ftp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultHeaderTest {

    @Test
    public void headerIs38BytesAndReadsBack() {
        // Although 0 is passed as the length, the written header carries 42: 38 header bytes plus
        // the 4-byte body.
        DefaultHeader header = new DefaultHeader(0, 7, "S1", "DST1X", "C");
        byte[] message = header.getByte("body".getBytes());
        assertEquals(FtpCommunicationConstants.HEAD_LENGTH + 4, message.length);

        DefaultHeader read = new DefaultHeader(message);
        assertEquals(42, read.getLength());
        assertEquals(7, read.getSequence());
        assertEquals(header.getDate(), read.getDate());
        assertEquals("S1", read.getSrc());
        // "DST1X" comes back as "DST1", so the destination field holds only four characters.
        assertEquals("DST1", read.getDst());
        assertEquals("C", read.getFunctionCode());
        assertEquals(FtpCommunicationConstants.HEAD_LENGTH, read.getByte().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void functionCodeMustBeOneCharacter() {
        // A two-character function code must be rejected.
        new DefaultHeader(38, 1, "S1", "D1", "CC");
    }
}
