/*
 * Fixed 38-byte message header that is read from and written to the wire. One constructor builds
 * an outgoing header from its fields and stamps the current transport time; the other parses the
 * leading bytes of a received frame. getByte(body) sets the total length to header plus body and
 * prepends the encoded header, so the stored length matches a given body only after that call.
 * Strings are encoded with the platform default charset.
 */
package com.renrirex.ixbuscore.transport.ftp;

public class DefaultHeader implements Header {

    /**
     * 长度
     */
    private int length = FtpCommunicationConstants.HEAD_LENGTH;

    /**
     * 序列
     */
    private int sequence;

    /**
     * 时间戳
     */
    private String date;
    /**
     * 发起放表示
     */
    private String src;
    /**
     * 目的方表示
     */
    private String dst;

    /**
     * 功能代码
     */
    private String functionCode;

    /**
     * 使用header数据内容创建header对象
     * 
     * @param lengthTemp
     *            消息的总体长度（包括头部）
     * @param sequenceTemp
     *            消息序号 （ACK消息时要匹配）
     * @param srcTemp
     *            源头应用标示
     * @param dstTemp
     *            目的地应用标示
     * @param functionCodeTemp
     *            功能码 一个字节
     */
    public DefaultHeader(int lengthTemp, int sequenceTemp, String srcTemp, String dstTemp, String functionCodeTemp) {
        this.length = lengthTemp;
        this.sequence = sequenceTemp;

        // Source and destination are fitted to the 4-byte slot with left alignment before they are
        // stored.
        this.src = StrUtil.ajustLength(srcTemp, FtpCommunicationConstants.SYSEM_LENGTH,
                StrUtil.ALIGN_LEFT);
        this.dst = StrUtil.ajustLength(dstTemp, FtpCommunicationConstants.SYSEM_LENGTH,
                StrUtil.ALIGN_LEFT);
        // The function code must be exactly one character, such as "C" or "A"; a null code throws
        // NullPointerException here.
        if (functionCodeTemp.length() != FtpCommunicationConstants.FUNCTION_CODE_LENGTH) {
            throw new IllegalArgumentException("functionCode length should be "
                    + FtpCommunicationConstants.FUNCTION_CODE_LENGTH);
        }
        this.functionCode = functionCodeTemp;
        // The timestamp is taken at construction, not at encoding, so a header encoded later still
        // carries its creation time.
        this.date = DateUtil.getTransportCurrentDateString();
    }

    /**
     * 使用byte数组初始化（格式指定）
     * 
     * @param message
     *            消息数据（包括数据头和数据体）
     */
    public DefaultHeader(byte[] message) {
        // Fields are read at fixed offsets: length 0, sequence 4, date 8, source 25, destination
        // 29 and function code 33; the 4 reserved bytes at 34 are not read. A message shorter than
        // 34 bytes makes cut throw IndexOutOfBoundsException.
        int start = 0;
        // fromByte2Integer reads big-endian, matching fromInteger2Byte in getByte, so a written
        // header parses back with the same length and sequence.
        length = ByteUtil.fromByte2Integer(ByteUtil.cut(message, start, FtpCommunicationConstants.INT_LENGTH));
        start += FtpCommunicationConstants.INT_LENGTH;
        sequence = ByteUtil.fromByte2Integer(ByteUtil.cut(message, start, FtpCommunicationConstants.INT_LENGTH));
        start += FtpCommunicationConstants.INT_LENGTH;
        date = new String(ByteUtil.cut(message, start, FtpCommunicationConstants.DATE_LENGTH));
        start += FtpCommunicationConstants.DATE_LENGTH;
        // trim drops padding inside the 4-byte slot, so the field may come back shorter than 4
        // characters; getByte pads it again.
        src = new String(ByteUtil.cut(message, start, FtpCommunicationConstants.SYSEM_LENGTH)).trim();
        start += FtpCommunicationConstants.SYSEM_LENGTH;
        dst = new String(ByteUtil.cut(message, start, FtpCommunicationConstants.SYSEM_LENGTH)).trim();
        start += FtpCommunicationConstants.SYSEM_LENGTH;
        functionCode = new String(ByteUtil.cut(message, start, FtpCommunicationConstants.FUNCTION_CODE_LENGTH));
        start += FtpCommunicationConstants.FUNCTION_CODE_LENGTH;
    }

    @Override
    public byte[] getByte() {
        // The trailing 4 zero bytes are the reserved field: 4+4+17+4+4+1+4 = 38. Source and
        // destination are padded to their slots, as a parsed header holds them trimmed.
        return ByteUtil.merge(ByteUtil.fromInteger2Byte(length), ByteUtil.fromInteger2Byte(sequence),
                date.getBytes(),
                StrUtil.ajustLength(src, FtpCommunicationConstants.SYSEM_LENGTH,
                        StrUtil.ALIGN_LEFT).getBytes(),
                StrUtil.ajustLength(dst, FtpCommunicationConstants.SYSEM_LENGTH,
                        StrUtil.ALIGN_LEFT).getBytes(),
                functionCode.getBytes(), ByteUtil.fromInteger2Byte(0));
    }

    @Override
    public byte[] getByte(byte[] body) {
        if (null == body) {
            // With no body, the current length is encoded unchanged.
            return getByte();
        } else {
            // This updates the header's stored length as a side effect: a 100-byte body gives 138.
            this.length = FtpCommunicationConstants.HEAD_LENGTH + body.length;
            return ByteUtil.merge(getByte(), body);
        }
    }

    public String toString() {
        return "length:" + this.length + ",date:" + this.date + ",src:" + this.src + ",dst:" + this.dst
                + ",functionCode:" + this.functionCode;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

}
