// Stand-in for com.mojang.datafixers.util.Either of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.datafixers.util;

public class Either<L,R> {
}
