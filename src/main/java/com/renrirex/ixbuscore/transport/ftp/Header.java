package com.renrirex.ixbuscore.transport.ftp;

/**
 * A header that can serialise itself alone or in front of a body.
 */
public interface Header {

    /**
     * @return 返回对象的byte[]表示
     */
    byte[] getByte();

    /**
     * Returns the header bytes followed by body. DefaultHeader also resets its length to header
     * plus body, and a null body yields the header alone.
     */
    byte[] getByte(byte[] body);

    /**
     * @return the length
     */
    public int getLength();

    /**
     * @param length
     *            the length to set
     */
    public void setLength(int length);

    /**
     * @return the sequence
     */
    public int getSequence();

    /**
     * @param sequence
     *            the sequence to set
     */
    public void setSequence(int sequence);

    /**
     * @return the date
     */
    public String getDate();

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date);

    /**
     * @return the src
     */
    public String getSrc();

    /**
     * @param src
     *            the src to set
     */
    public void setSrc(String src);

    /**
     * @return the dst
     */
    public String getDst();

    /**
     * @param dst
     *            the dst to set
     */
    public void setDst(String dst);

    /**
     * @return the functionCode
     */
    public String getFunctionCode();

    /**
     * @param functionCode
     *            the functionCode to set
     */
    public void setFunctionCode(String functionCode);
}
