// Stand-in for Minecraft 1.20.1's RotationAxis (intermediary class_7833): turns an angle into a rotation
// quaternion about one axis. The game uses a JOML quaternion, which is not on this class path, so the
// quaternion is the small record below.
package net.minecraft;

@FunctionalInterface
public interface class_7833 {
    /** Positive X axis. */
    class_7833 field_40714 = radians -> Quaternion.axisAngle(1.0F, 0.0F, 0.0F, radians);
    /** Positive Y axis. */
    class_7833 field_40716 = radians -> Quaternion.axisAngle(0.0F, 1.0F, 0.0F, radians);
    /** Positive Z axis. */
    class_7833 field_40718 = radians -> Quaternion.axisAngle(0.0F, 0.0F, 1.0F, radians);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    /** Unit quaternion (x, y, z, w). */
    record Quaternion(float x, float y, float z, float w) {
        static Quaternion axisAngle(float ax, float ay, float az, float radians) {
            float s = (float) Math.sin(radians / 2.0);
            return new Quaternion(ax * s, ay * s, az * s, (float) Math.cos(radians / 2.0));
        }

        /** The rotation as a row-major 4x4 matrix. */
        float[] toMatrix() {
            float xx = x * x, yy = y * y, zz = z * z;
            float xy = x * y, xz = x * z, yz = y * z;
            float wx = w * x, wy = w * y, wz = w * z;
            return new float[] {
                    1 - 2 * (yy + zz), 2 * (xy - wz), 2 * (xz + wy), 0,
                    2 * (xy + wz), 1 - 2 * (xx + zz), 2 * (yz - wx), 0,
                    2 * (xz - wy), 2 * (yz + wx), 1 - 2 * (xx + yy), 0,
                    0, 0, 0, 1
            };
        }
    }
}
