// Stand-in for com.alvevo.authcore.api.AbilityUsedEvent of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import net.neoforged.bus.api.Event;

public class AbilityUsedEvent extends Event {
}
