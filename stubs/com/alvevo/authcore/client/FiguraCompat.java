// Stand-in for com.alvevo.authcore.client.FiguraCompat of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

public class FiguraCompat {
}
