// Stand-in for DataFixerUpper's Codec (not available here): only a typed marker; nothing here encodes with it.
package com.mojang.serialization;

public interface Codec<A> {
    static <A> Codec<A> unit(A value) { return new Codec<>() {}; }
}
