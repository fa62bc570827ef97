/*
 * Holds a final name-value pair with its AdFormat source, each passed through
 * Assertions.checkNotNull at construction.
 */
package com.brasaren.android.jamaican;

public class Tag {
	public final String name;
    public final String value;
    public final AdFormat source;

    /**
     * Package-private, so tags are created only within this package.
     */
    Tag(String name1, String value1, AdFormat source1) {
        Assertions.checkNotNull(name1);
        Assertions.checkNotNull(value1);
        Assertions.checkNotNull(source1);
        name = name1;
        value = value1;
        source = source1;
    }

}
