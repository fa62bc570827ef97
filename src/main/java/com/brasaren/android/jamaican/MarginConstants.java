/*
 * listOffset is headerHeight minus 20, so it follows any header change.
 */
package com.brasaren.android.jamaican;

public interface MarginConstants {

    int listOffset = LayoutConstants.headerHeight - 20;
}
