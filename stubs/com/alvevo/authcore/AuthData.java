// Stand-in for com.alvevo.authcore.AuthData of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

public class AuthData {
}
