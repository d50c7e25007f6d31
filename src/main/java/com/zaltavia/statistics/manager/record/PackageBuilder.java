/*
 * Builds the outer upload package. The header from PacketBuilder ends in a two-byte sub-package
 * count placeholder, followed by one SubPackageWriter per distinct SubPackageKey. append routes
 * each record to its sub-package, creating one on first use, and returns the bytes added. toBytes
 * flushes every sub-package into the buffer once, patches the count at headerOffset and caches the
 * array, so appends made after the first toBytes do not change the output. Use create, since only
 * it writes the header.
 */
package com.zaltavia.statistics.manager.record;

import android.content.Context;

import com.zaltavia.statistics.exception.SizeLimitException;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.packet.PacketBuffer;
import com.zaltavia.statistics.packet.PacketBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PackageBuilder implements PackageWriter {

    /**
     * Header size from PacketBuilder.computeHeaderSize, checked against maxSize in initHeader.
     */
    private int reservedSize = 0;

    private ByteArrayOutputStream buffer;
    private HashMap<String, SubPackageWriter> subPackages;
    /**
     * Filled by the first toBytes that has sub-packages, then returned as is.
     */
    private byte[] cachedBytes = null;

    /**
     * Byte index of the two-byte count placeholder inside the header.
     */
    private int headerOffset;

    private PackageBuilder() {
        buffer = new ByteArrayOutputStream();
        subPackages = new HashMap<String, SubPackageWriter>();
        headerOffset = 0;
    }

    public static PackageBuilder create(Context context, int maxSize, boolean isFirst) throws SizeLimitException,
            IOException {
        PackageBuilder payload = new PackageBuilder();
        payload.initHeader(context, maxSize, isFirst);
        return payload;
    }

    @Override
    public int append(Record data, int maxSize) throws SizeLimitException {
        // try to reuse current sub package
        SubPackageKey key = SubPackageKey.fromRecord(data);
        // The string form of the key groups records whose keys have equal parts, even when the key
        // objects differ.
        String key2 = SubPackageWriter.keyName(key);
        LogUtils.log(TAG, LogUtils.methodPrefix("tryAppendOneRecord") + " eventsSubPackageName = "+key2);
        if (subPackages.containsKey(key2)) {
            SubPackageWriter subPayload = subPackages.get(key2);
            // An existing sub-package adds only the record's own bytes to the returned cost.
            return subPayload.append(data, maxSize);
        }
        // create a new sub package
        try {
            SubPackageWriter newSubPackage = SubPackageWriter.create(key, maxSize);
            subPackages.put(key2, newSubPackage);

            // A new sub-package also charges its header. For example, a 30-byte header plus a
            // 50-byte record returns 80.
            int len = newSubPackage.getReservedSize();
            len += newSubPackage.append(data, maxSize);
            return len;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] toBytes() {
        // With no sub-packages the result is empty, without even the header.
        if (subPackages.size() == 0) {
            return new byte[0];
        }
        // The cache keeps flushSubPackages from writing the sub-packages into the buffer a second
        // time.
        if (cachedBytes != null) {
            return cachedBytes;
        }

        flushSubPackages();

        byte[] full = buffer.toByteArray();
        // The count is patched into the copied array, not into buffer.
        writeSubPackageCount(full);
        cachedBytes = full;

        return cachedBytes;
    }

    public void flushSubPackages() {
        // write every sub package into the package buffer
        for (Map.Entry<String, SubPackageWriter> e : subPackages.entrySet()) {
            SubPackageWriter subPayload = e.getValue();
            byte[] bytes = subPayload.toBytes();
            try {
                buffer.write(bytes);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void initHeader(Context context, int maxSize, boolean isFirst) throws SizeLimitException, IOException {
        reservedSize = resolveReservedSize(isFirst);
        // Fails when the header alone would not fit into maxSize.
        if (maxSize < reservedSize) {
            throw new SizeLimitException("");
        }

        PacketBuffer headerBuffer = new PacketBuffer(reservedSize);
        // The first package skips PacketBuilder.writeHeader and carries only the package name and
        // count.
        if (!isFirst) {
            PacketBuilder.writeHeader(context, (byte) 2, headerBuffer);
        }

        PacketBuilder.writeAppPackageName(context, headerBuffer);

        // Position just before the placeholder short, which writeSubPackageCount later overwrites.
        headerOffset = headerBuffer.getPosition();
        PacketBuilder.writeShort(0, headerBuffer);

        buffer.write(headerBuffer.getBuffer());
    }

    private void writeSubPackageCount(byte[] total) {
        // Sub-package count as two bytes, copied over the placeholder at headerOffset.
        byte[] countArr = ByteUtils.intToBytes(subPackages.size(), 2);
        System.arraycopy(countArr, 0, total, headerOffset, 2);
    }

    private int resolveReservedSize(boolean isFirst) {
        return PacketBuilder.computeHeaderSize(isFirst);
    }

    @Override
    public int getCount() {
        return subPackages.size();
    }

    @Override
    public int getReservedSize() {
        return reservedSize;
    }

    private static final String TAG = PackageBuilder.class.getSimpleName();
}
