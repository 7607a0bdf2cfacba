// Stand-in for com.alvevo.authcore.client.fx.CoreFx of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client.fx;

public class CoreFx {
}
