// Stand-in for com.alvevo.authcore.AuthNetwork of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

public class AuthNetwork {
}
