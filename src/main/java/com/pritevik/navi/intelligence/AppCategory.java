/*
 * Data holder for one app category, filled from the database or from JSON: id, parent id, name,
 * type, a set of aliases and a list of sub-category items. Aliases travel as one comma-separated
 * string, built by getAliasString and split back by parseAliases.
 */
package com.pritevik.navi.intelligence;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppCategory {
    private long id;
    private long parentId;
    private String name;
    private Set<String> aliases;
    private List<CategoryItem> subCategories;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getAliases() {
        return aliases;
    }

    /**
     * Null or empty aliases give an empty string; otherwise the entries are joined with commas in
     * the set's iteration order, so {"a","b"} gives "a,b" or "b,a".
     */
    public String getAliasString() {
        String str = "";
        if (aliases == null || aliases.size() == 0) {
            return str;
        } else {
            StringBuilder builder = new StringBuilder(4 * aliases.size());
            for (String s : aliases) {
                builder.append(s).append(",");
            }
            // Drops the comma after the last alias.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

    /**
     * A null or empty string leaves aliases as it was; otherwise it is replaced by a new set.
     * Split drops trailing empty pieces, so "x,y," gives {x, y}, while "x,,y" also keeps an empty
     * alias.
     */
    public void parseAliases(String str) {
        if (!TextUtils.isEmpty(str)) {
            aliases = new HashSet<String>();
            String[] alis = str.split(",");
            for (String ali : alis) {
                aliases.add(ali);
            }
        }
    }

    public void setAliases(Set<String> aliases) {
        this.aliases = aliases;
    }

    public List<CategoryItem> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CategoryItem> subCategories) {
        this.subCategories = subCategories;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder sbuilder = new StringBuilder(128);
        // Fields run together with no separator, e.g. "type=1alias=a,bname=...".
        sbuilder.append("type=").append(type).append("alias=").append(this.getAliasString())
               .append("name=").append(name).append("pid=").append(parentId).append("id=")
               .append(id);
        return sbuilder.toString();
    }

    /**
     * One sub-category entry, filled from the sub-category objects of the JSON category data.
     */
    public static class CategoryItem {
        private long id;
        private String name;
        private String tag;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }
}
