// Stand-in for com.alvevo.authcore.api.Authority of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** An authority as registered: its id, name, colours, binding texts and variants. */
public class Authority {
    private final Builder b;

    private Authority(Builder b) { this.b = b; }

    public static Builder builder(ResourceLocation id, String nameKey) { return new Builder(id, nameKey); }

    public ResourceLocation id() { return b.id; }
    public String nameKey() { return b.nameKey; }
    public ChatFormatting colour() { return b.colour; }
    public int hudColour() { return b.hud; }
    public int threshold() { return b.threshold; }
    /** Every authority the mod registers is a Sin; this stand-in registers no Virtue. */
    public boolean isVirtue() { return false; }
    public String refusalKey() { return b.refusal; }
    public String fitsKey() { return b.fits; }
    public String againKey() { return b.again; }
    public List<Variant> variants() { return b.variants; }

    public static class Builder {
        private final ResourceLocation id;
        private final String nameKey;
        private ChatFormatting colour;
        private int hud = 0xFFFFFF, threshold;
        private String refusal, fits, again;
        private List<Variant> variants = List.of();

        private Builder(ResourceLocation id, String nameKey) { this.id = id; this.nameKey = nameKey; }

        public Builder colour(ChatFormatting c) { colour = c; return this; }
        public Builder hud(int rgb) { hud = rgb; return this; }
        /** The affinity (0..100) a player needs before this authority is offered. */
        public Builder threshold(int t) { threshold = t; return this; }
        /** Madness is not kept by this stand-in (the mod registers 0). */
        public Builder madnessPerUse(int m) { return this; }
        /** Shown when a binding is refused. */
        public Builder refusal(String key) { refusal = key; return this; }
        /** Shown when a binding lands, and when the player already carried it. */
        public Builder confirm(String fitsKey, String againKey) { fits = fitsKey; again = againKey; return this; }
        public Builder variants(Variant... v) { variants = List.of(v); return this; }
        public Authority build() { return new Authority(this); }
    }
}
