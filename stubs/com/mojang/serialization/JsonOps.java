// Stand-in for com.mojang.serialization.JsonOps of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.serialization;

public class JsonOps {
}
