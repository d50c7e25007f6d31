/*
 * Source of records that are packed into a PackageWriter under a size limit.
 */
package com.zaltavia.statistics.manager.record;

import java.util.HashMap;

public interface PackageSource {

    public int packInto(PackageWriter writer, int maxSize, HashMap<String, String> extra);

    public String getName();

    public int getCount();
}
