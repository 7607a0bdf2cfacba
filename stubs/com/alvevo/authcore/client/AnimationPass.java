// Stand-in for com.alvevo.authcore.client.AnimationPass of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

/** Whether the body now being drawn is the core's first-person pass; this stand-in draws none. */
public class AnimationPass {
    public static boolean firstPerson() { return false; }
}
