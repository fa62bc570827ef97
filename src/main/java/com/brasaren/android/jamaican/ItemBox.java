package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference type holding a list of items.
 */
public final class ItemBox {
	public final List items = new ArrayList();
}
