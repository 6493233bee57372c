// Stand-in for the host (Minecraft): a stack of 2D scales, which is all the mod's drawing uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public void pushPose() {
        stack.push(new float[]{scaleX, scaleY});
    }

    public void popPose() {
        float[] top = stack.pop();
        scaleX = top[0];
        scaleY = top[1];
    }

    /**
     * Ignores z, unlike Minecraft's PoseStack.
     */
    public void scale(float x, float y, float z) {
        scaleX *= x;
        scaleY *= y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
