/*
 * Groups records that share one SubPackageKey into a block: a header followed by the records'
 * bytes. append adds each record's bytes and counts it. toBytes copies the buffer once, writes the
 * real count at countOffset and caches the array, so later appends do not show. create writes the
 * header, so instances must come from it.
 */
package com.zaltavia.statistics.manager.record;

import com.zaltavia.statistics.exception.SizeLimitException;
import com.zaltavia.statistics.helper.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SubPackageWriter implements PackageWriter {



    private SubPackageKey key;

    private ByteArrayOutputStream buffer;

    private int headerSize = 0;
    private int countOffset = 0;
    private int recordCount = 0;

    private byte[] cachedBytes = null;

    private byte[] firstPart;
    private byte[] secondPart;
    private byte[] paddedThirdPart;
    private byte[] fourthPart;


    private SubPackageWriter(SubPackageKey key) {
        this.key = key;

        // The third part is always 12 bytes, zero-padded; a longer part makes arraycopy throw.
        paddedThirdPart = new byte[12];
        buffer = new ByteArrayOutputStream();

        firstPart = key.getFirstPart().getBytes();
        secondPart = key.getSecondPart().getBytes();
        byte[] t = key.getThirdPart().getBytes();
        System.arraycopy(t, 0, paddedThirdPart, 0, t.length);
        fourthPart = key.getFourthPart().getBytes();
    }

    protected static SubPackageWriter create(SubPackageKey key, int maxSize) throws SizeLimitException, IOException {
        SubPackageWriter subPackage = new SubPackageWriter(key);
        subPackage.writeHeader(maxSize);
        return subPackage;
    }

    public static String keyName(SubPackageKey key) {
        return key.getFirstPart()+"/"+key.getSecondPart()+"/"+key.getThirdPart()+"/"+key.getFourthPart();
    }

    /**
     * Writes the sub package header followed by a placeholder record count.
     */
    private void writeHeader(int maxSize) throws SizeLimitException, IOException {
        headerSize = computeHeaderSize();
        if (headerSize > maxSize) {
            throw new SizeLimitException("append event reached max size");
        }

        // Each length prefix is a single byte, so only the low 8 bits of the length are kept.
        buffer.write((byte) secondPart.length);
        buffer.write(secondPart);
        buffer.write(firstPart);
        buffer.write(paddedThirdPart);
        buffer.write((byte) fourthPart.length);
        buffer.write(fourthPart);

        // Where the count placeholder starts, used by writeRecordCount.
        countOffset = buffer.size();
        // Writes recordCount + 1 = 1 as a placeholder, which toBytes replaces with the real count.
        byte[] buffer = ByteUtils.intToBytes(recordCount + 1, 2);
        this.buffer.write(buffer);
    }

    private int computeHeaderSize() {
        // With parts of 4, 3 and 5 bytes (first, second, fourth) this gives 1+3+2+4+12+1+5+2 = 30.
        return 1 + secondPart.length + 2 + firstPart.length + paddedThirdPart.length + 1 + fourthPart.length + 2;
    }

    private void writeRecordCount() {
        byte[] countArr = ByteUtils.intToBytes(recordCount, 2);
        System.arraycopy(countArr, 0, cachedBytes, countOffset, 2);
    }

    @Override
    public int append(Record data, int maxSize) throws SizeLimitException {
        byte[] buff = data.toBytes();
        int len = buff.length;
        // Only this record's size is compared with maxSize, not the running total.
        if (len > maxSize) {
            throw new SizeLimitException("append event reached max size");
        } else {
            try {
                buffer.write(buff);
                ++recordCount;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write returns 0 and leaves recordCount unchanged.
                len = 0;
            }
            return len;
        }
    }

    @Override
    public byte[] toBytes() {
        // With no records the block is empty and the header is dropped.
        if (recordCount == 0) {
            return new byte[0];
        }
        // After the first call the cached array is returned, so records appended since are left
        // out.
        if (cachedBytes != null) {
            return cachedBytes;
        }
        cachedBytes = buffer.toByteArray();
        writeRecordCount();
        return cachedBytes;
    }

    @Override
    public int getCount() {
        return recordCount;
    }

    @Override
    public int getReservedSize() {
        return headerSize;
    }



}
