package ralveren.fpsreducer.gui;

/**
 * One HUD reference position (1-8, clockwise from top left): the offset from that point and the
 * text alignment (0:left, 1:right, 2:center).
 */
public class HudPos {
    public int id;
    public int offsetX;
    public int offsetY;
    public int alignment;

    public HudPos(int id) {
        this.id = id;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * The copy has its own fields, so changing it leaves this position as it was.
     */
    public HudPos copy() {
        HudPos hudPos = new HudPos(this.id);
        hudPos.setOffset(this.offsetX, this.offsetY);
        hudPos.alignment = this.alignment;
        return hudPos;
    }
}
