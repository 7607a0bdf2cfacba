// Stand-in for com.alvevo.authcore.ModItems of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

public class ModItems {
}
