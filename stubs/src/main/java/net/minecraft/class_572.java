// Stand-in for Minecraft 1.20.1's BipedEntityModel (intermediary class_572): head and body parts; setAngles
// turns the head, render describes what it drew to the buffer (no geometry is rebuilt).
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 head;
    /** body */
    public final class_630 field_3391;

    public class_572(class_630 root) {
        this.head = root.getChild("head");
        this.field_3391 = root.getChild("body");
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        head.yaw = headYaw * ((float) Math.PI / 180.0F);
        head.pitch = headPitch * ((float) Math.PI / 180.0F);
    }

    @Override
    public void method_2823(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        float[] m = matrices.peekMatrix();
        vertices.draw("model light=" + light + " overlay=" + overlay
                + " at=" + m[3] + "," + m[7] + "," + m[11] + " child=" + field_3448);
    }
}
