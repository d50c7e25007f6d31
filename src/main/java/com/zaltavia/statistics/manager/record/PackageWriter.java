/*
 * Accepts records within a size limit and yields packed bytes, count and header size.
 */
package com.zaltavia.statistics.manager.record;

import com.zaltavia.statistics.exception.SizeLimitException;

public interface PackageWriter {

    public int append(Record data, int maxSize) throws SizeLimitException;

    public byte[] toBytes();

    public int getCount();

    public int getReservedSize();
}
