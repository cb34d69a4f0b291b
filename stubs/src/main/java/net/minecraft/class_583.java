// Stand-in for Minecraft 1.20.1's EntityModel (intermediary class_583): pose flags shared by all entity models,
// posing and drawing left to subclasses.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    /** hand swing progress */
    public float field_3447;
    /** riding */
    public boolean field_3449;
    /** child */
    public boolean field_3448;

    /** setAngles */
    public abstract void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

    /** render, in the four-argument form the mod calls */
    public abstract void method_2823(class_4587 matrices, class_4588 vertices, int light, int overlay);
}
