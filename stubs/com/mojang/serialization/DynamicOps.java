// Stand-in for com.mojang.serialization.DynamicOps of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** Builds values of one format; {@code convertTo} of another format's ops walks its tree into these. */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createBoolean(boolean b);
    T createString(String s);
    T createList(List<T> values);
    T createMap(Map<String, T> values);
}
