// Stand-in for com.alvevo.authcore.api.AuthorityRegistry of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

public class AuthorityRegistry {
}
