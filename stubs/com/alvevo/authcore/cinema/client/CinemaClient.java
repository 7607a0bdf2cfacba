// Stand-in for com.alvevo.authcore.cinema.client.CinemaClient of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.cinema.client;

public class CinemaClient {
}
