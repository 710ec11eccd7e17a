// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (written from the mod's callers; not Mojang code).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/** A stack of transformation matrices used while rendering. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }

    public void translate(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }
}
