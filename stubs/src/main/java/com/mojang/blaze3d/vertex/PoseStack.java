package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Stand-in for the game's PoseStack: a stack of transforms, under its runtime and its Mojang names.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f())));

    public void m_85841_(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }
    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void translate(float x, float y, float z) { m_252880_(x, y, z); }
    public void m_85836_() { poses.push(new Pose(new Matrix4f(last().pose))); }
    public void pushPose() { m_85836_(); }
    public void m_85849_() { poses.pop(); }
    public void popPose() { m_85849_(); }
    public Pose m_85850_() { return poses.peek(); }
    public Pose last() { return m_85850_(); }

    /**
     * This stub keeps only the position matrix; the game's Pose also carries a normal matrix,
     * which its scale updates too.
     */
    public record Pose(Matrix4f pose) {
        public Matrix4f m_252922_() { return pose; }
    }
}
