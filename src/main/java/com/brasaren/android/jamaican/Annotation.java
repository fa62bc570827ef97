/*
 * Holds an annotation's final text, passed through Assertions.checkNotNull at construction, plus
 * symbol and comment fields left unset here.
 */
package com.brasaren.android.jamaican;

public final class Annotation {

    AnnotationSymbol symbol;
    String comment;
    final String text;

    public Annotation(String text1) {
        Assertions.checkNotNull(text1);
        text = text1;
    }

}
