// Stand-in for com.alvevo.authcore.cinema.Cinema of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.cinema;

public class Cinema {
}
