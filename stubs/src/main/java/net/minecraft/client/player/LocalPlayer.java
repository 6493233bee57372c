// Stand-in for the host (Minecraft): the player's position, rotation, ground state and input.
package net.minecraft.client.player;

public class LocalPlayer {
    public final Input input = new Input();
    private double x;
    private double y = 64.0;
    private double z;
    private float yRot;
    private float xRot;
    private boolean onGround = true;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = Math.max(-90.0f, Math.min(90.0f, pitch));
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** Cursor movement in window pixels turns the player, as the mouse does in game. */
    public void turn(double dx, double dy) {
        setRot(yRot + (float) dx * 0.15f, xRot + (float) dy * 0.15f);
    }
}
