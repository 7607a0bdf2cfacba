/*
 * Shows the seat offer from a ChoiceMsg and returns the player's pick to the server. layout works
 * out every vertical position from the screen height and the text to show. draw fades everything
 * in through the opened value and uses the same button rows as the hit test in at. click sends the
 * index of the chosen answer once the screen is mostly faded in, then closes. Esc cannot dismiss
 * it, so it ends only through an answer or a server signal that closes it.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The seat offer: a question with the current subtitle shown beneath it, and three
 * answers (accept, refuse, kill) sent back to the server.
 */
public class ChoiceScreen extends VScreen {

    private static final int TEXT_W = 380;
    private static final int ROW = 26;
    /**
     * An answer's position in this array is the index sent to the server, so reordering changes
     * what each button means.
     */
    private static final String[] ANSWERS = {"accept", "refuse", "kill"};

    private final VaingloryNetwork.ChoiceMsg data;
    /**
     * Fade-in progress from 0 to 1, advanced on every draw.
     */
    private float opened;

    private List<FormattedCharSequence> head = List.of();
    private List<FormattedCharSequence> offer = List.of();
    private int ribbonY, headY, nameY, offerY, offerH, buttonsY;

    public ChoiceScreen(VaingloryNetwork.ChoiceMsg data) {
        super(Component.translatable("pandora.reauthvainglory.choice.title"));
        this.data = data;
    }

    @Override
    protected void layout() {
        // Masking off the top byte keeps only the RGB part of the seat colour.
        Component seat = Component.translatable(data.seatKey())
                .withStyle(s -> s.withColor(data.colour() & 0xFFFFFF));
        this.head = this.font.split(Component.translatable(
                "pandora.reauthvainglory.choice.question", seat), TEXT_W);
        // The current subtitle is shown only while its deadline is ahead; otherwise the offer
        // panel is empty and takes no space.
        this.offer = ClientState.subtitle != null && ClientState.now < ClientState.subtitleUntil
                ? this.font.split(ClientState.subtitle, TEXT_W)
                : new ArrayList<>();

        // Stacking starts 12% down, e.g. round(28.8) = 29 for a height of 240; each text line
        // takes 11 pixels.
        int y = Math.round(this.height * 0.12F);
        this.ribbonY = y; y += 18;
        this.headY = y; y += this.head.size() * 11 + 2;
        this.nameY = y; y += 16;
        this.offerY = y + 5;
        this.offerH = offer.isEmpty() ? 0 : offer.size() * 11 + 12;
        y += offerH + (offerH > 0 ? 8 : 0);
        this.buttonsY = y + 4;

        // If the buttons would run past 56 pixels above the bottom, everything moves up by the
        // excess. For height 240 and buttonsY 200, over is 200 + 78 - 184 = 94.
        int over = (this.buttonsY + ANSWERS.length * ROW) - (this.height - 56);
        if (over > 0) {
            this.ribbonY -= over; this.headY -= over; this.nameY -= over;
            this.offerY -= over; this.buttonsY -= over;
        }
    }

    private float cellY(int i) { return this.buttonsY + i * ROW; }

    /**
     * Each button's hit box is 220 pixels wide and 20 tall, centred, with edges excluded; -1 means
     * no button.
     */
    private int at(double mx, double my) {
        for (int i = 0; i < ANSWERS.length; i++) {
            float y = cellY(i);
            if (mx > this.width / 2.0F - 110 && mx < this.width / 2.0F + 110
                    && my > y && my < y + 20) return i;
        }
        return -1;
    }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        // Grows by 0.05 times the partial tick on each frame, so how fast it fills depends on the
        // frame rate.
        opened = Math.min(1.0F, opened + partial * 0.05F);
        float t = (ClientState.now + partial) / 20.0F;
        float a = Mth.clamp(opened, 0.0F, 1.0F);
        // Text alpha never goes below 0.05, while the backdrop fades from 0.
        float fade = Math.max(0.05F, a);

        PandoraStyle.gradient(g, 0, ribbonY - 10, this.width, this.height,
                PandoraStyle.alpha(0x1060, 0.0F), PandoraStyle.alpha(0xB0001060, a));
        PandoraStyle.ribbon(g, this.width / 2.0F, ribbonY, 140.0F, a, t, a);

        for (int i = 0; i < head.size(); i++) {
            g.drawCenteredString(this.font, head.get(i), this.width / 2, headY + i * 11,
                    PandoraStyle.alpha(PandoraStyle.PLATINUM, fade));
        }
        g.drawCenteredString(this.font, data.name(), this.width / 2, nameY,
                PandoraStyle.alpha(PandoraStyle.SILVER, Math.max(0.05F, a * 0.8F)));

        if (offerH > 0) {
            int bw = 0;
            // The panel fits the widest offer line plus 16 pixels on each side.
            for (var l : offer) bw = Math.max(bw, this.font.width(l));
            PandoraStyle.panel(g, this.width / 2.0F - bw / 2.0F - 16, offerY - 6,
                    this.width / 2.0F + bw / 2.0F + 16, offerY - 6 + offerH, a * 0.9F);
            for (int i = 0; i < offer.size(); i++) {
                g.drawCenteredString(this.font, offer.get(i), this.width / 2, offerY + i * 11,
                        PandoraStyle.alpha(0xFFE9DDB0, fade));
            }
        }

        int hover = at(mx, my);
        for (int i = 0; i < ANSWERS.length; i++) {
            // Buttons slide up 12 pixels as the fade completes, while the hit test uses their
            // final rows.
            float y = cellY(i) + (1.0F - a) * 12;
            PandoraStyle.cell(g, this.width / 2.0F - 110, y, this.width / 2.0F + 110, y + 20,
                    i == hover, false, i == 2 ? 0x2A4EA8 : 0x7EDDF1, t);
            g.drawCenteredString(this.font, Component.translatable(
                    "pandora.reauthvainglory.choice." + ANSWERS[i]),
                    this.width / 2, (int) y + 6, i == hover ? PandoraStyle.PLATINUM : PandoraStyle.SILVER);
        }

        // The crystals float level with the second button.
        float cy = buttonsY + ROW;
        PandoraStyle.crystal(g, this.width / 2.0F - 150, cy - 10.0F + Mth.sin(t * 1.3F) * 4, 26, 8, 1.2F, a * 0.8F);
        PandoraStyle.crystal(g, this.width / 2.0F + 150, cy + 2 + Mth.sin(t * 1.1F + 2) * 4, 22, 7, 1.9F, a * 0.8F);

        widgets(g, mx, my, partial);
    }

    @Override
    protected boolean click(double mx, double my, int button) {
        int i = at(mx, my);
        // Clicks before the screen is half faded in are passed to the superclass instead of
        // picking an answer.
        if (i >= 0 && opened > 0.5F) {
            VaingloryNetwork.sendAnswer(i);
            onClose();
            return true;
        }
        return super.click(mx, my, button);
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public boolean isPauseScreen() { return false; }
}
