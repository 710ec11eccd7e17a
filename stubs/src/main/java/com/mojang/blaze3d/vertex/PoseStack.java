// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (written from the mod's callers; not Mojang code).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of transformation matrices used while rendering. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public boolean clear() { return stack.size() == 1; }
    public Matrix4f pose() { return stack.peek(); }

    public void translate(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }
    public void mulPose(Quaternionf rotation) { stack.peek().rotate(rotation); }

    /** Where the local point (x, y, z) ends up under the current transformation. */
    public Vector3f transform(float x, float y, float z) {
        return stack.peek().transformPosition(new Vector3f(x, y, z));
    }
}
