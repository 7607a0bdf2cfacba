// Stand-in for com.alvevo.authcore.client.Keybinds of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

public class Keybinds {
}
