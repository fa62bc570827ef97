/*
 * Enumerates the annotation marks, each constant carrying its own symbol string.
 */
package com.brasaren.android.jamaican;

public enum AnnotationSymbol {
	STAR("*"), 
	STRONG("!"),
	VERY_STRONG("!!"),
	WEAK("?"),
	VERY_WEAK("??");
    
    /**
     * Returns the symbol rather than the constant name, so printing a constant shows its mark.
     */
    public final String toString() {
        return symbol;
    }

    private AnnotationSymbol(String symbol) {
        this.symbol = symbol;
    }

    private String symbol;
}
