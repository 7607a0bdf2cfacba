// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
